package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runVideoRecordCaptureImageLeaving.
 */
enum TestServices$VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP {
   C_SWITCH_TO_VIDEO,
   C_RECORDING,
   C_FOCUS,
   C_CAPTURE1,
   C_CAPTURE2,
   C_CAPTURE3,
   C_CAPTURE4,
   C_CAPTURE5,
   C_RECORDING_STOP,
   C_CLEAR_VIEWER,
   C_CLOSE_CAMERA,
   C_OPEN_CAMERA
}
