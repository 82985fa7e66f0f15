package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runStillCaptureLeaving.
 */
enum TestServices$STILL_CAPTURE_LEAVING_STEP {
   C_SWITCH_TO_STILL,
   C_FOCUS,
   C_CAPTURE,
   C_CAPTURE_STOP,
   C_CLEAR_VIEWER,
   C_CLOSE_CAMERA,
   C_OPEN_CAMERA
}
