package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runComplexLeaving.
 */
enum TestServices$COMPLEX_LEAVING_STEP {
   C_SWITCH_TO_STILL,
   C_FOCUS,
   C_CAPTURE,
   C_CAPTURE_STOP,
   C_CLEAR_VIEWER,
   C_FOCUS1,
   C_CAPTURE1,
   C_CAPTURE_STOP1,
   C_CLEAR_VIEWER1,
   C_FOCUS2,
   C_CAPTURE2,
   C_CAPTURE_STOP2,
   C_CLEAR_VIEWER2,
   C_FOCUS3,
   C_RECORDING,
   C_RECORDING_STOP,
   C_CLOSE_CAMERA,
   C_OPEN_CAMERA
}
