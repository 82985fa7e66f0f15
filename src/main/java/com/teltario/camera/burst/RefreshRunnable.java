/*
 * Runnable whose run calls finishAndCleanup on the owning burst page.
 */
package com.teltario.camera.burst;

final class RefreshRunnable implements Runnable {
    RefreshRunnable(BurstMainPage host) {
        this.owner = host;
    }

    @Override
    public final void run() {
        this.owner.finishAndCleanup();
    }

    final BurstMainPage owner;
}
