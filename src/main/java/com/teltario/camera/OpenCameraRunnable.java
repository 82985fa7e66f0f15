/*
 * Opens the app's camera by id if none is held yet. It then sets the display orientation and posts
 * the preview start to the UI thread. If no camera can be obtained, it posts a runnable that
 * finishes after a toast and stops there, without setting orientation.
 */
package com.teltario.camera;

import android.hardware.Camera;
import android.util.Log;

final class OpenCameraRunnable implements Runnable {
   final MirrorApp app;

   OpenCameraRunnable(MirrorApp app) {
      this.app = app;
   }

   @Override
   public final void run() {
      if(this.app.mCamera == null) {
         Log.v(MirrorApp.TAG, "open camera start");

         try {
            this.app.mCamera = Camera.open(this.app.mCameraId);
         } catch (Exception e) {
            Log.v(MirrorApp.TAG, "cannot get camera");
         }

         // Covers both an exception from Camera.open and a null result, since the exception is
         // only logged.
         if(this.app.mCamera == null) {
            this.app.runOnUiThread(new FinishAfterToast(this));
            return;
         }
      } else {
         Log.v(MirrorApp.TAG, "camera already exist");
      }

      // Runs for a newly opened camera and for one already held, so orientation is reapplied each
      // time this task runs.
      MirrorApp.setCameraDisplayOrientation(this.app, this.app.mCameraId, this.app.mCamera);
      this.app.runOnUiThread(new StartPreviewRunnable(this));
      Log.v(MirrorApp.TAG, "open camera end");
   }
}
