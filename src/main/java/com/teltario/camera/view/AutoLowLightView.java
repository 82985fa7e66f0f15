/*
 * Still-capture view for the auto low-light mode that holds off leaving while a capture is
 * running. A back press or an activity pause that arrives mid-capture is recorded in a flag, and
 * the feature controller is opened instead. When the capture completes, the still view is reset on
 * the UI thread. A deferred back press then sends controller message 2; otherwise a deferred pause
 * replays onActivityPause2.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

public final class AutoLowLightView extends CameraStillView {
    /**
     * Set when back is pressed during a capture. It blocks further captures and makes
     * onCaptureComplete send controller message 2. Only resumeView clears it.
     */
    boolean backPressed;
    /**
     * Set by every onActivityPause2 call. If it is still set when a capture completes, the pause
     * is run again. onDispatch and resumeView clear it.
     */
    boolean captureRequested;

    public AutoLowLightView(CameraAppController cameraappcontroller, CameraModel cameramodel) {
        super(cameraappcontroller, cameramodel);
        backPressed = false;
        captureRequested = false;
    }
    @Override
    public CameraMode getCameraMode()
    {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getMode()
    {
        return Mode.AUTO_LOW_LIGHT;
    }

    public void onDispatch(boolean flag)
    {
        captureRequested = false;
        closeFeatureController();
        super.onDispatch(flag);
    }

    @Override
    public void resumeView(boolean flag)
    {
        super.resumeView(flag);
        backPressed = false;
        captureRequested = false;
    }

    public boolean onBackPressed()
    {
        boolean flag = super.onBackPressed();
        // A press is deferred only if the parent did not consume it and it lands during a capture.
        // It is then reported as consumed, so the default back handling does not run.
        if(!flag && cam != null && cam.isCapturing())
        {
            Log.v("CameraApp", "autolowlight, back pressed skip, busy~");
            backPressed = true;
            openFeatureController();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityPause2()
    {
        captureRequested = true;
        // The flag is set before this check. If capture is still running, onCaptureComplete calls
        // this method again, and that second call reaches super.onActivityPause2 once isCapturing
        // returns false.
        if(cam != null && cam.isCapturing())
            openFeatureController();
        else
            super.onActivityPause2();
    }

    @Override
    protected void startCapture()
    {
        // A new capture is refused while a self-shot view exists, while a capture is running, or
        // after a deferred back press. This way nothing starts once the view is set to close.
        if(shotsView != null || cam.isCapturing())
            Log.v("CameraApp", "autolowlight, capturing busy, return capture function");
        else
        if(backPressed)
            Log.v("CameraApp", "autolowlight, back pressed, don't allow capture again");
        else
            super.startCapture();
    }

    @Override
    protected void onCaptureComplete()
    {
        // The reset is posted before the deferred request is handled. A deferred back press takes
        // precedence over a pending pause.
        activity.runOnUiThread(new StillViewResetTask(this));
        if(backPressed)
        {
            Log.v("CameraApp", "autolowlight, close ap when finish capturing");
            ControllerMessages.sendEmptyMessage(mController, 2);
        } else
        if(captureRequested)
            onActivityPause2();
    }


}
