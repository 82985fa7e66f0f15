/*
 * Opens and initialises the still view's camera when none is open. It builds a camera object from
 * the factory, sizes pictures from its parameters and runs onInit. It then applies the picture
 * size, installs the capture and picture callbacks, and replaces any queued controller message 27
 * with a new one. If an init step fails, the camera is closed, cam is cleared and message 2 goes
 * to the controller. If the view cannot handle events after the factory call, the method returns
 * with the new cam left in place.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBaseFactory;

final class OpenCameraRunnable2 implements Runnable {
    final CameraStillView view;

    OpenCameraRunnable2(CameraStillView cameraStillView) {
        this.view = cameraStillView;
    }

    public final void run() {
        Log.v("CameraApp", "still, mOpeningCameraRunnable run");
        if (this.view.cam == null) {
            if (this.view.canHandleEvents()) {
                this.view.mController.resumeScreenLock();
            }
            // cam is assigned before the second canHandleEvents check, so an early return below
            // leaves it set, and a later run then skips opening entirely.
            this.view.cam = CamBaseFactory.getCamBase(this.view.getCameraMode(), this.view.mModel.getMode(), this.view.mController, this.view.mModel);
            if (this.view.canHandleEvents()) {
                boolean initialised;
                long startTime = System.currentTimeMillis();
                CameraModel.setXFlashMode(CameraAppController.isUsingXFlash());
                if (this.view.cam != null) {
                    initialised = this.view.mModel.initPictureSize(this.view.cam.getParameters());
                } else {
                    initialised = false;
                }
                Log.v("CameraApp", "still, UpdateRunnable initialisePictureSize=" + initialised);
                // The assignment inside the condition lets initialised record onInit's result for
                // the failure log; onInit is not called at all when picture-size setup failed.
                if (initialised && this.view.cam != null && (initialised = this.view.cam.onInit())) {
                    Log.v("CameraApp", "still initialisePicture time==" + (System.currentTimeMillis() - startTime));
                    startTime = System.currentTimeMillis();
                    this.view.mModel.applyPictureSize(this.view.activity, this.view.cam.getParameters());
                    Log.v("CameraApp", "still initialiseVideo time==" + (System.currentTimeMillis() - startTime));
                    this.view.cam.setCallback(this.view.getCaptureCallback());
                    this.view.cam.setCamPictureCallback(this.view.getPictureCallback());
                    // Removing first drops any message 27 still queued from before, so handlers
                    // see this one instead of a backlog.
                    ControllerMessages.removeMessages(this.view.mController, 27);
                    ControllerMessages.sendEmptyMessage(this.view.mController, 27);
                } else {
                    Log.v("CameraApp", "still, UpdateRunnable mCam.onInit=" + initialised);
                    if (this.view.cam != null) {
                        this.view.cam.close();
                    }
                    this.view.cam = null;
                    Log.v("CameraApp", "still, mOpeningCameraRunnable interrupt, cam init failed, close app");
                    ControllerMessages.sendEmptyMessage(this.view.mController, 2);
                    return;
                }
            } else {
                Log.v("CameraApp", "still, mOpeningCameraRunnable interrupt, state=" + this.view.windowState);
                return;
            }
        }
        Log.v("CameraApp", "still mOpeningCameraRunnable end");
    }
}
