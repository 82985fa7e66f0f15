package com.teltario.camera.util.test;

/**
 * Runs runMultipleEntry directly, without the mHandler or dispatching checks.
 */
class TestServices$2 implements Runnable {
   final TestServices this$0;

   TestServices$2(TestServices services) {
      this.this$0 = services;
   }

   @Override
   public void run() {
      this.this$0.runMultipleEntry();
   }
}
