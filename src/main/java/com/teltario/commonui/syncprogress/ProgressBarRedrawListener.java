/*
 * Invalidates the wrapped progress bar on each animator frame, so the bar is redrawn as the
 * animated value advances.
 */
package com.teltario.commonui.syncprogress;

import android.animation.ValueAnimator;

final class ProgressBarRedrawListener implements ValueAnimator.AnimatorUpdateListener {
  final ButteryProgressBar progressBar;

  ProgressBarRedrawListener(ButteryProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  public final void onAnimationUpdate(ValueAnimator animation) {
    progressBar.invalidate();
  }
}
