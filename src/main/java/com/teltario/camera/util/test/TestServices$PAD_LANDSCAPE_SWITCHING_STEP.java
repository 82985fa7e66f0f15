package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runPadLandscapeSwitching.
 */
enum TestServices$PAD_LANDSCAPE_SWITCHING_STEP {
   C_WAIT,
   SWITCHING
}
