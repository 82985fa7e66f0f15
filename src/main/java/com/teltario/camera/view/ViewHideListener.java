package com.teltario.camera.view;

import android.view.animation.Animation;

final class ViewHideListener
  implements Animation.AnimationListener
{
  final CameraVideoView host;

  ViewHideListener(CameraVideoView paramCameraVideoView)
  {
    this.host = paramCameraVideoView;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    // Nothing happens if coverupView is null. Otherwise its background becomes transparent and its
    // animation is cleared.
    if (this.host.coverupView != null)
    {
      this.host.coverupView.setBackgroundResource(android.R.color.transparent);
      this.host.coverupView.clearAnimation();
      this.host.coverupView = null;
    }
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
