/*
 * Background task that waits for the shared camera holder to let go of its camera. It
 * force-releases at once when the holder reports more than one user. Otherwise it polls every 100
 * ms and force-releases on the first poll when forceClose is set, or at the 50th poll. It stops
 * waiting early when the camera manager reports the user locked. Any exception is logged rather
 * than thrown.
 */
package com.teltario.camera;

import android.util.Log;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;

final class ClosingCameraRunnable implements Runnable {
   boolean forceClose = false;

   public ClosingCameraRunnable(boolean forceClose) {
      this.forceClose = forceClose;
   }

   @Override
   public final void run() {
      Log.v("CameraApp", "CameraThread ClosingCameraRunnable run");

      try {
         int count;
         // Several users means a normal close may never come, so the release is forced before
         // waiting starts.
         if(CamHolder.instance().getUser() > 1) {
            Log.v("CameraApp", "CameraThread user > 1, camera force release");
            CamHolder.instance().forceRelease();
         }

         // poll until the camera is closed, forcing the release after about five seconds
         for(count = 0; CamHolder.instance().get() != null; ++count) {
            try {
               Thread.sleep(100L);
            } catch (Exception e) {
               ;
            }

            Log.v("CameraApp", "CameraThread wait camera closing, count=" + count);
            // A locked user ends the wait without a release, so the camera can still be held when
            // the loop exits.
            if (CameraManager.instance().isUserLocked()) {
               break;
            }

            // With forceClose set, the camera is released after a single 100 ms wait rather than
            // after the full count.
            if (this.forceClose || count >= 50) {
               CamHolder.instance().forceRelease();
               break;
            }
         }

         Log.v("CameraApp", "CameraThread is camera closed");
      } catch (Exception e) {
         Log.e("CameraApp", "CameraThread error", e);
      }
   }
}
