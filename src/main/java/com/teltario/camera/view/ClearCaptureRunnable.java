package com.teltario.camera.view;

/**
 * Clears capture state, always passing false to setCaptureState.
 */
final class ClearCaptureRunnable implements Runnable {
    final SphereCaptureView owner;

    ClearCaptureRunnable(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void run() {
        this.owner.setCaptureState(false);
    }
}
