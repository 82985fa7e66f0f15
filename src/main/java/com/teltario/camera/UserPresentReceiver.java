package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered only for the secure (lock-screen) camera: once the user unlocks the device, the
 * secure session ends, as it does when the screen turns off.
 */
final class UserPresentReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  UserPresentReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "user present, finish secure mode camera!");
    this.owner.setSecureModeActive(false);
    if (this.owner.mActivity != null)
      this.owner.mActivity.finish();
  }
}
