package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Another camera app asked this one to close ("asus.intent.action.close.CameraApp"): the
 * activity finishes, and mClosingApp tells the test loop to stop.
 */
final class CloseAppReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  CloseAppReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "close app request" + this.owner.mRandomId);
    this.owner.mClosingApp = true;
    if (this.owner.mActivity != null)
      this.owner.mActivity.finish();
  }
}
