/*
 * Forwards camera extension callbacks of the still view to its controller as messages. A FINISHED
 * frame status becomes message 121, and professional data becomes message 122 built around the
 * data object. Other statuses are only logged.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase.CamExtensionListener;
import com.teltario.camera.extensions.AsusCameraExtension.CaptureFrameStatus;
import com.teltario.camera.extensions.AsusCameraExtension.ProfessionalData;
import com.teltario.camera.util.Utility;

final class CaptureExtensionListener implements CamExtensionListener {
    final CameraStillView view;

    CaptureExtensionListener(CameraStillView cameraStillView) {
        this.view = cameraStillView;
    }

    public final void onCaptureFrameStatus(CaptureFrameStatus status) {
        Log.d("CameraApp", "still, frame status=" + status.ordinal());
        if (CaptureFrameStatus.FINISHED == status) {
            ControllerMessages.sendEmptyMessage(this.view.mController, 121);
        }
    }

    public final void onProfessionalData(ProfessionalData data) {
        // A null payload is dropped without sending any message.
        if (data != null) {
            Message message = Utility.obtainMessage(data, 0, 0, 122);
            ControllerMessages.sendMessage(this.view.mController, message);
        }
    }
}
