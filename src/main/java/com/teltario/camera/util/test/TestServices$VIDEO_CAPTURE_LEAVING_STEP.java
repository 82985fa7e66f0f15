package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runVideoCaptureLeaving.
 */
enum TestServices$VIDEO_CAPTURE_LEAVING_STEP {
   C_SWITCH_TO_VIDEO,
   C_FOCUS,
   C_RECORDING,
   C_RECORDING_STOP,
   C_CLEAR_VIEWER,
   C_CLOSE_CAMERA,
   C_OPEN_CAMERA
}
