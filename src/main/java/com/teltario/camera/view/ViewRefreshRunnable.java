package com.teltario.camera.view;

final class ViewRefreshRunnable implements Runnable {
    final CameraStillView view;

    ViewRefreshRunnable(CameraStillView cameraStillView) {
        this.view = cameraStillView;
    }

    /**
     * Does nothing when the view has no bar.
     */
    public final void run() {
        if (this.view.barView != null) {
            this.view.barView.refreshStatusBar();
        }
    }
}
