package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the model's battery level (in percent) current from ACTION_BATTERY_CHANGED; the views read
 * it for the low-battery toasts and the status bar, which the view refreshes on each change.
 */
final class BatteryReceiver extends BroadcastReceiver
{
  final CameraAppController owner;

  BatteryReceiver(CameraAppController owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    if (level >= 0 && scale > 0 && CameraModel.getParam() != null) {
      CameraModel.setBatteryLevel(level * 100 / scale);
      // the view refreshes what it shows, its low-battery indicator with it
      ControllerMessages.sendEmptyMessage(this.owner, 91);
    }
  }
}
