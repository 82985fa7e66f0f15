package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runMultipleEntry.
 */
enum TestServices$MULTIPLE_ENTRY_STEP {
   C_SEND_STILL,
   C_SEND_VIDEO
}
