/*
 * Handles the sphere view's UI messages, on the looper of the thread that builds it. Message 1
 * calls startCapture, and messages 3, 5 and 6 notify the StateListeners. It also updates the
 * stitch progress bar, fades and swaps the rotate icon, and forwards selection results, arrow
 * rotation and visibility to the arrows widget. Calibration runs through message 10, which reposts
 * itself every 1.5 s and ends with message 11.
 */
package com.teltario.camera.view;

import android.os.Handler;
import android.os.Message;

import com.teltario.camera.R;
import com.teltario.camera.component.sphere.SelectedResult;

final class UiMessageHandler extends Handler {
    final SphereCaptureView owner;

    UiMessageHandler(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int i;
        StateListener sphereListener;
        switch (msg.what) {
            case 1:
                this.owner.startCapture();
                return;
            case 3:
                // Null entries are removed during the walk, and i-- keeps the index on the element
                // that slid into the freed slot, so none is skipped. With [a, null, b], a is
                // notified, the null is removed, and b, now at index 1, is notified.
                if (SphereCaptureView.sphereListeners != null) {
                    for (i = 0; i < SphereCaptureView.sphereListeners.size(); i++) {
                        sphereListener = SphereCaptureView.sphereListeners.get(i);
                        if (sphereListener != null) {
                            sphereListener.onStateChanged(true);
                        } else {
                            SphereCaptureView.sphereListeners.remove(i);
                            i--;
                        }
                    }
                    return;
                }
                return;
            case 4:
                // Progress from arg1 is applied only while a stitch runs; updates arriving after
                // isCapturing clears are dropped.
                if (SphereCaptureView.isCapturing) {
                    this.owner.mProgressBar.setProgress(msg.arg1);
                    return;
                }
                return;
            case 5:
            case 6:
                // Messages 5 and 6 share the listener walk of message 3 and also pass true.
                if (SphereCaptureView.sphereListeners != null) {
                    for (i = 0; i < SphereCaptureView.sphereListeners.size(); i++) {
                        sphereListener = SphereCaptureView.sphereListeners.get(i);
                        if (sphereListener != null) {
                            sphereListener.onStateChanged(true);
                        } else {
                            SphereCaptureView.sphereListeners.remove(i);
                            i--;
                        }
                    }
                    return;
                }
                return;
            case 7:
                if (this.owner.rotateIcon != null && this.owner.fadeAnimation != null) {
                    // reset rewinds the fade, so it replays from the start on every message 7 even
                    // if the previous one is still running.
                    this.owner.fadeAnimation.reset();
                    this.owner.rotateIcon.startAnimation(this.owner.fadeAnimation);
                    return;
                }
                return;
            case 8:
                // arg1 of 0 shows the rotate-ok icon, and any other value the plain rotate icon.
                if (msg.arg1 == 0) {
                    if (this.owner.rotateIcon != null) {
                        this.owner.rotateIcon.setImageResource(R.drawable.wfov_icon_rotate_ok);
                        return;
                    }
                    return;
                } else if (this.owner.rotateIcon != null) {
                    this.owner.rotateIcon.setImageResource(R.drawable.wfov_icon_rotate);
                    return;
                } else {
                    return;
                }
            case 10:
                // One calibration step; a shake or unfinished sensor init restarts the calibration
                if (this.owner.calibrationStep == 1 && this.owner.sensorReader != null) {
                    this.owner.sensorReader.initSensorFusion();
                }
                this.owner.calibrationDots[this.owner.calibrationStep].setBackgroundResource(R.drawable.wfov_calibration_dot_onfocused);
                if (this.owner.sensorReader == null || !this.owner.sensorReader.getShakingState()) {
                    // At step 2 with sensor init unfinished, dots 1 up to the step are reset, the
                    // rotate-ok icon is shown and calibration is cleared with a toast; dot 0 keeps
                    // its focused look.
                    if (this.owner.calibrationStep == 2 && this.owner.sensorReader != null && !this.owner.sensorReader.getInitSensorState()) {
                        for (i = 1; i <= this.owner.calibrationStep; i++) {
                            this.owner.calibrationDots[i].setBackgroundResource(R.drawable.wfov_calibration_dot_notfocused);
                        }
                        this.owner.rotateIcon.setImageResource(R.drawable.wfov_icon_rotate_ok);
                        this.owner.clearCalibrationState();
                        this.owner.showToast("Please wait for the end of initialization!");
                        return;
                    }
                    i = this.owner.calibrationStep + 1;
                    this.owner.calibrationStep = i;
                    if (i < 3) {
                        sendEmptyMessageDelayed(10, 1500);
                        return;
                    } else {
                        sendEmptyMessageDelayed(11, 50);
                        return;
                    }
                }
                // Reached only when a sensor reader reports a shake: the lit dots from 1 on are
                // reset, the shaking flag is cleared so the next attempt starts clean, and
                // calibration is cleared.
                for (i = 1; i <= this.owner.calibrationStep; i++) {
                    this.owner.calibrationDots[i].setBackgroundResource(R.drawable.wfov_calibration_dot_notfocused);
                }
                this.owner.rotateIcon.setImageResource(R.drawable.wfov_icon_rotate_ok);
                this.owner.sensorReader.setShakingState(false);
                this.owner.clearCalibrationState();
                return;
            case 11:
                // Calibration is finished: frame selection starts. The calibration thread runs on,
                // as the capture's frame loop (GyroRenderThread), until the stitch stops it.
                this.owner.startCaptureSequence();
                return;
            case 18:
                this.owner.glSurfaceView.setCaptureState(true);
                return;
            case 19:
                if (this.owner.arrowsWidget != null) {
                    // Without a sensor reader the widget receives -1 as the motion direction.
                    int motionDirection = this.owner.sensorReader != null ? this.owner.sensorReader.getMotionDirection() : -1;
                    this.owner.arrowsWidget.selecting((SelectedResult) msg.obj, this.owner.isFullCircleMode, motionDirection);
                    return;
                }
                return;
            case 20:
                if (this.owner.arrowsWidget != null) {
                    this.owner.arrowsWidget.rotateArrowsLayout(msg.arg1);
                    return;
                }
                return;
            case 21:
                if (this.owner.arrowsWidget != null) {
                    this.owner.arrowsWidget.setArrowsVisibility((Boolean) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
