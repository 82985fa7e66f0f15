/*
 * Handles the end of an auto-focus pass. It records focus timing, passes the result to an optical
 * zoom control if present, and reapplies the model's flash setting to the camera. It then reports
 * the result to the controller as message 501.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraBaseView view;
    AutoFocusListener(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        PerfTimer.markAutoFocusCb();
        PerfTimer.logFocusTime();
        if (view.zoomControl != null &&
                (view.zoomControl instanceof OpticalZoomControl)) {
            ((OpticalZoomControl) view.zoomControl).onAutoFocus(success, camera);
        }
        Log.v("CameraApp", "onAutoFocus start, view=" + success);
        if (view.cam != null) {
            view.cam.setFlash(view.mModel.getFlash());
        }
        // The result is posted only while a focus view exists and the view accepts events. The
        // success flag travels as the message object, boxed as a Boolean.
        if (view.focusView != null && view.canHandleEvents()) {
            Message msg = Utility.obtainMessage(Boolean.valueOf(success), 0, 0, 501);
            ControllerMessages.sendMessage(view.mController, msg);
        }
    }
}
