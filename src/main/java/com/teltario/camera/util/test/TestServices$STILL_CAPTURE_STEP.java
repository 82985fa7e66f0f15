package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runStillCapture.
 */
enum TestServices$STILL_CAPTURE_STEP {
   C_WAIT,
   C_FOCUS,
   C_CAPTURE,
   C_CAPTURE_STOP,
   C_CLEAR_VIEWER,
   C_END
}
