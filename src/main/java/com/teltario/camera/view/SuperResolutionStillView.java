/*
 * Still view for super resolution that keeps a running capture alive through back presses and
 * activity pauses. A back press during a capture sets backPressed and opens the feature
 * controller; a pause during a capture sets captureDeferred. When the capture finishes,
 * onCaptureFinished either sends controller message 2 or replays the pause. Dispatch clears
 * captureDeferred and resume clears both flags, while backPressed blocks any further capture until
 * then.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;

public final class SuperResolutionStillView extends CameraStillView {  
    public SuperResolutionStillView(CameraAppController controller,
            CameraModel camModel) {
        super(controller, camModel);
    }

    @Override
    public final Mode getMode() {
        return Mode.SUPER_RESOLUTION;
    }
    
    @Override
    public final CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }
    
    @Override
    public final void onDispatch(boolean resume) {
        captureDeferred = false;
        
        // Close the feature view
        closeFeatureController();
        
        super.onDispatch(resume);
    }
    
    @Override
    public final void resumeView(boolean isPAUSE) {
        super.resumeView(isPAUSE);
        
        backPressed = false;
        captureDeferred = false;
        
    }

    @Override
    public final boolean onBackPressed() {
        boolean isHandle = super.onBackPressed();
        
        // This applies only when the base class did not consume the back press and a capture is
        // running; otherwise the base result is returned unchanged.
        if (isHandle == false && cam != null &&
                cam.isCapturing()) {
            Log.v("CameraApp", "superRes, back pressed skip, busy~");
            backPressed = true;
            openFeatureController();
            isHandle = true;
        }

        return isHandle;
    }
    
    @Override
    public final void onActivityPause2() {
        // The flag is set before the capture check so that, if a capture is running,
        // onCaptureFinished calls this method again. If no capture is running by then, the call
        // falls through to the base pause.
        captureDeferred = true;
        
        if (cam != null &&
                cam.isCapturing()) {
            if (shutterSoundResumed == false) {
                resumeAudioShutterSound();
            }
            openFeatureController();
        } else {
            super.onActivityPause2();
        }
    }    
    
    @Override
    protected final void startCapture() {

        // cam must be non-null here. A pending or running capture turns the request into a no-op.
        if (pendingCapture != null || cam.isCapturing()) {
            Log.v("CameraApp", "superRes, capturing busy, return capture function");
            return;
        }            
        
        //To normal capture flow
        if (backPressed) {
            Log.v("CameraApp", "superRes, back pressed, don't allow capture again");
        } else {
            super.startCapture();
        }
    }
        
    @Override
    protected final void onCaptureFinished() {
        // The reset runs on the UI thread, while the back and deferred-pause handling below runs
        // on the calling thread.
        activity.runOnUiThread(new SuperResolutionResetRunnable(this));

        if (backPressed) {
            // Close AP when finish capturing if back keyed was pressed.
            Log.v("CameraApp", "superRes, close ap when finish capturing");
            ControllerMessages.sendEmptyMessage(
                    mController, 2);
        } else if (captureDeferred) {
            onActivityPause2();
        }
    }
    
    boolean backPressed = false;
    
    boolean captureDeferred = false;    

}
