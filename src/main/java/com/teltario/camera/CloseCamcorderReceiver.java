package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The camcorder entry was asked to close ("asus.intent.action.close.CamcorderApp"): the activity
 * finishes, as for CloseAppReceiver.
 */
final class CloseCamcorderReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  CloseCamcorderReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "close camcorder request" + this.owner.mRandomId);
    this.owner.mClosingApp = true;
    if (this.owner.mActivity != null)
      this.owner.mActivity.finish();
  }
}
