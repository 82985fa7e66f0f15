/*
 * Passes each picture from the camera to the sphere view's mCameraHandler as message 3, with the
 * byte array as obj, so it is handled on that handler's looper.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;

final class PictureTakenCallback implements Camera.PictureCallback {
    final SphereCaptureView owner;

    PictureTakenCallback(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void onPictureTaken(byte[] data, Camera camera) {
        Message message = new Message();
        message.what = 3;
        message.obj = data;
        this.owner.mCameraHandler.sendMessage(message);
    }
}
