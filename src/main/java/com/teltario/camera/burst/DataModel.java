package com.teltario.camera.burst;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.Texture;

/**
 * Draws the parts of a film strip slot: the picture, the marker of a top image, and the pressed
 * and selected states. Sizes are those of the drawn picture, centred on the canvas origin.
 */
public interface DataModel {
    void drawContent(GLCanvas canvas, Texture content, int width, int height, int rotation);

    void drawTopMarker(GLCanvas canvas, int width, int height);

    void drawPressedState(GLCanvas canvas, int width, int height);

    void drawSelectedState(GLCanvas canvas, int width, int height);
}
