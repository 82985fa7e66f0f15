package com.teltario.miniviewer;

/**
 * Posted 250 ms after the viewer goes full screen: the background takes the full-screen colour.
 */
final class BackgroundColorRunnable implements Runnable {
    private final PhotoViewActivity activity;

    BackgroundColorRunnable(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.backgroundImage != null) {
            activity.backgroundImage.setBackgroundColor(activity.pendingFlags);
        }
    }
}
