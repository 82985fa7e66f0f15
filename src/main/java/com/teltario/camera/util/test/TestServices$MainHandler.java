package com.teltario.camera.util.test;

import android.os.Handler;
import android.os.Message;

/**
 * Handles no messages itself and defers everything to Handler's default handling.
 */
public class TestServices$MainHandler extends Handler {
   final TestServices this$0;

   protected TestServices$MainHandler(TestServices services) {
      this.this$0 = services;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
   }
}
