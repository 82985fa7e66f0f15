package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runComplex.
 */
enum TestServices$COMPLEX_STEP {
   C_SWITCH_TO_STILL,
   C_FOCUS,
   C_CAPTURE,
   C_CAPTURE_STOP,
   C_CLEAR_VIEWER,
   C_SWITCH_TO_VIDEO,
   C_RECORDING,
   C_RECORDING_STOP,
   C_CLEAR_VIEWER1
}
