package com.teltario.camera.view;

/**
 * Runs once stitching progress reaches 100: adjusts the direction UI and stops the capture.
 */
final class ResetAndUpdateTask implements Runnable {
    final PanoramaPreviewCallback outer;

    ResetAndUpdateTask(final PanoramaPreviewCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // orientationHint is read when the task runs, not when it was posted, so it sees the
        // latest value.
        outer.owner.applyDirectionResult(outer.owner.orientationHint);
        outer.owner.postCaptureFinish();
    }
}
