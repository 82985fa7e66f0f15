/*
 * Passes camera preview frames to the panorama processor while capture is running, not pending,
 * and tempCounterA is below 100. When the capture state is 200 it asks the view to update its
 * layout instead of queueing the frame.
 */
package com.teltario.camera.view;

import android.hardware.Camera;

final class PreviewFrameCallback implements Camera.PreviewCallback {
    final CameraBurstPanoramaView view;

    PreviewFrameCallback(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] frameData, Camera camera) {
        if(this.view.captureInProgress && !this.view.capturePending && this.view.tempCounterA < 100) {
            if(CameraBurstPanoramaView.getCaptureState() == 200) {
                this.view.runLayoutOnUi();
            }
            else {
                this.view.saveTask.queueFrame(frameData);
            }
        }
    }
}
