/*
 * Tracks the binding to the photo service. On connect it stores the bound service; the first time,
 * it also swaps an initial cursor into the pager adapter and starts the activity's loader. On
 * disconnect it releases and clears the service.
 */
package com.teltario.miniviewer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.teltario.miniviewer.pager.CursorPagerAdapter;

final class PhotoServiceConnection implements ServiceConnection {
    private final PhotoViewActivity activity;

    PhotoServiceConnection(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.activity.serviceBound = true;
        // The binder must be a ServiceBinder; any other type throws ClassCastException.
        this.activity.photoService = ((ServiceBinder)binder).service;
        // photoLoader stays non-null after the first success, so a reconnect neither swaps the
        // cursor again nor reinitialises the loader.
        if (this.activity.photoLoader == null) {
            final CursorPagerAdapter adapter = this.activity.createPagerAdapter(this.activity, this.activity.getSupportFragmentManager(), null, this.activity.maxScale);
            this.activity.photoAdapter.swapCursor(adapter.getCursor());
            try {
                // A failure is only logged and leaves photoLoader null, so the next connection
                // tries again.
                this.activity.photoLoader = this.activity.getSupportLoaderManager().initLoader(100, null, this.activity);
            } catch (Exception ex) {
                Log.e("MiniViewer", "PhotoViewActivity onServiceConnected error", ex);
            }
        }
    }

    public final void onServiceDisconnected(final ComponentName componentName) {
        // The service is released before the reference is dropped; a disconnect without a prior
        // connect skips the release.
        if (this.activity.photoService != null) {
            this.activity.photoService.release();
        }
        this.activity.photoService = null;
        this.activity.serviceBound = false;
    }
}
