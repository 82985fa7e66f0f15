package com.teltario.camera.burst;

import android.opengl.Matrix;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLView;
import com.android.gallery3d.ui.ScreenNail;

/**
 * Draws the current burst picture of a BurstView: its screen nail, scaled, rotated and placed so
 * that the image point given by setPosition sits in the centre of the view.
 */
public final class BurstTileView extends GLView {
    private final float[] mMatrix = new float[16];
    private BurstDataSource mModel;
    private ScreenNail mScreenNail;
    private boolean mTexturesReady = true;

    /** Size of the current image, in image pixels. */
    int mImageWidth;
    int mImageHeight;

    private int mCenterX;
    private int mCenterY;
    private float mScale = 1.0f;
    private int mRotation;

    public BurstTileView(AbstractGalleryActivity activity) {
    }

    public void setModel(BurstDataSource model) {
        mModel = model;
    }

    public void setScreenNail(ScreenNail screenNail) {
        mScreenNail = screenNail;
    }

    /** Re-reads the current image and its size from the model. */
    public void invalidateContent() {
        BurstMediaItem item = mModel == null ? null : mModel.getSlotInfo(0);
        ScreenNail nail = mModel == null ? null : mModel.getSlotImage(0);
        mScreenNail = nail;
        if (item != null && item.getWidth() > 0 && item.getHeight() > 0) {
            mImageWidth = item.getWidth();
            mImageHeight = item.getHeight();
        } else if (nail != null) {
            mImageWidth = nail.getWidth();
            mImageHeight = nail.getHeight();
        } else {
            mImageWidth = 0;
            mImageHeight = 0;
        }
        invalidate();
    }

    /** The image point (x, y) goes to the view centre, drawn at the scale and rotation. */
    public void setPosition(int x, int y, float scale, int rotation) {
        if (mCenterX == x && mCenterY == y && mScale == scale && mRotation == rotation) {
            return;
        }
        mCenterX = x;
        mCenterY = y;
        mScale = scale;
        mRotation = rotation;
        invalidate();
    }

    public void freeTextures() {
        mTexturesReady = false;
        mScreenNail = null;
    }

    public void prepareTextures() {
        mTexturesReady = true;
    }

    @Override
    protected void render(GLCanvas canvas) {
        if (!mTexturesReady || mScreenNail == null || mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }
        canvas.save(3);
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        if (mRotation != 0) {
            Matrix.setRotateM(mMatrix, 0, mRotation, 0, 0, 1);
            canvas.multiplyMatrix(mMatrix, 0);
        }
        int left = Math.round(-mCenterX * mScale);
        int top = Math.round(-mCenterY * mScale);
        int width = Math.round(mImageWidth * mScale);
        int height = Math.round(mImageHeight * mScale);
        mScreenNail.draw(canvas, left, top, width, height);
        canvas.restore();
    }
}
