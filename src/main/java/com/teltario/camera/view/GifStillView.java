/*
 * Runs the still-camera GIF mode screen on top of CameraStillView. Before preview it installs
 * GifPictureCallback as the camera's picture callback. It also shows the real-time tutorial cling
 * when that feature is enabled, and warns when no gallery app is present. tutorialShown marks a
 * tutorial that was requested and not yet closed, and tutorialPending is set once any cling has
 * been shown; together they send capture clicks to the tutorial instead. finishCapture and
 * buildBurstBundle are hooks that BurstGifView overrides.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase.CamPictureCallback;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.component.Cling;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.Utility;

public class GifStillView extends CameraStillView{
    boolean captureEnabled = false;
    boolean tutorialShown = false;
    boolean tutorialPending = false;
    protected CamPictureCallback mCamPictureCallback = new GifPictureCallback(this);
    /**
     * Set when the user stopped the capture; the last encoded frame then finishes it.
     */
    boolean waitForStop = false;

    public GifStillView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public final void onInit() {
        super.onInit();
    }

    @Override
    public final CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public final Mode getMode() {
        return Mode.GIF;
    }

    @Override
    public void onDispatch(boolean resume) {
        Log.v("CameraApp", "gif, onDispatch=" + resume);
        super.onDispatch(resume);
    }

    @Override
    protected final void prepareForPreview() {
        // Installed before the base preparation runs.
        if(cam != null)
            cam.setCamPictureCallback(mCamPictureCallback);
        super.prepareForPreview();

        if(FeatureEnabler.checkIsShowRealTimeTutorial()){
            showRealTimeTutorial();
        }

        if (!Utility.hasGalleryApp(mController.getActivity())) {
            showDialog(2131231630, 2131231631, 2131231631, DialogStyle.ID_OK);
        }
    }

    @Override
    protected void startCapture() {
        // Refuses a start while a capture is pending or the camera is capturing; a missing camera
        // does not block it here.
        if (pendingCapture == null && (cam == null || !cam.isCapturing())) {
            super.startCapture();
        } else {
            Log.v("CameraApp", "gif capturing busy, return capture function");
        }
    }

    @Override
    public void stopCapture() {
        super.stopCapture();
        // Sensors resume only after the base stop has finished.
        resumeSensors();
    }

    @Override
    protected final CamPictureCallback getPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    protected final Camera.Size getPreviewSize(int quality, int mode) {
        if(cam == null) return null;

        // Above 640 the base class picks the size; at or below it the camera picks, so a quality
        // of 480 calls cam.getPreviewSize(480, mode, true).
        if (quality > 640) {
            return super.getPreviewSize(quality, mode);
        } else {
            return cam.getPreviewSize(quality, mode, true);
        }
    }

    @Override
    protected void onBurstFrameReady(int i, final boolean isLongShot) {
        super.onBurstFrameReady(i, isLongShot);
    }

    protected Bundle buildBurstBundle(int i){
        // Casts the camera to CamStill. The information comes from the camera, and the index
        // argument is ignored.
        return ((CamStill) cam).getBurstPictureInformation();
    }

    private void showRealTimeTutorial() {
        // The first call marks the tutorial shown and sends code 96 with the GIF tutorial page.
        // Later calls, while it is still marked shown, only show a toast.
        if(tutorialShown){
            showToastResource(2131231197);
        }else{
            tutorialShown = true;
            Message msg = Utility.obtainMessage(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF, 0, 0, 96);
            com.teltario.camera.ControllerMessages.sendMessage(mController, msg);
        }
    }

    @Override
    public final void onCaptureClick() {
        Log.v("CameraApp", "gif, mCaptureEventListener, onCaptureClick");
        // Once a cling has been shown and the feature is on, a capture click shows the tutorial
        // instead of capturing. If the tutorial isn't currently shown, the cling is first marked
        // seen in the model.
        if(tutorialPending && FeatureEnabler.checkIsShowRealTimeTutorial()) {
            if (!tutorialShown) {
                CameraModel model = mModel;
                model.setClingShown(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF, true);
            }
            showRealTimeTutorial();
        }else{
            super.onCaptureClick();
        }
    }


    @Override
    protected final void dismissTutorialCling() {
        super.dismissTutorialCling();
        if(tutorialShown) mController.onDismissCling(null);
    }

    @Override
    public final void onActivityPause2() {
        super.onActivityPause2();
        // The cling is dismissed only if it is showing; both tutorial flags are then cleared for
        // the next resume.
        if(tutorialShown) mController.onDismissCling(null);
        tutorialPending = false;
        tutorialShown = false;
    }

    @Override
    protected final void onClingClosed(ClingPage cling) {
        super.onClingClosed(cling);
        if (cling.equals(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF)) {
            Log.v("CameraApp", "gif, GIF cling has been closed.");
            // Calls the base warnings directly, bypassing this class's override, and then shows
            // the focus view itself.
            super.showStorageAndBatteryWarnings();
            hideToast();
            tutorialShown = false;
            focusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void showStorageAndBatteryWarnings() {
        super.showStorageAndBatteryWarnings();
        focusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onClingShown(Cling cling) {
        super.onClingShown(cling);
        tutorialPending = true;
        focusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean onBackPressed() {
        boolean rt = super.onBackPressed();
        // Without a gallery app, back returns the camera to the previous mode after the base
        // handling. The base result is returned either way.
        if (!Utility.hasGalleryApp(mController.getActivity())) {
            Mode mode = mModel.getPreviousMode();
            mController.setCameraMode(mode);
        }
        return rt;
    }

    /**
     * Ends the GIF capture; the burst variant overrides it.
     */
    protected void finishCapture() {
    }
}
