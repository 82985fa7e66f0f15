package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runSwitching.
 */
enum TestServices$SWITCHING_STEP {
   C_WAIT,
   SWITCHING
}
