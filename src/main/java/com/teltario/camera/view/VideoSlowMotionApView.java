/*
 * Video view for the slow-motion AP mode that holds off leaving or restarting capture while a
 * recording runs. A back press during capture is deferred by opening the feature controller, and
 * it blocks new captures until resumeView. An activity pause during capture stops the recording
 * instead of running the parent's pause. When capture finishes, the feature controller is closed,
 * the bar is re-enabled and unpaused, and a refresh task runs on the UI thread.
 */
package com.teltario.camera.view;

import android.util.Log;
import android.view.KeyEvent;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.util.Utility;

public final class VideoSlowMotionApView extends CameraVideoView {

    /**
     * Set when back is pressed during capture, and it makes startCapture refuse until resumeView
     * clears it.
     */
    boolean backPressed;
    /**
     * Set by onActivityPause2; onDispatch and resumeView clear it.
     */
    boolean captureRequested;
    /**
     * Built once in the constructor and posted to the UI thread after every finished capture.
     */
    Runnable uiRefreshRunnable;

    public VideoSlowMotionApView(CameraAppController cameraappcontroller, CameraModel cameramodel) {
        super(cameraappcontroller, cameramodel);
        backPressed = false;
        captureRequested = false;
        uiRefreshRunnable = new PreviewStartRunnable2(this);
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_VIDEO;
    }

    @Override
    public Mode getMode() {
        return Mode.VIDEO_SLOW_MOTION_AP;
    }

    public void onDispatch(boolean exit) {
        captureRequested = false;
        closeFeatureController();
        super.onDispatch(exit);
    }

    @Override
    public void resumeView(boolean ignorePause) {
        super.resumeView(ignorePause);
        backPressed = false;
        captureRequested = false;
    }

    public boolean onBackPressed() {
        boolean flag = super.onBackPressed();

        // The parent's result is kept unless the press was unconsumed and came during a capture.
        // In that case it is deferred and reported as handled.
        if (flag || cam == null || !cam.isCapturing()) {
        } else {
            Log.v("CameraApp", "SlowMotionAP, back pressed skip, busy~");
            backPressed = true;
            openFeatureController();
            flag = true;
        }
        return flag;
    }


    @Override
    public void onActivityPause2() {
        captureRequested = true;

        // During capture the pause stops the recording rather than pausing. stopCapture also opens
        // the feature controller.
        if (cam != null && cam.isCapturing())
            stopCapture();
        else
            super.onActivityPause2();
    }


    @Override
    protected void startCapture() {
        // Refuses while a self-shot view exists, while capturing, or after a deferred back press.
        if (shotsView != null || cam.isCapturing())
            Log.v("CameraApp", "SlowMotionAP, capturing busy, return capture function");
        else
        if (backPressed)
            Log.v("CameraApp", "SlowMotionAP, back pressed, don't allow capture again");
        else
            super.startCapture();
    }


    @Override
    public void stopCapture() {
        // The feature controller opened here is closed again in onCaptureFinished.
        openFeatureController();
        super.stopCapture();
    }


    @Override
    protected void onCaptureFinished(boolean requestFinished, int error) {
        closeFeatureController();
        if (barView != null) {
            barView.setEnabled(true);
            barView.setPausedState(false);
        }

        activity.runOnUiThread(uiRefreshRunnable);
    }


    @Override
    protected void handleVolumeKey(int keycode) {
        // Super is not called, so keys here only close popups; volume keys do
        // so only when set to zoom.
        if (keycode == KeyEvent.KEYCODE_FOCUS)
            closePopups(ClosePopupRequester.PRESS_HW_FOCUS_KEY);
        else
            if (Utility.isVolumeKey(keycode) && VolumeKey.VOLUMEKEY_ZOOM == mModel.getVolumeKey())
            closePopups(ClosePopupRequester.ZOOM_IN_OUT);
    }
}
