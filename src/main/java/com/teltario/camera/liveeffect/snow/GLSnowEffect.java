package com.teltario.camera.liveeffect.snow;

import android.graphics.Bitmap;

import com.android.gallery3d.glrenderer.BasicTexture;
import com.android.gallery3d.glrenderer.BitmapTexture;
import com.android.gallery3d.glrenderer.GLCanvas;

import java.util.ArrayList;

/**
 * The live snow effect: snowflakes fall over the preview in the direction that is down for the
 * user. landscape makes them fall along the x axis, reversed makes them fall towards the top
 * (or left) of the drawing area.
 */
public class GLSnowEffect {
    private static final int FLAKE_COUNT = 60;

    private final ArrayList<GLSnow> mFlakes = new ArrayList<GLSnow>(FLAKE_COUNT);
    private BitmapTexture mTexture = null;
    private boolean mLandscape;
    private boolean mReversed;
    private int mViewportWidth;
    private int mViewportHeight;
    private int mLastX, mLastY, mLastWidth, mLastHeight;

    public GLSnowEffect(boolean landscape, boolean reversed) {
        mLandscape = landscape;
        mReversed = reversed;
        for (int i = 0; i < FLAKE_COUNT; i++) {
            mFlakes.add(new GLSnow());
        }
    }

    public void onOrientationChange(boolean landscape, boolean reversed) {
        mLandscape = landscape;
        mReversed = reversed;
    }

    public void onViewportSizeChanged(int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
    }

    /**
     * Takes the flake picture the first time; later bitmaps are not needed and are recycled.
     */
    public void setup(Bitmap flake) {
        if (flake == null) {
            return;
        }
        if (mTexture == null) {
            mTexture = new BitmapTexture(flake);
        } else if (flake != mTexture.getBitmap() && !flake.isRecycled()) {
            flake.recycle();
        }
    }

    /** Draws one preview frame: the flakes move on, then are drawn over the given area. */
    public void draw(GLCanvas canvas, float[] matrix, int x, int y, int width, int height) {
        for (GLSnow flake : mFlakes) {
            flake.step();
        }
        mLastX = x;
        mLastY = y;
        mLastWidth = width;
        mLastHeight = height;
        drawFlakes(canvas, x, y, width, height);
    }

    /** Draws the flakes as last shown over the captured picture, without moving them. */
    public void drawImage(GLCanvas canvas) {
        int width = mLastWidth > 0 ? mLastWidth : mViewportWidth;
        int height = mLastHeight > 0 ? mLastHeight : mViewportHeight;
        drawFlakes(canvas, mLastX, mLastY, width, height);
    }

    /** Draws the flakes, scaled to the tile, over a grid tile of the effect chooser. */
    public void prepareTextureExtra(GLCanvas canvas, BasicTexture gridTile, int positionInSlotClip) {
        if (gridTile == null) {
            return;
        }
        drawFlakes(canvas, 0, 0, gridTile.getWidth(), gridTile.getHeight());
    }

    public void onDispatch() {
        if (mTexture != null) {
            mTexture.recycle();
            mTexture = null;
        }
        mFlakes.clear();
    }

    private void drawFlakes(GLCanvas canvas, int x, int y, int width, int height) {
        if (canvas == null || mTexture == null || width <= 0 || height <= 0) {
            return;
        }
        // The fall runs along y (portrait) or x (landscape), towards the end or, reversed, the start.
        int fallLength = mLandscape ? width : height;
        int acrossLength = mLandscape ? height : width;
        for (GLSnow flake : mFlakes) {
            flake.refreshPosition(acrossLength, fallLength);
            float along = mReversed ? fallLength - flake.getY() : flake.getY();
            float across = flake.getX();
            int size = Math.max(1, Math.round(flake.mSize));
            int left = x + Math.round(mLandscape ? along : across) - size / 2;
            int top = y + Math.round(mLandscape ? across : along) - size / 2;
            canvas.save(GLCanvas.SAVE_FLAG_ALPHA);
            canvas.multiplyAlpha(flake.getAlpha());
            canvas.drawTexture(mTexture, left, top, size, size);
            canvas.restore();
        }
    }
}
