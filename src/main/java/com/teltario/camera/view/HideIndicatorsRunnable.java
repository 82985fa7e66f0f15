package com.teltario.camera.view;

/**
 * Hides each side indicator only if it is VISIBLE (0). Flicker is turned off first, and INVISIBLE
 * (4) keeps its layout space.
 */
final class HideIndicatorsRunnable implements Runnable {
    final PanoSelfieView view;

    HideIndicatorsRunnable(PanoSelfieView panoSelfieView) {
        this.view = panoSelfieView;
    }

    @Override
    public final void run() {
        if (this.view.panoBar != null) {
            if (this.view.panoBar.detailLayout.getVisibility() == 0) {
                this.view.animateFlicker(this.view.panoBar.detailLayout, false);
                this.view.panoBar.detailLayout.setVisibility(4);
            }
            if (this.view.panoBar.timerLayout.getVisibility() == 0) {
                this.view.animateFlicker(this.view.panoBar.timerLayout, false);
                this.view.panoBar.timerLayout.setVisibility(4);
            }
        }
    }
}
