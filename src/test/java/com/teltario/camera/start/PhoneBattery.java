package com.teltario.camera.start;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's battery (the start's phone): a phone announces its level in the sticky ACTION_BATTERY_CHANGED broadcast,
 * whose last one a receiver gets as it registers; the battery is at 80 % and discharging until setLevel changes it.
 */
public final class PhoneBattery {

    private PhoneBattery() {
    }

    /** The battery at this level (percent): the phone announces it to the registered receivers and keeps it sticky. */
    public static void setLevel(Context context, int percent) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
