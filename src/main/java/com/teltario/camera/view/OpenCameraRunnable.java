/*
 * Opens a camera for a CameraVideoView that has none. It builds a CamBase through CamBaseFactory
 * and, if the view can still handle events, sets up picture sizes and initialises it. On success
 * it attaches the view's video and picture callbacks and posts message 27 to the controller; on
 * failure it closes the camera, clears the field and sends message 2.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBaseFactory;

final class OpenCameraRunnable
  implements Runnable
{
  final CameraVideoView host;

  OpenCameraRunnable(CameraVideoView host)
  {
    this.host = host;
  }

  @Override
  public final void run()
  {
    Log.v("CameraApp", "video, mOpeningCameraRunnable run" + this.host.instanceId);
    if (this.host.cam == null)
    {
      if (this.host.canHandleEvents())
        this.host.mController.resumeScreenLock();
      this.host.cam = CamBaseFactory.getCamBase(this.host.getCameraMode(), this.host.mModel.getMode(), this.host.mController, this.host.mModel);
      // A view that stopped handling events while the camera was being built keeps the new camera
      // in cam without initialising it.
      if (!this.host.canHandleEvents())
      {
        Log.v("CameraApp", "video, mOpeningCameraRunnable interrupt, state=" + this.host.windowState + this.host.instanceId);
      }
      else
      {
        CameraModel.setXFlashMode(CameraAppController.isUsingXFlash());
        // Both picture-size steps run before the check; onInit is only tried when at least one
        // returned true, and a null camera leads to the failure branch.
        boolean updated = (this.host.cam != null) ? this.host.mModel.initPictureSize(this.host.cam.getParameters()) : false;
        boolean loaded = (this.host.cam != null) ? this.host.mModel.applyPictureSize(this.host.activity, this.host.cam.getParameters()) : false;
        if ((updated | loaded) && (this.host.cam != null) && (this.host.cam.onInit()))
        {
          this.host.cam.setCallback(this.host.videoCallback);
          this.host.cam.setCamPictureCallback(this.host.mCamPictureCallback);
          if (this.host.mController != null)
          {
            // Any queued message 27 is removed first, so only one is pending.
            ControllerMessages.removeMessages(this.host.mController, 27);
            ControllerMessages.sendEmptyMessage(this.host.mController, 27);
          }
        }
        else
        {
          if (this.host.cam != null)
            this.host.cam.close();
          this.host.cam = null;
          Log.v("CameraApp", "video, mOpeningCameraRunnable interrupt, cam init failed, close app");
          ControllerMessages.sendEmptyMessage(this.host.mController, 2);
        }
      }
    }
  }
}
