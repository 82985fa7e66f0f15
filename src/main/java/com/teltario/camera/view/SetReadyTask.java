/*
 * Marks capture as pending, which stops PreviewFrameCallback from queueing frames, then stops
 * capture.
 */
package com.teltario.camera.view;

final class SetReadyTask implements Runnable {
    final CameraBurstPanoramaView view;

    SetReadyTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        this.view.capturePending = true;
        this.view.stopCapture();
    }
}
