/*
 * Handles the USB permission broadcast whose action is the literal string below. When permission
 * is granted and the device extra is present, it asks the manager to open its connection;
 * otherwise it logs the denial.
 */
package com.teltario.camera.component.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final class UsbPermissionReceiver extends BroadcastReceiver {
    final FlashManager manager;

    UsbPermissionReceiver (final FlashManager manager) {
        super();

        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if ("com.android.example.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                // The device is only null-checked and logged; openConnection is called without it.
                final UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                // A missing permission extra defaults to false and is handled as a denial.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        manager.openConnection();
                    }
                } else {
                    FlashManager.log("permission denied for device " + device);
                }
            }
        }
    }
}
