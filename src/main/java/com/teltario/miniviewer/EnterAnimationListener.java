/*
 * Animation listener that calls PhotoViewActivity.onEnterAnimationComplete when the animation
 * ends; start and repeat events do nothing.
 */
package com.teltario.miniviewer;

import android.view.animation.Animation;

final class EnterAnimationListener implements Animation.AnimationListener {
    private final PhotoViewActivity activity;

    EnterAnimationListener(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A repeating animation reaches this only once, at its final end, not on each repeat.
        this.activity.onEnterAnimationComplete();
    }
}
