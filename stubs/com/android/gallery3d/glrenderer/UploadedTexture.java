// Stand-in for the gallery3d GL library's UploadedTexture: a texture made from a Bitmap.
package com.android.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public abstract class UploadedTexture extends BasicTexture {
    private boolean mOpaque = true;
    private Bitmap mBitmap;

    protected abstract Bitmap onGetBitmap();

    protected abstract void onFreeBitmap(Bitmap bitmap);

    private Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = onGetBitmap();
            if (mBitmap != null && mWidth == UNSPECIFIED) {
                setSize(mBitmap.getWidth(), mBitmap.getHeight());
            }
        }
        return mBitmap;
    }

    @Override
    public int getWidth() {
        if (mWidth == UNSPECIFIED) getBitmap();
        return mWidth;
    }

    @Override
    public int getHeight() {
        if (mWidth == UNSPECIFIED) getBitmap();
        return mHeight;
    }

    public void setOpaque(boolean isOpaque) {
        mOpaque = isOpaque;
    }

    @Override
    public boolean isOpaque() {
        return mOpaque;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (!isLoaded()) {
            Bitmap bitmap = getBitmap();
            // A null bitmap marks the texture as failed and returns false here, where the
            // library's upload throws.
            if (bitmap == null) {
                mState = STATE_ERROR;
                return false;
            }
            // The bitmap is uploaded once, and nothing tracks whether the content is still valid,
            // so later changes never reach the texture.
            mId = canvas.getGLId().generateTexture();
            canvas.setTextureParameters(this);
            canvas.initializeTexture(this, bitmap);
            onFreeBitmap(bitmap);
            mBitmap = null;
            setAssociatedCanvas(canvas);
            mState = STATE_LOADED;
        }
        return isLoaded();
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (mBitmap != null) {
            onFreeBitmap(mBitmap);
            mBitmap = null;
        }
    }
}
