package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The flip cover was closed over the screen and shows its own view: the camera is closed.
 */
final class CoverShownReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  CoverShownReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "flip cover shown, close camera" + this.owner.mRandomId);
    if (this.owner.mActivity != null)
      this.owner.mActivity.finish();
  }
}
