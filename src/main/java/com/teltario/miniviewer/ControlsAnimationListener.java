package com.teltario.miniviewer;

import android.view.animation.Animation;

/**
 * Hides hiddenPanel when the animation starts and animatedPanel when it ends; 8 is View.GONE.
 */
final class ControlsAnimationListener implements Animation.AnimationListener {
  final PhotoViewActivity activity;

  ControlsAnimationListener(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public final void onAnimationEnd(Animation animation) {
    this.activity.animatedPanel.setVisibility(8);
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
    this.activity.hiddenPanel.setVisibility(8);
  }
}
