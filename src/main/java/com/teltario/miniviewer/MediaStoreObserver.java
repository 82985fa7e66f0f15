/*
 * Delivers change callbacks on the handler of the thread that constructs it and defers any reload
 * until a full second passes with no further change; e.g. changes at 0 ms and 600 ms produce a
 * single reload at 1600 ms.
 */
package com.teltario.miniviewer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

final class MediaStoreObserver extends ContentObserver {
    final PhotoViewActivity activity;

    public MediaStoreObserver(PhotoViewActivity activity) {
        super(new Handler());
        this.activity = activity;
    }

    public final synchronized void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.v("MiniViewer", "PhotoViewActivity, mObserverListener onChange");
        // Debounce: restart the delayed reload on every change
        this.activity.observerHandler.removeCallbacks(this.activity.reloadRunnable);
        this.activity.reloadRunnable = this.activity.createReloadRunnable();
        this.activity.observerHandler.postDelayed(this.activity.reloadRunnable, 1000L);
    }
}
