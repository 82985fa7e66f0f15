/*
 * Keeps one lazily created, process-wide sender that broadcasts through a weakly held application
 * context. getInstance(Context) must first be given a non-null context before sendIntent can
 * deliver anything. Until then, or after that context is collected, sendIntent returns false.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public final class BroadcastSender {
    private static BroadcastSender sInstance = null;
    private WeakReference<Context> mContext = null;

    private BroadcastSender() {
    }

    public static BroadcastSender getInstance() {
        return getInstance(null);
    }

    static public synchronized BroadcastSender getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BroadcastSender();
        }
        BroadcastSender sender = sInstance;
        if (context != null) {
            // Storing the application context rather than the caller's keeps activities from being
            // held; each non-null context replaces the previous one.
            sender.mContext = new WeakReference<Context>(context
                    .getApplicationContext());
        }
        return sInstance;
    }

    public final boolean sendIntent(Intent intent) {
        boolean sent = false;
        Context context = null;
        if (mContext != null) {
            context = mContext.get();
        }
        if (context != null) {
            context.sendBroadcast(intent);
            sent = true;
        }
        return sent;
    }
}
