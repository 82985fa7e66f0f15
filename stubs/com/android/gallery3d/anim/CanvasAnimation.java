// Stand-in for the gallery3d GL library's CanvasAnimation (an animation applied to a GLCanvas).
package com.android.gallery3d.anim;

import android.os.SystemClock;

import com.android.gallery3d.glrenderer.GLCanvas;

public abstract class CanvasAnimation {
    private long mStartTime = -1;
    private int mDuration;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
    }

    public boolean isActive() {
        return mStartTime != -1;
    }

    /** Advances to currentTimeMillis; false once the animation has ended. */
    public boolean calculate(long currentTimeMillis) {
        if (mStartTime == -1) return false;
        float progress = mDuration <= 0 ? 1f : Math.min(1f, (currentTimeMillis - mStartTime) / (float) mDuration);
        onCalculate(progress);
        if (progress >= 1f) mStartTime = -1;
        return mStartTime != -1;
    }

    protected abstract void onCalculate(float progress);

    public abstract void apply(GLCanvas canvas);
}
