/*
 * Holds a pixel array with its width, height and path. When run, it passes them to doAttachImage
 * together with the photo view's controller and model.
 */
package com.teltario.camera.view;

final class SaveRawRunnable implements Runnable {
    final CameraPhotoView owner;
    final int[] pixels;
    final int height;
    final int width;
    final String path;

    SaveRawRunnable(CameraPhotoView cameraPhotoView, int[] pixels, int width, int height, String path) {
        this.owner = cameraPhotoView;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    @Override
    public final void run() {
        // The controller and model are read when this runs, and null is passed in the argument
        // before the pixel array.
        CameraPhotoView.doAttachImage(this.owner.mController, this.owner.mModel, null, this.pixels, this.width, this.height, this.path);
    }
}
