package com.teltario.miniviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.miniviewer.util.Utils;

/**
 * In secure mode (over the lock screen) the viewer closes when the screen goes off, so the photos
 * are not shown again without unlocking.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
    private final PhotoViewActivity activity;

    ScreenOffReceiver(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.i(PhotoViewActivity.TAG, "ScreenOffReceiver, screen off, leaving the secure viewer.");
            Utils.notifyLeaving(activity);
            activity.finish();
        }
    }
}
