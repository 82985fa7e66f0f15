/*
 * Queues an engine init and arms capture, then lays out the result for the current device
 * orientation. capturePending is raised around queueInit and ends false.
 */
package com.teltario.camera.view;

final class StartCaptureTask implements Runnable {
    final CameraBurstPanoramaView view;

    StartCaptureTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        this.view.capturePending = true;
        this.view.saveTask.queueInit();
        this.view.captureArmed = true;
        this.view.capturePending = false;
        this.view.applyResultLayout(this.view.deviceOrientation);
    }
}
