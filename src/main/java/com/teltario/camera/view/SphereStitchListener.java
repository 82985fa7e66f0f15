/*
 * Handles the end of a sphere stitch for SphereCaptureView, but only when the view is neither
 * finishing nor released. It clears the progress bar, sets the power status to preview saving,
 * disables back, drops pending message 4 and resets the capture state and layout. With preview
 * time off it also rebuilds the capture view and restarts the camera preview on a surface texture
 * from the screen nail, then reapplies the app orientation.
 */
package com.teltario.camera.view;

import android.graphics.SurfaceTexture;
import android.util.Log;

import android.view.View;
import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.PowerControl;
import com.teltario.camera.config.PreviewTime;

final class SphereStitchListener
  implements StateListener
{
  final SphereCaptureView host;

  SphereStitchListener(SphereCaptureView host)
  {
    this.host = host;
  }

  @Override
  public final void onStateChanged(boolean state)
  {
    Log.d("CameraApp", "CameraSphereView  stitch succeed? " + true);
    if ((!this.host.isFinishing()) && (!this.host.isReleased()))
    {
      this.host.mProgressBar.setProgress(0);
      this.host.mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
      this.host.backButton.setEnabled(false);
      if (this.host.mHandler != null)
        this.host.mHandler.removeMessages(4);
      this.host.resetCaptureState();
      this.host.captureLayout.setVisibility(View.INVISIBLE);
      // The calibration thread is stopped first, and the capture view is set up again (dots
      // cleared, calibration restarted) only when preview time is off, so at most one runs.
      this.host.stopCalibrationThread();
      if (this.host.cameraModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
      {
        this.host.setupCaptureView();
        if (this.host.cam != null)
        {
          SurfaceTexture surfaceTexture = ((CameraScreenNail)this.host.appBridge.getScreenNail(true)).acquireSurfaceTexture(this.host.screenNailListener);
          // The texture is attached only when acquireSurfaceTexture returns one; preview starts
          // either way whenever a camera exists.
          if (surfaceTexture != null)
            this.host.cam.setPreviewTexture(surfaceTexture);
          this.host.cam.startPreview();
        }
      }
      // Orientation is reapplied whether or not preview was restarted.
      this.host.onOrientationChange(CameraAppController.getAppOrientation());
    }
  }
}
