package com.teltario.camera.view;

/**
 * Saves raw ARGB-style pixels with no JPEG bytes, passing null as the third argument.
 */
final class SaveRawRunnable implements Runnable {
    final CameraPhotoView owner;
    final int[] pixels;
    final int height;
    final int width;
    final String path;

    /**
     * Arguments come as width then height, though the fields are declared the other way round.
     */
    SaveRawRunnable(CameraPhotoView cameraPhotoView, int[] iArr, int i, int i2, String str) {
        this.owner = cameraPhotoView;
        this.pixels = iArr;
        this.width = i;
        this.height = i2;
        this.path = str;
    }

    @Override
    public final void run() {
        CameraPhotoView.doAttachImage(this.owner.mController, this.owner.mModel, null, this.pixels, this.width, this.height, this.path);
    }
}
