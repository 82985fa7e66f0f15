// Stand-in for the gallery3d GL library's RawTexture (a render-target texture).
package com.android.gallery3d.glrenderer;

import android.opengl.GLES20;

public class RawTexture extends BasicTexture {
    private final boolean mOpaque;

    public RawTexture(int width, int height, boolean opaque) {
        mOpaque = opaque;
        setSize(width, height);
    }

    @Override
    public boolean isOpaque() {
        return mOpaque;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        return isLoaded();
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
