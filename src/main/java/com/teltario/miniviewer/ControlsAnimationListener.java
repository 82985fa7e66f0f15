/*
 * Ties two panel visibility changes to an animation's lifecycle; GONE also frees the panels'
 * layout space, and repeats change nothing.
 */
package com.teltario.miniviewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides hiddenPanel when the animation starts and animatedPanel when it ends.
 */
final class ControlsAnimationListener implements Animation.AnimationListener {
  final PhotoViewActivity activity;

  ControlsAnimationListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void onAnimationEnd(Animation animation) {
    // Hiding only at the end keeps this panel visible for the whole animation.
    this.activity.animatedPanel.setVisibility(View.GONE);
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
    this.activity.hiddenPanel.setVisibility(View.GONE);
  }
}
