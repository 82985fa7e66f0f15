package com.teltario.camera.util.test;

/**
 * Runs one pass of the current test. The type of the static mTestMode decides which run method
 * handles it.
 */
class TestServices$1 implements Runnable {
   final TestServices this$0;

   TestServices$1(TestServices services) {
      this.this$0 = services;
   }

   @Override
   public void run() {
      // A null mHandler means no pass should run.
      if(this.this$0.mHandler == null) {
         TestServices.dumpLog("CameraApp", "services, run return");
      } else {
         if(this.this$0.mController != null) {
            // Skips the pass while the controller is dispatching.
            if(this.this$0.mController.isDispatching()) {
               TestServices.dumpLog("CameraApp", "services, closed!!!!!!!!!!!!!!!!!!!!!!");
               return;
            }
         }

         // The shutter animation and burst are prepared before every pass, whatever the mode.
         this.this$0.prepareShutterAnimation();
         this.this$0.prepareBurst();
         TestServices.dumpLog("CameraApp", "services, run enter");
         // These checks are independent, but a value belongs to only one enum type, so at most one
         // method runs. A null mTestMode runs none.
         if(TestServices.mTestMode instanceof TestServices$MULTIPLE_ENTRY_STEP) {
            this.this$0.runMultipleEntry();
         }

         if(TestServices.mTestMode instanceof TestServices$COMPLEX_STEP) {
            this.this$0.runComplex();
         }

         if(TestServices.mTestMode instanceof TestServices$COMPLEX_LEAVING_STEP) {
            this.this$0.runComplexLeaving();
         }

         if(TestServices.mTestMode instanceof TestServices$SWITCHING_STEP) {
            this.this$0.runSwitching();
         }

         if(TestServices.mTestMode instanceof TestServices$STILL_CAPTURE_STEP) {
            this.this$0.runStillCapture();
         }

         if(TestServices.mTestMode instanceof TestServices$VIDEO_CAPTURE_STEP) {
            this.this$0.runVideoCapture();
         }

         if(TestServices.mTestMode instanceof TestServices$VIDEO_RECORD_CAPTUREIMAGE_STEP) {
            this.this$0.runVideoRecordCaptureImage();
         }

         if(TestServices.mTestMode instanceof TestServices$STILL_SWITCH_CAPTURE_STEP) {
            this.this$0.runStillSwitchCapture();
         }

         if(TestServices.mTestMode instanceof TestServices$VIDEO_SWITCH_CAPTURE_STEP) {
            this.this$0.runVideoSwitchCapture();
         }

         if(TestServices.mTestMode instanceof TestServices$STILL_CAPTURE_LEAVING_STEP) {
            this.this$0.runStillCaptureLeaving();
         }

         if(TestServices.mTestMode instanceof TestServices$VIDEO_CAPTURE_LEAVING_STEP) {
            this.this$0.runVideoCaptureLeaving();
         }

         if(TestServices.mTestMode instanceof TestServices$VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP) {
            this.this$0.runVideoRecordCaptureImageLeaving();
         }

         if(TestServices.mTestMode instanceof TestServices$PAD_LANDSCAPE_SWITCHING_STEP) {
            this.this$0.runPadLandscapeSwitching();
         }

         if(TestServices.mTestMode instanceof TestServices$BURST_REVIEW_STEP) {
            this.this$0.runBurstReview();
         }

      }
   }
}
