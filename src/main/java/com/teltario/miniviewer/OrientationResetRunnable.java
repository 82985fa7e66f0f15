/*
 * Runnable that calls access$10000 and then access$2900. It sets skipNextRefresh so the next
 * refresh runnable returns early, and requests orientation -1, SCREEN_ORIENTATION_UNSPECIFIED.
 */
package com.teltario.miniviewer;

final class OrientationResetRunnable implements Runnable {
    private final PhotoViewActivity activity;

    OrientationResetRunnable(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PhotoViewActivity.access$10000(activity);
        PhotoViewActivity.access$2900(activity);
        activity.skipNextRefresh = true;
        activity.setRequestedOrientation(-1);
    }
}
