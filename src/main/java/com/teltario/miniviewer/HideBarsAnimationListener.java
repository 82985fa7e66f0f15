package com.teltario.miniviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the bars have faded or slid away, the bottom area and the ZenCircle button are gone.
 */
final class HideBarsAnimationListener implements Animation.AnimationListener {
    private final PhotoViewActivity activity;

    HideBarsAnimationListener(PhotoViewActivity activity) {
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
        // Full screen may have been left again while the animation ran.
        if (!activity.isFullScreen()) {
            return;
        }
        if (activity.zenCircleFab != null) {
            activity.zenCircleFab.setVisibility(View.GONE);
        }
        if (activity.detailRootView != null) {
            activity.detailRootView.setVisibility(View.GONE);
        }
    }
}
