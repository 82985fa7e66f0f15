/*
 * Carries JPEG bytes and a target path so attachJpeg can run with the photo view's controller and
 * model on whichever thread runs it.
 */
package com.teltario.camera.view;

final class SaveJpegRunnable implements Runnable {
    final CameraPhotoView owner;
    final byte[] data;
    final String path;

    SaveJpegRunnable(CameraPhotoView cameraPhotoView, byte[] data, String path) {
        this.owner = cameraPhotoView;
        this.data = data;
        this.path = path;
    }

    @Override
    public final void run() {
        // The controller and model are read from the view when this runs, not when it is built.
        CameraPhotoView.attachJpeg(this.owner.mController, this.owner.mModel, this.data, this.path);
    }
}
