package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The flip cover was opened again: the controller's screen lock state is restored.
 */
final class CoverHiddenReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  CoverHiddenReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.v("CameraApp", "flip cover hidden" + this.owner.mRandomId);
    if (this.owner.mActivity != null)
      this.owner.resumeScreenLock();
  }
}
