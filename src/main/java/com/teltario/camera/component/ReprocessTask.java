/*
 * Runnable that, when run, passes GPSDetail's status and last location to its listener, or does
 * nothing if no listener is set.
 */
package com.teltario.camera.component;

final class ReprocessTask implements Runnable {
    final GPSDetail detail;

    ReprocessTask(GPSDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void run() {
        if (this.detail.listener != null) {
            this.detail.listener.onStatusChanged(this.detail.status, this.detail.lastLocation);
        }
    }
}
