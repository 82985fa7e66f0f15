/*
 * Handler tied to a DummyService that passes every message to the base Handler implementation.
 */
package com.teltario.camera;

import android.os.Handler;
import android.os.Message;

final class DummyHandler extends Handler {
   final DummyService service;

   DummyHandler(DummyService service) {
      this.service = service;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
   }
}
