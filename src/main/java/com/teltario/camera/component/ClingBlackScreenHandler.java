/*
 * Runs the black screen's timed steps on the owner's handler, reading and writing the owner's
 * fields directly.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

final class ClingBlackScreenHandler extends Handler {
   final ClingBlackScreen owner;

   ClingBlackScreenHandler(ClingBlackScreen clingBlackScreen) {
      this.owner = clingBlackScreen;
   }

   @Override
   public void handleMessage(Message msg) {
      // Without a controller every message is dropped, including the hide step that a touch posts.
      if(this.owner.mController == null) {
         Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
      } else {
         switch(msg.what) {
         case 0:
            this.owner.hideBlackScreen();
            // This is posted after hideBlackScreen because that call clears all pending messages;
            // posted earlier, it would be removed at once.
            this.owner.mHandler.sendEmptyMessageDelayed(1, 5000L);
            return;
         case 1:
            this.owner.blackScreenView.setAlpha(0.7F);
            int duration = 60;
            if(this.owner.message == null) {
               Resources resources = this.owner.mController.getActivity().getResources();
               // The hint text is loaded once and cached on the owner.
               this.owner.message = resources.getString(2131231219);
            }

            Message hintMessage = Utility.obtainMessage(this.owner.message, 0, 0, duration);
            ControllerMessages.sendMessage(this.owner.mController, hintMessage);
            // Step 2 runs 5000 ms later and restores the 0.8 alpha overlay.
            this.owner.mHandler.sendEmptyMessageDelayed(2, 5000L);
            return;
         case 2:
            this.owner.showBlackScreen();
            return;
         default:
            return;
         }
      }

   }
}
