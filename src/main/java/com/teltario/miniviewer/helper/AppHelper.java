/*
 * Keeps one process-wide holder, created lazily by the first getInstance. init stores the
 * application context instead of the one passed in. release clears it, so getContext returns null
 * until init runs again.
 */
package com.teltario.miniviewer.helper;

import android.content.Context;

/**
 * Holds the application context for the viewer's helpers while a viewer is open.
 */
public final class AppHelper {
    private static AppHelper sInstance;
    private Context context;

    private AppHelper() {
    }

    public static synchronized AppHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppHelper();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized void release() {
        context = null;
    }
}
