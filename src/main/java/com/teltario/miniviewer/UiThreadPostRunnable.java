/*
 * Runnable that passes activity.uiRefreshRunnable, read at run time, to runOnUiThread, so it can
 * be started from any thread.
 */
package com.teltario.miniviewer;

final class UiThreadPostRunnable implements Runnable {
    private final PhotoViewActivity activity;

    UiThreadPostRunnable(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(this.activity.uiRefreshRunnable);
    }
}
