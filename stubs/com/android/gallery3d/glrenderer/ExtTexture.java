// Stand-in for the gallery3d GL library's ExtTexture (an external OES texture, e.g. a camera preview).
package com.android.gallery3d.glrenderer;

public class ExtTexture extends BasicTexture {
    private final int mTarget;

    public ExtTexture(GLCanvas canvas, int target) {
        super(canvas, canvas.getGLId().generateTexture(), STATE_LOADED);
        mTarget = target;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        return isLoaded();
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    protected int getTarget() {
        return mTarget;
    }
}
