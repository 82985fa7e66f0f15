/*
 * Slow-motion video mode that holds off leaving while a recording is in progress. Pressing back
 * during capture is consumed, shows a waiting alert and blocks later captures until the view
 * resumes. Pausing the activity during capture stops the recording. The real pause then runs from
 * mEffectRecordingStopRunnable on the UI thread once stopping completes.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;

public class CameraSlowMotionAPView extends CameraVideoView {

    public CameraSlowMotionAPView(CameraAppController baseApp, CameraModel baseModel) {
        super(baseApp, baseModel);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_VIDEO;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.VIDEO_SLOW_MOTION_AP;
    }

    /**
     * Set by back during capture and cleared on resume; mActivityPause marks a pause that must be
     * completed after the recording stops.
     */
    boolean mBackKeyPressed = false;
    boolean mActivityPause = false;

    @Override
    public void onDispatch(boolean isLastView) {
        mActivityPause = false;
        dismissWaitingAlert();
        super.onDispatch(isLastView);
    }

    @Override
    public void onViewResume(boolean isActivityResume) {
        super.onViewResume(isActivityResume);
        mBackKeyPressed = false;
        mActivityPause = false;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = super.onBackPressed();
        // Takes over back only when the parent did not consume it and the camera is capturing.
        if (!consume && mCam != null && mCam.isCapturing()) {
            Log.v("CameraApp", "SlowMotionAP, back pressed skip, busy~");
            mBackKeyPressed = true;
            showWaitingAlert();
            consume = true;
        }
        return consume;
    }

    @Override
    public void onActivityPause() {
        mActivityPause = true;
        // While capturing, only stopCapture runs here, and the parent pause is left to the stop
        // runnable.
        if (mCam != null && mCam.isCapturing()) {
            stopCapture();
        } else {
            super.onActivityPause();
        }
    }

    @Override
    protected void startCapture() {
        // Refuses to start while a progress control exists, a capture is running, or back has been
        // pressed.
        if (mProgressControl != null || mCam.isCapturing()) {
            Log.v("CameraApp", "SlowMotionAP, capturing busy, return capture function");
        } else if (mBackKeyPressed) {
            Log.v("CameraApp", "SlowMotionAP, back pressed, don't allow capture again");
        } else {
            super.startCapture();
        }
    }

    @Override
    public void stopCapture() {
        showWaitingAlert();
        super.stopCapture();
    }

    @Override
    protected void onEffectRecordingStopFunction(boolean afterStartSuccess, boolean isCountDown, int timerTime) {
        dismissWaitingAlert();
        if (mBarView != null) {
            mBarView.setEnabled(true);
            mBarView.setPause(false);
        }
        this.mApp.runOnUiThread(mEffectRecordingStopRunnable);
    }
    /**
     * Completes a deferred pause through the parent's onActivityPause; otherwise, when preview
     * time is off, it restarts the preview.
     */
    Runnable mEffectRecordingStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivityPause) {
                CameraSlowMotionAPView.super.onActivityPause();
            } else if (mModel != null && mModel.getVideoPreviewTime() == PreviewTime.PREVIEW_OFF) {
                startPreview();
            }
        }
    };
}
