/*
 * Handles a broadcast by clearing the owning controller's secure-mode flag and, when the
 * controller holds an activity, finishing that activity.
 */
package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenOffReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  ScreenOffReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "screen off ,finish secure mode camera!");
    // The flag is cleared before finish is requested, and is cleared even when no activity is
    // held.
    this.owner.setSecureModeActive(false);
    if (this.owner.mActivity != null)
      this.owner.mActivity.finish();
  }
}
