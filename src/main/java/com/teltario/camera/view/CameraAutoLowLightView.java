/*
 * A still-capture view for auto low light that lets a running capture finish when the user presses
 * back or the activity pauses. During a capture, back and pause only show a waiting alert and set
 * mBackKeyPressed or mActivityPause. onPictureCallbackDone then dismisses the alert and carries
 * out the deferred action: message 2 to the controller after a back press, or a second
 * onActivityPause after a pause. Resume and dispatch reset the flags.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

public class CameraAutoLowLightView extends CameraStillView {

    private static final String TAG = "CameraApp";

    /**
     * Set when back is pressed mid-capture; until onViewResume clears it, startCapture refuses to
     * start again.
     */
    boolean mBackKeyPressed = false;
    
    // set while the activity is paused, so the pause can be finished after capturing
    boolean mActivityPause = false;

    public CameraAutoLowLightView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }
    
    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }
    
    @Override
    public Mode getBaseViewMode() {
        return Mode.AUTO_LOW_LIGHT;
    }

    /**
     * Clears the pause flag and the alert before the superclass tears the view down.
     */
    @Override
    public void onDispatch(boolean switchCam) {
        mActivityPause = false;
        
        dismissWaitingAlert();

        super.onDispatch(switchCam);
    }
    
    @Override
    public void onViewResume(boolean showBlank) {
        super.onViewResume(showBlank);

        mBackKeyPressed = false;
        mActivityPause = false;
        
        showShutterOpenAnimation();
    }
    
    /**
     * The superclass handles back first. The press is swallowed and remembered only if the
     * superclass declines and a capture is running.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = super.onBackPressed();
        
        if (result) {
            return result;
        }
        
        if (mCam != null && mCam.isCapturing()) {
            Log.v(TAG, "autolowlight, back pressed skip, busy~");
            mBackKeyPressed = true;
            showWaitingAlert();
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * The flag is set first so onPictureCallbackDone can call this again after the capture. Once
     * isCapturing reports false, that second call reaches the superclass pause.
     */
    @Override
    public void onActivityPause() {
        mActivityPause = true;
        
        if (mCam != null && mCam.isCapturing()) {
            showWaitingAlert();
        } else {
            super.onActivityPause();
        }
    }
    
    @Override
    protected void startCapture() {
        // don't allow capture action repeatedly
        if (mProgressControl != null || mCam.isCapturing()) {
            Log.v(TAG, "autolowlight, capturing busy, return capture function");
            return;
        }
        
        if (mBackKeyPressed) {
            // if back key had been pressed(waiting dialog displayed), don't allow start again
            Log.v(TAG, "autolowlight, back pressed, don't allow capture again");
            return;
        } 
        
        super.startCapture();
    }
    
    /**
     * The alert is dismissed through runOnUiThread, while the deferred handling runs on the
     * calling thread; a back press takes priority over a pause.
     */
    @Override
    protected void onPictureCallbackDone() {
        
        mApp.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                dismissWaitingAlert();
            }
        });

        if (mBackKeyPressed) {
            Log.v(TAG, "autolowlight, close ap when finish capturing");
            MainHandler.sendEmptyMessage(mController, 2);
        } else if (mActivityPause) {
            onActivityPause();
        }
    }
}
