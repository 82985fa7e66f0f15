package com.teltario.camera.burst;

import android.opengl.Matrix;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.Texture;

/**
 * Draws the slots of a burst album strip: the picture, the focus frame, the check box and the best
 * shot mark. Sizes are those of the slot content, centred on the canvas origin.
 */
public abstract class SelectionDrawer {
    private static final float[] sMatrix = new float[16];

    /** Called once before the slots of a frame are drawn. */
    public abstract void prepareDrawing();

    public abstract void draw(GLCanvas canvas, Texture content, int width, int height,
            int rotation, ImageKey path, int dataSourceType, int mediaType,
            boolean isPanorama, int labelBackgroundHeight, boolean wantCache,
            boolean isCaching);

    public abstract void drawFocus(GLCanvas canvas, int width, int height);

    public abstract void drawCheckBox(GLCanvas canvas, int width, int height);

    public abstract void drawBestShot(GLCanvas canvas, int width, int height);

    /**
     * Draws the texture in the rect (x, y, width, height), turned by rotation degrees about the
     * canvas origin; for 90 and 270 the texture is drawn with width and height swapped.
     */
    protected static void drawWithRotation(GLCanvas canvas, Texture content, int x, int y,
            int width, int height, int rotation) {
        if (rotation != 0) {
            canvas.save(2);
            synchronized (sMatrix) {
                Matrix.setRotateM(sMatrix, 0, rotation, 0, 0, 1);
                canvas.multiplyMatrix(sMatrix, 0);
            }
        }
        if (rotation % 180 != 0) {
            content.draw(canvas, y, x, height, width);
        } else {
            content.draw(canvas, x, y, width, height);
        }
        if (rotation != 0) {
            canvas.restore();
        }
    }
}
