/*
 * Polling loop, one pass about every 20 ms. While capture is active, each pass copies the latest
 * preview frame under frameLock, reads the gyro values and feeds both to
 * SphereProcessor.processFrame, then asks the GL view to render. While capture is inactive, each
 * pass clears the stored frame and still requests a render. The thread ends when
 * isCalibrationRunning is false after a sleep, or at once when capture is active but the sensor
 * reader or capture task is missing.
 */
package com.teltario.camera.view;

import android.util.Log;

final class GyroRenderThread extends Thread {
    final SphereCaptureView owner;

    GyroRenderThread(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void run() {
        float[] gyroSensorData = null;
        while (true) {
            if (this.owner.isCaptureActive) {
                if (this.owner.sensorReader != null && this.owner.captureTask != null) {
                    gyroSensorData = this.owner.sensorReader.getGyroValues();
                    byte[] previewData;
                    boolean hasFrame = false;
                    synchronized (this.owner.frameLock) {
                        if (this.owner.mPreviewData != null) {
                            hasFrame = true;
                            // The clone is made inside the lock, so processing runs outside it on
                            // a copy that later preview callbacks cannot replace.
                            previewData = this.owner.mPreviewData.clone();
                        } else {
                            hasFrame = false;
                            Log.d("sphere", "data is null ");
                            previewData = null;
                        }
                    }
                    if (hasFrame) {
                        SphereProcessor.processFrame(this.owner.captureTask, previewData, gyroSensorData);
                    }
                    if (this.owner.glSurfaceView != null) {
                        this.owner.glSurfaceView.requestRender();
                    }
                } else {
                    return;
                }
            } else {
                this.owner.mPreviewData = null;
                this.owner.glSurfaceView.requestRender();
            }
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The check comes after the sleep, so the loop makes at least one pass even if
            // calibration had already ended.
            if (!this.owner.isCalibrationRunning) {
                return;
            }
        }
    }
}
