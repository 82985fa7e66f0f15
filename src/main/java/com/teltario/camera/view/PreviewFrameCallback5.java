/*
 * Counts non-null preview frames in the view's shared counter. When the count becomes even, it
 * marks the preview ready, asks the camera to remove this callback and posts message 505 to the
 * controller.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

final class PreviewFrameCallback5 implements Camera.PreviewCallback {
    final CameraBaseView view;
    PreviewFrameCallback5(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Log.v("CameraApp", "preview callback received=" + data);
        // Null frames are skipped and do not advance the count.
        if (data != null) {
            view.previewFrameCount++;
            // stop listening once every second frame has arrived
            if (view.previewFrameCount % 2 == 0) {
                view.previewFrameReady = true;
                view.cam.removePreviewCallback(this);
                Message msg = Utility.obtainMessage((Object) null, 0, 0, 505);
                ControllerMessages.sendMessage(view.mController, msg);
            }
        }
    }
}
