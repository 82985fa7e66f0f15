/*
 * Runnable that calls the page's saveAllFiles with false; ShowProgressRunnable passes true
 * instead.
 */
package com.teltario.camera.burst;

final class HideProgressRunnable implements Runnable {
    final BurstMainPage page;

    HideProgressRunnable(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void run() {
        this.page.saveAllFiles(false);
    }
}
