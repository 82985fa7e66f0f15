/*
 * Broadcast receiver that finishes the activity when storage is unmounted, but only while
 * PhotoViewActivity.useExternalStorage is set.
 */
package com.teltario.miniviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaUnmountReceiver extends BroadcastReceiver {
    private final PhotoViewActivity activity;

    MediaUnmountReceiver(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    public void onReceive(final Context context, final Intent intent) {
        System.out.println("intent.getAction: " + intent.getAction());
        // Other actions, and unmounts while useExternalStorage is false, leave the activity open;
        // every received action is printed first.
        if (intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED") && PhotoViewActivity.useExternalStorage) {
            this.activity.finish();
        }
    }
}
