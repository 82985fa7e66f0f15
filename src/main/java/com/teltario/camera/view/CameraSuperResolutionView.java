/*
 * Super-resolution still mode that keeps a running capture from being cut short. Pressing back
 * during capture is consumed, shows a waiting alert and blocks new captures. A pause during
 * capture only shows the alert. When onPictureCallbackDone runs, the alert is dismissed, and then
 * a pending back sends message 2 to the controller or a pending pause is replayed.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

public class CameraSuperResolutionView  extends CameraStillView {

    public CameraSuperResolutionView(CameraAppController baseApp, CameraModel baseModel) {
        super(baseApp,baseModel);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.SUPER_RESOLUTION;
    }

    /**
     * Set by back during capture; mActivityPause records a pause requested during capture. Both
     * are cleared on resume.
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
        boolean consume =  super.onBackPressed();
        if(!consume && mCam != null && mCam.isCapturing()) {
            Log.v("CameraApp", "superRes, back pressed skip, busy~");
            mBackKeyPressed = true;
            showWaitingAlert();
            consume = true;
        }
        return consume;
    }

    @Override
    public void onActivityPause() {
        mActivityPause = true;
        // The capture is not stopped; the pause is retried from onPictureCallbackDone.
        if (mCam != null && mCam.isCapturing()) {
            showWaitingAlert();
        } else {
            super.onActivityPause();
        }
    }

    @Override
    protected void startCapture() {
        // Refuses to start while a progress control exists, a capture is running, or back has been
        // pressed.
        if (mProgressControl != null || mCam.isCapturing()) {
            Log.v("CameraApp", "superRes, capturing busy, return capture function");
        } else if (mBackKeyPressed) {
            Log.v("CameraApp", "superRes, back pressed, don't allow capture again");
        } else {
            super.startCapture();
        }
    }

    @Override
    protected void onPictureCallbackDone() {
        this.mApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitingAlert();
            }
        });
        // A pending back takes priority over a pending pause; the replayed onActivityPause reaches
        // the parent pause only if the camera no longer reports capturing.
        if (mBackKeyPressed) {
            Log.v("CameraApp", "superRes, close ap when finish capturing");
            MainHandler.sendEmptyMessage(mController, 2);
        } else if (mActivityPause) {
            this.onActivityPause();
        }
    }
}
