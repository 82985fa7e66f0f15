package com.teltario.camera.view;

import android.view.animation.Animation;

/**
 * When the animation starts, coverupView is shown with a dark background. Animation end and repeat
 * do nothing.
 */
final class ViewShowListener
  implements Animation.AnimationListener
{
  final CameraVideoView host;

  ViewShowListener(CameraVideoView paramCameraVideoView)
  {
    this.host = paramCameraVideoView;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
    if (this.host.coverupView != null)
    {
      this.host.coverupView.setBackgroundResource(android.R.color.background_dark);
      // 0 is View.VISIBLE.
      this.host.coverupView.setVisibility(0);
    }
  }
}
