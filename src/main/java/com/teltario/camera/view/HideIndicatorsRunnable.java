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
            if (this.view.panoBar.leftIndicator.getVisibility() == 0) {
                this.view.animateFlicker(this.view.panoBar.leftIndicator, false);
                this.view.panoBar.leftIndicator.setVisibility(4);
            }
            if (this.view.panoBar.rightIndicator.getVisibility() == 0) {
                this.view.animateFlicker(this.view.panoBar.rightIndicator, false);
                this.view.panoBar.rightIndicator.setVisibility(4);
            }
        }
    }
}
