package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runVideoCapture.
 */
enum TestServices$VIDEO_CAPTURE_STEP {
   C_SWITCH_TO_VIDEO,
   C_FOCUS,
   C_RECORDING,
   C_RECORDING_STOP,
   C_CLEAR_VIEWER,
   C_END
}
