package com.teltario.camera.burst;

import com.android.gallery3d.glrenderer.GLCanvas;

/**
 * An item that a slot view draws: it renders itself on the GL canvas and tells its rotation and
 * the key its cached texture is kept under.
 */
public abstract class BurstItem {
    /** The size of the slot the item is drawn in, set by the slot view. */
    protected int slotWidth;
    protected int slotHeight;

    /** Draws the item; the result tells the slot view whether to draw again. */
    public abstract int render(GLCanvas canvas, int pass);

    public abstract int getRotation();

    public abstract long getCacheKey();
}
