package com.teltario.miniviewer.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display facts the viewer's pages need, read once per viewer from the real display.
 */
public final class DisplayMetricsHandler {
    private static DisplayMetricsHandler sInstance;
    private final DisplayMetrics metrics = new DisplayMetrics();
    private boolean initialized;

    private DisplayMetricsHandler() {
    }

    public static synchronized DisplayMetricsHandler getInstance() {
        if (sInstance == null) {
            sInstance = new DisplayMetricsHandler();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        metrics.setTo(context.getResources().getDisplayMetrics());
        initialized = true;
    }

    /**
     * How far a page may zoom a photo in at first: up to the display density, so a photo can be
     * seen pixel for pixel; 1 before init.
     */
    public synchronized float getMaxInitialScale() {
        return initialized ? Math.max(1.0f, metrics.density) : 1.0f;
    }

    /** The RAW badge is shown once the display is known. */
    public synchronized boolean isRawIndicatorEnabled() {
        return initialized;
    }
}
