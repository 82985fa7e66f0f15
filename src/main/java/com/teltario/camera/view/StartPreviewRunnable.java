/*
 * Calls the photo view's startPreview when run, so the preview start can be posted as a Runnable.
 */
package com.teltario.camera.view;

final class StartPreviewRunnable implements Runnable {
    final CameraPhotoView owner;

    StartPreviewRunnable(CameraPhotoView cameraPhotoView) {
        this.owner = cameraPhotoView;
    }

    @Override
    public final void run() {
        this.owner.startPreview();
    }
}
