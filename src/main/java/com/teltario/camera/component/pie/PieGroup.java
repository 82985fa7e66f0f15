/*
 * A pie menu item that can also carry a PictureItemParams state, a parent group, a position and a
 * pair of sub-items. When a state is set, selection lives in state.selected instead of the item's
 * own flag, and drawing switches to selectedDrawable while selected. setSubItemStates builds the
 * two sub-items from resource ids, and orientation changes reach them through onOrientationChange.
 */
package com.teltario.camera.component.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.teltario.camera.component.PictureItemParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PieGroup extends PieItem {
    /**
     * Kept separate from the children in mItems, filled only by setSubItemStates, and returned as
     * the live list by getSubItems.
     */
    protected List<PieItem> subItems;
    protected PictureItemParams state;
    protected PictureItemParams secondaryState;
    protected PieGroup parent;
    protected boolean parentSet;
    protected Drawable firstDrawable;
    protected Drawable secondDrawable;
    /**
     * Holds the position passed to the constructor, or -1 when the no-argument constructor is
     * used.
     */
    protected int mPos;
    protected Drawable selectedDrawable;

    public PieGroup() {
        subItems = new ArrayList<PieItem>();

        state = null;
        secondaryState = null;
        parent = null;
        parentSet = false;
        firstDrawable = null;
        secondDrawable = null;
        mPos = -1;
        selectedDrawable = null;
    }

    public PieGroup(Drawable drawable, int level, int position) {
        super(drawable, level);
        subItems = new ArrayList<PieItem>();

        state = null;
        secondaryState = null;
        parent = null;
        parentSet = false;
        firstDrawable = null;
        secondDrawable = null;
        mPos = -1;
        selectedDrawable = null;
        mPos = position;        
    }
    
    public PieGroup(Drawable drawable, int level, String name, int position) {
        super(drawable, level, name);
        subItems = new ArrayList<PieItem>();

        state = null;
        secondaryState = null;
        parent = null;
        parentSet = false;
        firstDrawable = null;
        secondDrawable = null;
        mPos = -1;
        selectedDrawable = null;
        mPos = position;
    }
    
    @Override
    public final void clearItems() {
        // Drops mItems and empties subItems, so both kinds of children are gone.
        super.clearItems();
        subItems.clear();
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Sub-items for multi-state items
    //
    // ////////////////////////////////////////////////////////////////////////
    public final void setStateWithDrawable(Context context, PictureItemParams definition) {
        state = definition;
        // With no context, no state or a non-positive selectedIconId, any earlier selectedDrawable
        // is kept.
        if(context != null && state != null && state.selectedIconId > 0) { selectedDrawable = context.getResources().getDrawable(state.selectedIconId); }
    }
    
    public final void setSubItemStates(Context context, PictureItemParams params, int first, int second) {
        secondaryState = params;
        // Both ids must be positive to load new drawables, and context must then be non-null.
        // Otherwise the drawables from an earlier call are reused.
        if (first > 0 && second > 0) {
            firstDrawable = context.getResources().getDrawable(first);
            secondDrawable = context.getResources().getDrawable(second);
        }

        // If no earlier call loaded drawables and an id here is zero, both drawables are still
        // null and subItems is left unchanged.
        if (firstDrawable != null && secondDrawable != null) {
            PieItem item1 = new PieItem(firstDrawable, 1);
            PieItem item2 = new PieItem(secondDrawable, 1);
            item1.setSelected(true);
            item2.setSelected(true);

            subItems.clear();
            // Stored second then first, so getSubItems().get(0) holds the drawable loaded from the
            // second id.
            subItems.add(item2);
            subItems.add(item1);            
        }
    }

    public final PictureItemParams getState() {
        return state;
    }
    
    public final PictureItemParams getSecondaryState() {
        return secondaryState;
    }
    
    public final List<PieItem> getSubItems() {
        return subItems;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Parent functionality
    //
    // ////////////////////////////////////////////////////////////////////////
    public final void setParent(PieGroup parent) {
        this.parent = parent;
        // parentSet becomes true even when parent is null.
        parentSet = true;
    }
    
    public final PieGroup getParent() {
        return parent;
    }
    
    public final int getPosition() {
        return mPos;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Drawing
    //
    // ////////////////////////////////////////////////////////////////////////
    @Override
    protected final void drawContent(Canvas canvas) {
        if (selectedDrawable != null && isSelected()) {
            // selectedDrawable takes the bounds that layoutDrawable gave mDrawable, so both icons
            // occupy the same place; mDrawable must be non-null.
            selectedDrawable.setBounds(mDrawable.getBounds());
            selectedDrawable.draw(canvas);
        } else {
            mDrawable.draw(canvas);            
        }
    }

    @Override
    public final void setSelected(boolean selected) {
        // With a state, the flag is written to the params, and PieItem's reset of align to CENTER
        // is skipped.
        if (state != null) {
           state.selected = selected;
        } else {
            super.setSelected(selected);
        }
    }
    
    @Override
    public final boolean isSelected() {
        return (state != null) ? state.selected : super.isSelected();
    }
    
    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
        Iterator<PieItem> iterator = subItems.iterator();
        while (iterator.hasNext()) {
            PieItem item = iterator.next();
            // Only subItems are forwarded here, and null entries are skipped.
            if (item != null) { item.onOrientationChange(degree); }
        }
    }
}
