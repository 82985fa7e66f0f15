/*
 * Animation listener that calls PhotoViewActivity.access$3500 once an animation ends; start and
 * repeat events do nothing.
 */
package com.teltario.miniviewer;

import android.view.animation.Animation;

final class DeferredUpdateAnimationListener implements Animation.AnimationListener {
    private final PhotoViewActivity activity;

    DeferredUpdateAnimationListener(final PhotoViewActivity org) {
        this.activity = org;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Because this runs only at the end, the call follows the full animation.
        PhotoViewActivity.access$3500(this.activity);
    }
}
