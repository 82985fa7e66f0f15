package com.teltario.camera.burst.pie;

import com.teltario.camera.burst.AbstractGalleryActivity;

/**
 * A row of items shown on a pie: the subclass creates one item per entry and adds it to
 * pieItems, which becomes the pie's current group.
 */
public abstract class PieBar {
    protected final AbstractGalleryActivity activity;
    protected final PieItem2 pie;
    protected final PieItem pieItems = new PieItem();

    protected PieBar(AbstractGalleryActivity activity, PieItem2 pie) {
        this.activity = activity;
        this.pie = pie;
        pie.setCurrentGroup(pieItems);
    }

    protected abstract PieItem createItem(CharSequence content);
}
