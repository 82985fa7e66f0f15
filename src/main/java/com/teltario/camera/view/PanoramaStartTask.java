/*
 * Starts a panorama capture. It queues an engine init on the processor thread, sets
 * captureInProgress so PreviewFrameCallback begins passing frames, begins the burst, and removes
 * any pending controller message 29.
 */
package com.teltario.camera.view;

import android.os.Build;

import com.teltario.camera.ControllerMessages;

final class PanoramaStartTask implements Runnable {
    final CameraBurstPanoramaView view;

    PanoramaStartTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        this.view.saveTask.queueInit();
        this.view.captureInProgress = true;
        this.view.beginBurst();
        if(this.view.mController != null) {
            ControllerMessages.removeMessages(this.view.mController, 29);
        }

        // From KitKat on, with a controller present, message 100 is sent after 100 ms; otherwise
        // the back button is unchecked here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.view.mController != null) {
            ControllerMessages.sendEmptyMessageDelayed(this.view.mController, 100, 100L);
        }
        else {
            this.view.backButton.setChecked(false);
        }
    }
}
