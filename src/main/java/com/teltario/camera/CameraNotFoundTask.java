/*
 * Runnable that reports a missing camera by passing the handler's controller to the not-found
 * utility with the flag false.
 */
package com.teltario.camera;

import com.teltario.camera.util.CameraNotFoundUtil;

final class CameraNotFoundTask implements Runnable {
   final CameraHandler holder;

   CameraNotFoundTask(CameraHandler handler) {
      this.holder = handler;
   }

   @Override
   public final void run() {
      CameraNotFoundUtil.handleCameraNotFound(this.holder.mController, false);
   }
}
