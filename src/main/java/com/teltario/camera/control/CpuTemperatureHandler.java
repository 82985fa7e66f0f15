/*
 * Turns the runnable's codes into UI work on the Looper of the thread that built the detector: 0
 * logs a failed read, 1 shows the warning as a ToastView with duration 5000 and the detector's
 * dismiss callback.
 */
package com.teltario.camera.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.component.ToastView;

final class CpuTemperatureHandler extends Handler {
    final CpuTemperatureDetection detection;

    CpuTemperatureHandler(CpuTemperatureDetection detection1) {
        detection = detection1;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // unable to get temperature information
                Log.e("CameraApp", "CpuTemperatureDetection, Error to get Cpu temperature");
                break;
            case 1:
                ToastView.makeToast(detection.app, detection.warningMessage,
                        5000, detection.mToastCallback);
                break;
        }
    }
}
