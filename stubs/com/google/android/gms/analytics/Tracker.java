// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (Analytics v4, not
// served by any registry). Plain stand-in: it keeps the values set on it and sends no hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<String, String>();

    Tracker() {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setSampleRate(double sampleRate) {
        set("&sf", Double.toString(sampleRate));
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    /** Sends nothing. */
    public void send(Map<String, String> params) {
    }
}
