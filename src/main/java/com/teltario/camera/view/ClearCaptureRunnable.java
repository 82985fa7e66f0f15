package com.teltario.camera.view;

/**
 * Clears the calibration sound's pending flag, 500 ms after the sound (playCalibrationSound).
 */
final class ClearCaptureRunnable implements Runnable {
    final SphereCaptureView owner;

    ClearCaptureRunnable(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void run() {
        this.owner.isCountdownPending = false;
    }
}
