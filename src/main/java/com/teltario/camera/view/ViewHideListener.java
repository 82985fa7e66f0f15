/*
 * At the end of the hide animation, the host's cover view gets a transparent background and its
 * animation is cleared. The host's reference is then dropped, so later animation callbacks find no
 * cover view.
 */
package com.teltario.camera.view;

import android.view.animation.Animation;

final class ViewHideListener
  implements Animation.AnimationListener
{
  final CameraVideoView host;

  ViewHideListener(CameraVideoView host)
  {
    this.host = host;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.host.coverupView != null)
    {
      this.host.coverupView.setBackgroundResource(android.R.color.transparent);
      this.host.coverupView.clearAnimation();
      this.host.coverupView = null;
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
