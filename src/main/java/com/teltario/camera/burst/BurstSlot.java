package com.teltario.camera.burst;

import android.graphics.Rect;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.ScreenNail;

/**
 * One picture slot of the BurstView (-1, 0 or +1 around the current image).
 */
public interface BurstSlot {
    void reload();

    BurstDimensions getBounds();

    void refreshBoundsAndLayout();

    void render(GLCanvas canvas, Rect rect);

    void setImage(ScreenNail image);

    boolean isLoaded();

    boolean isCurrent();
}
