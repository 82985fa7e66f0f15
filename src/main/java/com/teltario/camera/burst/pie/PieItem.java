package com.teltario.camera.burst.pie;

import android.graphics.drawable.Drawable;

import com.teltario.camera.burst.BurstImage;

/**
 * A pie item that stands for one burst image, or a group of such items (one of which is
 * selected).
 */
public class PieItem extends com.teltario.camera.component.pie.PieItem {
    private BurstImage mImage;

    public PieItem() {
        super();
    }

    public PieItem(Drawable drawable, int level, String name) {
        super(drawable, level, name);
    }

    public final void setImage(BurstImage image) {
        mImage = image;
    }

    public final BurstImage getImage() {
        return mImage;
    }

    /** The child item at the position, or null. */
    public final PieItem getItem(int position) {
        if (position < 0 || position >= getChildCount()) return null;
        return (PieItem) getChild(position);
    }

    /** Selects the child item and unselects the others. */
    public final void setSelectedItem(PieItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            com.teltario.camera.component.pie.PieItem child = getChild(i);
            child.setSelected(child == item);
        }
    }

    public final int indexOf(PieItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) == item) return i;
        }
        return -1;
    }
}
