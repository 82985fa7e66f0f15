package com.teltario.camera.view;

/**
 * Only hides the alert; nothing else is touched.
 */
final class ClearFocusRunnable implements Runnable {
    final PanoSelfieView view;

    ClearFocusRunnable(PanoSelfieView panoSelfieView) {
        this.view = panoSelfieView;
    }

    @Override
    public final void run() {
        this.view.setAlertVisible(false);
    }
}
