/*
 * When the capture state is not 200, shows a fixed hint text and sets pendingStop. This blocks the
 * corner hint tasks until ClearHintTask runs.
 */
package com.teltario.camera.view;

final class ShowHintTask implements Runnable {
    final CameraBurstPanoramaView view;

    ShowHintTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(CameraBurstPanoramaView.getCaptureState() != 200) {
            this.view.barView.countText.setText(2131231470);
            this.view.pendingStop = true;
        }
    }
}
