/*
 * On each broadcast it receives, checks whether the ROG display is connected, requests fixed
 * landscape if so and sensor orientation otherwise, and stores that choice in the activity's
 * savedOrientation.
 */
package com.teltario.miniviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.teltario.miniviewer.util.RogUtils;

/**
 * On a ROG phone, docking or undocking switches between the dock's fixed landscape and the
 * sensor orientation.
 */
final class DockEventReceiver extends BroadcastReceiver {
    private final PhotoViewActivity activity;

    DockEventReceiver(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The dock state is read here, not taken from the intent, so any broadcast this receiver
        // gets applies the current state.
        boolean connected = RogUtils.isRogDisplayConnected(activity);
        Log.d(PhotoViewActivity.TAG, "DockEventReceiver, isRogDisplayConnected=" + connected);
        int orientation = connected ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        activity.setRequestedOrientation(orientation);
        activity.savedOrientation = orientation;
    }
}
