/*
 * Keeps one process-wide instance that sends Intent broadcasts through the application context,
 * held by weak reference so it is not kept alive. Passing a non-null context to getInstance
 * replaces the stored one, while getInstance() leaves it as is. sendBroadcast returns false until
 * some caller has supplied a context, or once that context has been collected.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class BroadcastManager {

    private static BroadcastManager sInstance = null;

    private WeakReference<Context> mContext = null;

    private BroadcastManager() {
    }

    public static BroadcastManager getInstance() {
        return getInstance(null);
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BroadcastManager();
        }
        sInstance.updateContext(context);
        return sInstance;
    }

    private void updateContext(Context context) {
        if (context != null) {
            // The application context outlives any Activity passed in, so the broadcast keeps
            // working after that Activity ends.
            mContext = new WeakReference<Context>(context.getApplicationContext());
        }
    }

    public boolean sendBroadcast(Intent intent) {
        boolean isBroadcastSent = false;
        if (mContext != null) {
            Context context = mContext.get();
            if (context != null) {
                context.sendBroadcast(intent);
                isBroadcastSent = true;
            }
        }
        return isBroadcastSent;
    }
}
