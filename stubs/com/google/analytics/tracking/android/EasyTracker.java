// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker (not served
// by any registry). Plain stand-in: it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class EasyTracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    /** Sends nothing. */
    public void send(Map<String, String> params) {
    }
}
