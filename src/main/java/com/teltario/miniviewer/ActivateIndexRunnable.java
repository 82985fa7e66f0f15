/*
 * Runs on the UI thread: takes the activity's pending index, marks none as pending, then activates
 * the saved index.
 */
package com.teltario.miniviewer;

final class ActivateIndexRunnable implements Runnable {

    final ViewSetupRunnable preloadOnCreateRunnable;

    ActivateIndexRunnable(ViewSetupRunnable viewSetupRunnable) {
        this.preloadOnCreateRunnable = viewSetupRunnable;
    }

    @Override
    public final void run() {
        int tmpIndex = preloadOnCreateRunnable.activity.activatedIndex;
        // Reset to the sentinel before the call; the local copy carries the index.
        preloadOnCreateRunnable.activity.activatedIndex = 65535;
        preloadOnCreateRunnable.activity.activateIndex(tmpIndex);
    }

}
