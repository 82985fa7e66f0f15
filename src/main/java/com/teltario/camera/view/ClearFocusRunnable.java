package com.teltario.camera.view;

/**
 * Body of the panorama save thread: saves the sweep.
 */
final class ClearFocusRunnable implements Runnable {
    final PanoSelfieView view;

    ClearFocusRunnable(PanoSelfieView panoSelfieView) {
        this.view = panoSelfieView;
    }

    @Override
    public final void run() {
        this.view.savePanorama(false);
    }
}
