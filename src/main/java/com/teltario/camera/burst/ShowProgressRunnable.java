/*
 * Runnable that calls the page's saveAllFiles with true; HideProgressRunnable passes false.
 */
package com.teltario.camera.burst;

final class ShowProgressRunnable implements Runnable {
    final BurstMainPage page;

    ShowProgressRunnable(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void run() {
        this.page.saveAllFiles(true);
    }
}
