/*
 * Process-wide singleton that keeps an application context behind a weak reference and uses it to
 * send broadcast intents, so callers without a context can broadcast once any caller has supplied
 * one.
 */
package com.teltario.camera;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class BroadcastManager {
    private static BroadcastManager sInstance = null;
    private WeakReference<Context> mContext = null;

    private BroadcastManager() {
    }

    /** Get the BroadcastManager instance */
    public static BroadcastManager getInstance() {
        // Passing null keeps whatever context was stored before.
        return BroadcastManager.getInstance(null);
    }

    /** Get the BroadcastManager instance, and assign an application context to it */
    public synchronized static BroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BroadcastManager();
        }

        sInstance.updateContext(context);

        return sInstance;
    }

    /**
     * A null context is ignored; a non-null one replaces the stored reference.
     */
    private void updateContext(Context context) {
        if (context != null) {
            // prevent from Context leaks.
            mContext = new WeakReference<Context>(context.getApplicationContext());
        }
    }

    /**
     * Returns false and sends nothing when no context was supplied yet or the weak reference has
     * been cleared.
     */
    public boolean sendBroadcast(Intent intent) {
        Context context = (mContext != null) ? mContext.get() : null;

        if (context != null) {
            context.sendBroadcast(intent);
            return true;
        }

        return false;
    }
}
