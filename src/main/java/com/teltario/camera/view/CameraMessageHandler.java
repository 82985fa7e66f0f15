/*
 * Runs on the looper it is given and drives each still picture of a sphere capture. Message 2
 * freezes the adjusted rotation matrix and the current view-point corners, then asks the camera to
 * take a picture. Message 3 carries the picture bytes back: they go to the GL view as a bitmap and
 * to the sphere engine under dataLock. Then the handler either queues message 1 on mHandler or
 * restarts the preview for the next frame. On the first frame it also saves the image and switches
 * the power mode.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.PowerControl.SavePowerStatus;
import com.teltario.camera.util.BitmapUtil;

final class CameraMessageHandler extends Handler {
    final SphereCaptureView owner;

    public CameraMessageHandler(SphereCaptureView sphereCaptureView, Looper looper) {
        super(looper);
        this.owner = sphereCaptureView;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // The matrix and the corners are taken here, before startCapture, so message 3
                // later files the picture under the pose at which it was triggered; without a
                // camera the request is dropped.
                if (this.owner.cam != null) {
                    this.owner.mController.playSound(0);
                    this.owner.orientationMatrix = this.owner.adjustRotationMatrix(this.owner.mRotationMatrix);
                    this.owner.gravityVector = this.owner.sensorValues.clone();
                    this.owner.cam.startCapture();
                    return;
                }
                return;
            case 3:
                byte[] data = (byte[]) msg.obj;
                // Once capture is no longer active, the picture is dropped and the preview
                // restarted. While a stitch runs (isCapturing), the picture is dropped and the
                // preview is not restarted.
                if (!this.owner.isCaptureActive) {
                    this.owner.cam.startPreview(true);
                    return;
                } else if (!SphereCaptureView.isCapturing) {
                    if (this.owner.glSurfaceView != null) {
                        Bitmap bitmap = BitmapUtil.decodeByteArray(data, 0, data.length);
                        this.owner.glSurfaceView.addCapturedFrame(bitmap, this.owner.gravityVector);
                    }
                    if (this.owner.sphereEngine != null) {
                        // dataLock makes this call and SphereProcessor's send of message 2 wait
                        // for each other. A non-zero result aborts the frame: message 13 goes to
                        // mHandler, the preview is not restarted and isReady stays unchanged.
                        synchronized (this.owner.dataLock) {
                            if (this.owner.sphereEngine.addCaptureImageData(data, this.owner.mCaptureWidth, this.owner.mCaptureHeight, this.owner.orientationMatrix, false, false, null) != 0) {
                                Log.d("CameraApp", "Capture data error, now start to stitch or reset!");
                                if (this.owner.mHandler != null) {
                                    this.owner.mHandler.sendEmptyMessage(13);
                                }
                                return;
                            }
                        }
                        this.owner.isReady = true;
                    }
                    if (this.owner.captureStep >= SphereCaptureView.maxProgressValue) {
                        this.owner.mHandler.sendEmptyMessageDelayed(1, 200);
                    }
                    // Reaching defaultGridSize (64 in full-circle mode, 56 otherwise, as set by
                    // SphereProcessor.start) ends the sequence with message 1 after 200 ms. Below
                    // it, the preview restarts and the bar changes mode on the UI thread.
                    if (this.owner.captureStep >= SphereCaptureView.defaultGridSize) {
                        this.owner.mHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        this.owner.cam.startPreview(true);
                        this.owner.activity.runOnUiThread(new RefreshRunnable(this));
                    }
                    // captureStep holds the frame count SphereProcessor copies from the selection
                    // result, so 1 marks the first picture of the sequence.
                    if (this.owner.captureStep == 1) {
                        this.owner.saveFirstImage(data);
                        this.owner.mController.getPowerControl().setSavePowerStatus(SavePowerStatus.SAVE_CAPTURE);
                    }
                } else {
                    return;
                }
                return;
            default:
                return;
        }
    }
}
