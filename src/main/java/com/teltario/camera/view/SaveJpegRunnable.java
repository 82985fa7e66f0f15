package com.teltario.camera.view;

/**
 * Saves a JPEG buffer when run.
 */
final class SaveJpegRunnable implements Runnable {
    final CameraPhotoView owner;
    final byte[] data;
    final String path;

    SaveJpegRunnable(CameraPhotoView cameraPhotoView, byte[] bArr, String str) {
        this.owner = cameraPhotoView;
        // Held by reference, so changes to the buffer before run change what is saved.
        this.data = bArr;
        this.path = str;
    }

    @Override
    public final void run() {
        CameraPhotoView.attachJpeg(this.owner.mController, this.owner.mModel, this.data, this.path);
    }
}
