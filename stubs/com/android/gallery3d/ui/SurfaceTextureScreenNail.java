// Stand-in for the gallery3d GL library's SurfaceTextureScreenNail: a ScreenNail fed by a SurfaceTexture
// (the camera preview) through an external OES texture.
package com.android.gallery3d.ui;

import android.graphics.SurfaceTexture;

import com.android.gallery3d.glrenderer.ExtTexture;
import com.android.gallery3d.glrenderer.GLCanvas;

public abstract class SurfaceTextureScreenNail implements ScreenNail, SurfaceTexture.OnFrameAvailableListener {
    // GL_TEXTURE_EXTERNAL_OES
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    protected ExtTexture mExtTexture;
    private SurfaceTexture mSurfaceTexture;
    private int mWidth, mHeight;
    private final float[] mTransform = new float[16];
    private boolean mHasTexture = false;

    public SurfaceTextureScreenNail() {
    }

    public void acquireSurfaceTexture(GLCanvas canvas) {
        mExtTexture = new ExtTexture(canvas, GL_TEXTURE_EXTERNAL_OES);
        mExtTexture.setSize(mWidth, mHeight);
        mSurfaceTexture = new SurfaceTexture(mExtTexture.getId());
        mSurfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        synchronized (this) {
            mHasTexture = true;
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void releaseSurfaceTexture() {
        synchronized (this) {
            mHasTexture = false;
        }
        if (mExtTexture != null) {
            mExtTexture.recycle();
            mExtTexture = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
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

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        synchronized (this) {
            if (!mHasTexture) return;
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTransform);
            updateTransformMatrix(mTransform);
            drawEffect(canvas, mTransform, x, y, width, height);
        }
    }

    /** Vendor hook: draws the texture with the given transform; subclasses draw an effect over it. */
    protected boolean drawEffect(GLCanvas canvas, float[] transform, int x, int y, int width, int height) {
        // The library's draw runs these steps inline, with no overridable method between them: it
        // flips the picture vertically about the centre of the target rectangle, then draws the
        // texture with the transform. For example, x 0 and width 100 give cx 50.
        if (mExtTexture == null) return false;
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        int cx = x + width / 2;
        int cy = y + height / 2;
        canvas.translate(cx, cy);
        canvas.scale(1, -1, 1);
        canvas.translate(-cx, -cy);
        canvas.drawTexture(mExtTexture, transform, x, y, width, height);
        canvas.restore();
        return true;
    }

    protected void updateTransformMatrix(float[] matrix) {
    }

    @Override
    public abstract void noDraw();

    @Override
    public abstract void recycle();

    @Override
    public abstract void onFrameAvailable(SurfaceTexture surfaceTexture);
}
