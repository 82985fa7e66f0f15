/*
 * Decides between finishing and re-checking storage when a broadcast arrives, based on where the
 * burst folder lives.
 */
package com.teltario.camera.burst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class StorageStateReceiver extends BroadcastReceiver {
    final BurstMainPage page;

    StorageStateReceiver(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.v("BurstViewer", "main page, storage mount/unmount, burstFolder=" + this.page.mUtils.getBurstFolder());
        // The match ignores letter case because both sides are upper-cased; a null folder falls
        // through to checkStorage.
        if (this.page.mUtils.getBurstFolder() != null && this.page.mUtils.getBurstFolder().toUpperCase().contains("MicroSD".toUpperCase())) {
            this.page.cancelAndFinish();
        } else {
            this.page.checkStorage();
        }
    }
}
