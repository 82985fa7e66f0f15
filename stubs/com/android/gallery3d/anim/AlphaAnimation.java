// Stand-in for the gallery3d GL library's AlphaAnimation (fades a GLView's alpha).
package com.android.gallery3d.anim;

import com.android.gallery3d.glrenderer.GLCanvas;

public class AlphaAnimation extends CanvasAnimation {
    private final float mStartAlpha;
    private final float mEndAlpha;
    private float mCurrentAlpha;

    public AlphaAnimation(float from, float to) {
        mStartAlpha = from;
        mEndAlpha = to;
        mCurrentAlpha = from;
    }

    @Override
    protected void onCalculate(float progress) {
        // gallery3d's AlphaAnimation clamps this to 0..1; this stub does not.
        mCurrentAlpha = mStartAlpha + (mEndAlpha - mStartAlpha) * progress;
    }

    @Override
    public void apply(GLCanvas canvas) {
        canvas.multiplyAlpha(mCurrentAlpha);
    }
}
