package com.teltario.miniviewer.plugin;

import android.net.Uri;

import com.teltario.miniviewer.PhotoFileChecker;

/**
 * How the viewer was launched: full screen when the camera opened it on a photo it is still
 * processing, and whether the bars are meant to be shown.
 */
public final class LaunchStateManager {
    private static LaunchStateManager sInstance;
    private boolean barsShown = true;

    private LaunchStateManager() {
    }

    public static synchronized LaunchStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchStateManager();
        }
        return sInstance;
    }

    /** A full screen launch starts with the bars hidden. */
    public synchronized boolean isFullScreenLaunch(Uri data) {
        boolean fullScreen = data != null && PhotoFileChecker.getInstance().isProcessing(data);
        if (fullScreen) {
            barsShown = false;
        }
        return fullScreen;
    }

    public synchronized boolean isBarsShown() {
        return barsShown;
    }

    public synchronized void setBarsShown(boolean shown) {
        barsShown = shown;
    }

    public synchronized void reset() {
        barsShown = true;
    }
}
