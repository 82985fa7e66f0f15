/*
 * Starts a refresh through access$7900 unless one is running or refreshes are blocked; a set
 * skipNextRefresh consumes this run instead.
 */
package com.teltario.miniviewer;

import android.util.Log;

final class RefreshRunnable implements Runnable {
    private final PhotoViewActivity activity;

    RefreshRunnable(final com.teltario.miniviewer.PhotoViewActivity org) {
        this.activity = org;
    }

    public final void run() {
        if (activity.skipNextRefresh) {
            activity.skipNextRefresh = false;
            return;
        }
        if (!activity.isRefreshing && !activity.refreshBlocked) {
            // isRefreshing is set before the call, so runs arriving in the meantime return early.
            activity.isRefreshing = true;
            PhotoViewActivity.access$7900(activity);
            Log.v("MiniViewer", "PhotoViewActivity, refresh");
        }
    }
}
