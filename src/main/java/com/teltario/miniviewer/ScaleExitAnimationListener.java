package com.teltario.miniviewer;

import android.view.animation.Animation;

/**
 * End of the scale-back exit animation on old platforms: the viewer closes without another
 * transition.
 */
final class ScaleExitAnimationListener implements Animation.AnimationListener {
    private final PhotoViewActivity activity;

    ScaleExitAnimationListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finishWithoutAnimation();
    }
}
