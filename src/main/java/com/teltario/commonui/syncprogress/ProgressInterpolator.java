package com.teltario.commonui.syncprogress;

import android.animation.TimeInterpolator;

/**
 * Exponential curve for the bar's 1..2 progress: 2^input - 1, so 0 maps to 0 and 1 to 1 while the
 * segments speed up toward the end of each cycle.
 */
final class ProgressInterpolator implements TimeInterpolator {
  public final float getInterpolation(float input) {
    return (float) Math.pow(2.0D, input) - 1.0F;
  }
}
