package com.teltario.camera.component.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.teltario.camera.util.Utility;

/**
 * Reacts to USB attach and detach broadcasts on behalf of one FlashManager.
 */
final class FlashDetachReceiver extends BroadcastReceiver {
    final FlashManager manager;

    FlashDetachReceiver (final FlashManager manager) {
        super();

        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // Finishes the camera (only the camera sets manager.app) when ZenFlash support and the
        // package's installed state agree, either both true or both false.
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) && manager.app != null &&
            Utility.isZenFlashSupported(manager.app) == Utility.isPackageInstalled(manager.app, "com.eostek.asuszenflash")) {
            manager.app.finish();
        }

        if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
            manager.reset();
        }
        // The listener sees the flash come and go (a replug during an update) as on a resume.
        manager.detectDevice();
    }
}
