package com.teltario.camera.view;

/**
 * Updates the direction UI once the sweep direction is known.
 */
final class FrameDirectionTask implements Runnable {
    final PanoramaPreviewCallback outer;

    FrameDirectionTask(final PanoramaPreviewCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // The update is skipped when barView is null by the time this runs.
        if (outer.owner.barView != null) {
            outer.owner.showResultFrame(outer.owner.orientationHint);
        }
    }
}
