/*
 * When the show animation starts, the host's cover view gets a dark background and is made
 * visible. Nothing happens at the end or on repeat, or at all once ViewHideListener has cleared
 * the reference.
 */
package com.teltario.camera.view;

import android.view.View;
import android.view.animation.Animation;

final class ViewShowListener
  implements Animation.AnimationListener
{
  final CameraVideoView host;

  ViewShowListener(CameraVideoView host)
  {
    this.host = host;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
    if (this.host.coverupView != null)
    {
      this.host.coverupView.setBackgroundResource(android.R.color.background_dark);
      this.host.coverupView.setVisibility(View.VISIBLE);
    }
  }
}
