package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runStillSwitchCapture.
 */
enum TestServices$STILL_SWITCH_CAPTURE_STEP {
   C_SWITCH_TO_STILL,
   C_FOCUS,
   C_CAPTURE,
   C_CAPTURE_STOP,
   C_CLEAR_VIEWER,
   C_SWITCH_CAMERA
}
