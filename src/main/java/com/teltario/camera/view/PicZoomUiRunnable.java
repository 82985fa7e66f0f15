package com.teltario.camera.view;

/**
 * Posted on the UI thread when a PicZoom capture starts: PicZoom merges several frames, so the
 * shutter's waiting animation runs until the picture comes.
 */
final class PicZoomUiRunnable implements Runnable {
    final StillPictureCallback owner;

    PicZoomUiRunnable(StillPictureCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        if (this.owner.stillView.canHandleEvents()) {
            this.owner.stillView.showShutterZennyAnimation();
        }
    }
}
