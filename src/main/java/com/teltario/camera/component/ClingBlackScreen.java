/*
 * A view that dims the screen with a black overlay and lifts it on touch, driven by three messages
 * on its own handler. Message 0 hides the overlay and schedules message 1 five seconds later.
 * Message 1 dims the overlay to 0.7 alpha, sends a hint and schedules message 2. Message 2 shows
 * the overlay at 0.8 alpha. Each hide and each show also sends fixed codes to the controller,
 * which must be set through setController before anything beyond a warning happens.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;

public final class ClingBlackScreen extends Cling {
   /**
    * onTouchEvent returns this flag, so touches are consumed only while the overlay is showing.
    */
   private boolean blackScreenEnabled = true;
   ClingBlackScreen blackScreenView = null;
   CameraAppController mController = null;
   String message = null;
   Handler mHandler = new ClingBlackScreenHandler(this);

   public ClingBlackScreen(Context context) {
      super(context, null, 0);
      this.blackScreenView = this;
   }

   public void setController(CameraAppController controller) {
      this.mController = controller;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      ControllerMessages.sendEmptyMessage(this.mController, 103);
      // Dropping any pending 1 and 2 restarts the cycle from the hide step, so repeated touches
      // keep the overlay hidden.
      this.mHandler.removeMessages(1);
      this.mHandler.removeMessages(2);
      this.mHandler.sendEmptyMessageDelayed(0, 10L);
      return this.blackScreenEnabled;
   }

   @Override
   public void setVisibility(int visibility) {
      // 0 is View.VISIBLE: becoming visible starts the cycle at the dim step, and any other value
      // hides the overlay at once.
      if(visibility == 0) {
         this.mHandler.sendEmptyMessage(1);
      } else {
         this.hideBlackScreen();
      }

      super.setVisibility(visibility);
   }

   public void cancelPendingMessages() {
      this.mHandler.removeMessages(2);
      this.mHandler.removeMessages(1);
      this.mHandler.removeMessages(0);
   }

   protected void hideBlackScreen() {
      // Clearing all three messages here means a hide also stops a dim or show that was already
      // scheduled.
      this.cancelPendingMessages();
      this.blackScreenEnabled = false;
      this.blackScreenView.setAlpha(0.0F);
      if(this.mController == null) {
         Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
      } else {
         ControllerMessages.sendEmptyMessage(this.mController, 100);
         ControllerMessages.sendEmptyMessage(this.mController, 101);
      }

   }

   protected void showBlackScreen() {
      this.blackScreenEnabled = true;
      this.blackScreenView.setAlpha(0.8F);
      if(this.mController == null) {
         Log.w("CameraApp", "ClingBlackScreen, Need controller to send message.");
      } else {
         ControllerMessages.sendEmptyMessage(this.mController, 99);
         ControllerMessages.sendEmptyMessage(this.mController, 102);
      }

   }
}
