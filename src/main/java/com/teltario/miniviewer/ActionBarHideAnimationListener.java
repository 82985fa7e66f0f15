/*
 * Hooks into the end of the action bar's hide animation and sets the activity's action bar
 * background to GONE, so it no longer takes layout space; start and repeat are ignored.
 */
package com.teltario.miniviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * The action bar background is taken away once it has slid up.
 */
final class ActionBarHideAnimationListener implements Animation.AnimationListener {
    private final PhotoViewActivity activity;

    ActionBarHideAnimationListener(PhotoViewActivity activity) {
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
        // Skipped when the background view was never set.
        if (activity.actionBarBackground != null) {
            activity.actionBarBackground.setVisibility(View.GONE);
        }
    }
}
