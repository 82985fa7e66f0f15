// Stand-in for the gallery3d GL library's ColorTexture: a plain colour fill.
package com.android.gallery3d.glrenderer;

/**
 * Fills the drawn rectangle with one ARGB colour; its size is 1 x 1 until setSize.
 */
public class ColorTexture implements Texture {
    private final int mColor;
    private int mWidth = 1;
    private int mHeight = 1;

    public ColorTexture(int color) {
        mColor = color;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, mWidth, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.fillRect(x, y, w, h, mColor);
    }

    @Override
    public boolean isOpaque() {
        return (mColor >>> 24) == 0xFF;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
