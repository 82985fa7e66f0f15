package com.teltario.camera.view;

import android.view.View;

/**
 * Hides each side indicator only if it is VISIBLE. Flicker is turned off first, and INVISIBLE
 * keeps its layout space.
 */
final class HideIndicatorsRunnable implements Runnable {
    final PanoSelfieView view;

    HideIndicatorsRunnable(PanoSelfieView panoSelfieView) {
        this.view = panoSelfieView;
    }

    @Override
    public final void run() {
        if (this.view.panoBar != null) {
            if (this.view.panoBar.detailLayout.getVisibility() == View.VISIBLE) {
                this.view.animateFlicker(this.view.panoBar.detailLayout, false);
                this.view.panoBar.detailLayout.setVisibility(View.INVISIBLE);
            }
            if (this.view.panoBar.timerLayout.getVisibility() == View.VISIBLE) {
                this.view.animateFlicker(this.view.panoBar.timerLayout, false);
                this.view.panoBar.timerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
