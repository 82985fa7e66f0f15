// Stand-in for the gallery3d GL library's TiledScreenNail: a ScreenNail showing a Bitmap (with an optional
// placeholder until the bitmap is there).
package com.android.gallery3d.ui;

import android.graphics.Bitmap;

import com.android.gallery3d.glrenderer.BitmapTexture;
import com.android.gallery3d.glrenderer.GLCanvas;

public class TiledScreenNail implements ScreenNail {
    private static int sMaxSide = 640;
    private static boolean sDrawPlaceholder = true;

    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private BitmapTexture mTexture;

    public TiledScreenNail(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mBitmap = bitmap;
        mTexture = new BitmapTexture(bitmap);
    }

    public TiledScreenNail(int width, int height) {
        setSize(width, height);
    }

    public static void setMaxSide(int size) {
        sMaxSide = size;
    }

    public static void enableDrawPlaceholder() {
        sDrawPlaceholder = true;
    }

    public static void disableDrawPlaceholder() {
        sDrawPlaceholder = false;
    }

    private void setSize(int width, int height) {
        if (width == 0 || height == 0) {
            width = sMaxSide;
            height = sMaxSide * 3 / 4;
        }
        float scale = Math.min(1, (float) sMaxSide / Math.max(width, height));
        mWidth = Math.round(scale * width);
        mHeight = Math.round(scale * height);
    }

    /** Takes the other nail's bitmap when this one has none; returns the nail to keep. */
    public ScreenNail combine(ScreenNail other) {
        if (other == null) return this;
        if (!(other instanceof TiledScreenNail)) {
            recycle();
            return other;
        }
        TiledScreenNail newer = (TiledScreenNail) other;
        mWidth = newer.mWidth;
        mHeight = newer.mHeight;
        if (newer.mTexture != null) {
            if (mTexture != null) mTexture.recycle();
            mBitmap = newer.mBitmap;
            mTexture = newer.mTexture;
            newer.mBitmap = null;
            newer.mTexture = null;
        }
        newer.recycle();
        return this;
    }

    public boolean isShowingPlaceholder() {
        return mBitmap == null && sDrawPlaceholder;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        // Draws nothing while there is no texture. Gallery3d's TiledScreenNail instead fills the
        // area with a placeholder color while its tiled texture is not ready, when placeholders
        // are enabled.
        if (mTexture != null) mTexture.draw(canvas, x, y, width, height);
    }

    @Override
    public void noDraw() {
    }

    @Override
    public void recycle() {
        if (mTexture != null) {
            mTexture.recycle();
            mTexture = null;
        }
        mBitmap = null;
    }
}
