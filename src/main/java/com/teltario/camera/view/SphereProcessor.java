/*
 * Guides sphere capture frame by frame and sets up its engine. processFrame asks the sphere engine
 * which frame to select for the current rotation matrix. It then updates capture progress, the
 * view-point rectangle and the target points in the GL view, posts the result to mHandler, and
 * triggers a still picture through mCameraHandler message 2 when the engine marks a frame
 * selected. start re-initialises the engine for the preview and capture sizes and picks the grid
 * size from the screen orientation. The static helpers take the processor as an argument and share
 * state only through the owning SphereCaptureView.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;

final class SphereProcessor {
    final SphereCaptureView owner;
    final SphereResultHandler handler;

    SphereProcessor(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
        this.handler = new SphereResultHandler(this);
    }

    /**
     * Drops queued message 1 from this processor's handler, which SphereResultHandler would turn
     * into a processFrame call.
     */
    static void removeFrameMessages(SphereProcessor sphereProcessor) {
        sphereProcessor.handler.removeMessages(1);
    }

    static void processFrame(SphereProcessor sphereProcessor, byte[] data, float[] gyroInfo) {
        // Missing or empty data, missing gyro values, inactive capture or no GL view make the call
        // a no-op, and so does a running stitch (isCapturing).
        if (data != null && data.length > 0 && sphereProcessor.owner.isCaptureActive && sphereProcessor.owner.glSurfaceView != null && gyroInfo != null) {
            if (!SphereCaptureView.isCapturing) {
                Message msg;
                // -1 means the angle is not yet fixed: the first processed frame locks in the
                // screen orientation for the rest of the capture. Orientation 0 or 180 sends 0 as
                // message 20, and any other, e.g. 90, sends 270.
                if (sphereProcessor.owner.mPhoneRotateAngle == -1) {
                    sphereProcessor.owner.mPhoneRotateAngle = sphereProcessor.owner.mScreenOrientation;
                    int angle = 0;
                    if (!(sphereProcessor.owner.mPhoneRotateAngle == 0 || sphereProcessor.owner.mPhoneRotateAngle == 180)) {
                        angle = 270;
                    }
                    if (sphereProcessor.owner.mHandler != null) {
                        msg = new Message();
                        msg.what = 20;
                        msg.arg1 = angle;
                        sphereProcessor.owner.mHandler.sendMessage(msg);
                    }
                }

                // selectFrames gets the locked angle, the adjusted rotation matrix and whether
                // lastSensorType is non-zero; its result stays in selectedResult for later use by
                // the UI side.
                sphereProcessor.owner.selectedResult = sphereProcessor.owner.sphereEngine.selectFrames(sphereProcessor.owner.mPhoneRotateAngle, 8, 8, sphereProcessor.owner.lastSensorType != 0, sphereProcessor.owner.adjustRotationMatrix(sphereProcessor.owner.mRotationMatrix));
                if (sphereProcessor.owner.selectedResult != null && sphereProcessor.owner.selectedResult.isSelected) {
                    // Removing any queued message 7 before sending keeps a single pending message
                    // 7 rather than a backlog when frames are selected quickly.
                    sphereProcessor.owner.mHandler.removeMessages(7);
                    sphereProcessor.owner.mHandler.sendEmptyMessage(7);
                }
                if (!(sphereProcessor.owner.selectedResult == null || sphereProcessor.owner.selectedResult.vertexArr.length <= 0)) {
                    sphereProcessor.owner.captureStep = (int) sphereProcessor.owner.selectedResult.frameCount;
                    // Corner vertices of the current view rectangle
                    float[] point = new float[12];
                    // Treats vertexArr as vertexVert rows of vertexHori xyz vertices and takes the
                    // four corners in order: first row start, first row end, last row end, last
                    // row start. With vertexHori 4 and vertexVert 3 the offsets are 0, 9, 33 and
                    // 24.
                    for (int i = 0; i < 3; i++) {
                        point[i] = sphereProcessor.owner.selectedResult.vertexArr[i];
                        point[i + 3] = sphereProcessor.owner.selectedResult.vertexArr[(int) ((3 * (sphereProcessor.owner.selectedResult.vertexHori - 1)) + ((long) i))];
                        point[i + 6] = sphereProcessor.owner.selectedResult.vertexArr[((int) ((3 * sphereProcessor.owner.selectedResult.vertexHori) * sphereProcessor.owner.selectedResult.vertexVert)) + i - 3];
                        point[i + 9] = sphereProcessor.owner.selectedResult.vertexArr[(int) ((3 * sphereProcessor.owner.selectedResult.vertexHori) * (sphereProcessor.owner.selectedResult.vertexVert - 1))+i];
                    }
                    // These corners become sensorValues, which CameraMessageHandler clones into
                    // gravityVector when a picture is triggered.
                    sphereProcessor.owner.sensorValues = point;
                    sphereProcessor.owner.glSurfaceView.onViewPointChanged(point);
                    float[] targetPoint = null;
                    // targetPoint stays null when targetNum is 0, and setTargetPointsInfo then
                    // receives null.
                    if (sphereProcessor.owner.selectedResult.targetNum > 0) {
                        targetPoint = new float[((int) (sphereProcessor.owner.selectedResult.targetNum * 3))];
                        for (int i2 = 0; i2 < sphereProcessor.owner.selectedResult.targetNum; i2++) {
                            // In full-circle mode x is kept, and otherwise it is negated; y is
                            // negated and z kept in both modes. So a target (1, 2, 3) becomes (1,
                            // -2, 3) or (-1, -2, 3).
                            if (sphereProcessor.owner.isFullCircleMode) {
                                targetPoint[i2 * 3] = sphereProcessor.owner.selectedResult.targetVertexArr[i2 * 3];
                            } else {
                                targetPoint[i2 * 3] = -sphereProcessor.owner.selectedResult.targetVertexArr[i2 * 3];
                            }
                            targetPoint[(i2 * 3) + 1] = -sphereProcessor.owner.selectedResult.targetVertexArr[(i2 * 3) + 1];
                            targetPoint[(i2 * 3) + 2] = sphereProcessor.owner.selectedResult.targetVertexArr[(i2 * 3) + 2];
                        }
                    }
                    sphereProcessor.owner.glSurfaceView.setTargetPointsInfo(targetPoint, sphereProcessor.owner.selectedResult.moveToIndex);
                    if (!(sphereProcessor.owner.mHandler == null || sphereProcessor.owner.selectedResult == null)) {
                        msg = sphereProcessor.owner.mHandler.obtainMessage(19, sphereProcessor.owner.selectedResult);
                        sphereProcessor.owner.mHandler.sendMessage(msg);
                    }
                    // For a selected frame with capture active, isReady is cleared and any pending
                    // message 2 is replaced. The send waits while CameraMessageHandler holds
                    // dataLock to add a picture to the engine.
                    if (sphereProcessor.owner.selectedResult.isSelected) {
                        if (sphereProcessor.owner.isCaptureActive) {
                            sphereProcessor.owner.isReady = false;
                            sphereProcessor.owner.mCameraHandler.removeMessages(2);
                            sphereProcessor.owner.mHandler.obtainMessage();

                            synchronized (sphereProcessor.owner.dataLock) {
                                sphereProcessor.owner.mCameraHandler.sendEmptyMessage(2);
                            }
                        } else {
                            sphereProcessor.owner.mHandler.removeMessages(7);
                            sphereProcessor.owner.mHandler.sendEmptyMessage(7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uninits the engine before init, so each call starts from fresh engine state. Orientation 0
     * or 180 selects full-circle mode and a grid of 64, and any other orientation a grid of 56. On
     * init failure the engine is uninit with true, the capture state is reset, and false is
     * returned.
     */
    final boolean start() {
        boolean zSuc;

        this.owner.sphereEngine.uninit(false);
        this.owner.isFullCircleMode = false;
        if (this.owner.mScreenOrientation == 0 || this.owner.mScreenOrientation == 180) {
            this.owner.isFullCircleMode = true;
        } else {
            this.owner.isFullCircleMode = false;
        }
        // init gets the preview and capture sizes, both view angles and the mode; the focal length
        // it then reports goes to the GL view.
        if (this.owner.sphereEngine.init(this.owner.mPreviewWidth, this.owner.mPreviewHeight, this.owner.mCaptureWidth, this.owner.mCaptureHeight, this.owner.horizontalViewAngle, this.owner.verticalViewAngle, this.owner.isFullCircleMode)) {
            this.owner.glSurfaceView.setFocusLen(this.owner.sphereEngine.getFocalLength());
            if (this.owner.isFullCircleMode) {
                SphereCaptureView.defaultGridSize = 64;
            } else {
                SphereCaptureView.defaultGridSize = 56;
            }
            zSuc= true;
        } else {
            this.owner.sphereEngine.uninit(true);
            this.owner.resetCaptureState();
            Log.d("CameraApp", "CameraSphereView Allocate memory fail, restart!");
            zSuc = false;
        }

        return zSuc;
    }
}
