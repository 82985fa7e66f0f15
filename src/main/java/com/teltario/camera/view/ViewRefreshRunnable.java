package com.teltario.camera.view;

final class ViewRefreshRunnable implements Runnable {
    final CameraStillView view;

    ViewRefreshRunnable(CameraStillView cameraStillView) {
        this.view = cameraStillView;
    }

    /**
     * Does nothing when no refresh target is set.
     */
    public final void run() {
        if (this.view.refreshTarget != null) {
            this.view.refreshTarget.refresh();
        }
    }
}
