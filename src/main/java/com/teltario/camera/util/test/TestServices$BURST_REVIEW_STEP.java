package com.teltario.camera.util.test;

/**
 * A constant of this type in mTestMode makes passes call runBurstReview.
 */
enum TestServices$BURST_REVIEW_STEP {
   C_REVIEW
}
