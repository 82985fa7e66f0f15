package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;

/**
 * Posted to restore the still-capture state after a panorama capture; does nothing once barView is
 * null.
 */
final class StillRestoreRunnable implements Runnable {
    final PanoramaPreviewCallback ref;

    StillRestoreRunnable(PanoramaPreviewCallback ref) {
        this.ref = ref;
    }

    @Override
    public final void run() {
        if (this.ref.owner.barView != null) {
            this.ref.owner.barView.thumbnail.setImageBitmap(null);
            // 4 is View.INVISIBLE, which hides the loading spinner without freeing its layout
            // space.
            this.ref.owner.barView.loadingView.setVisibility(4);
            CameraBurstPanoramaView.access$7200(this.ref.owner, -1);
            this.ref.owner.capturePending = false;
            this.ref.owner.captureInProgress = false;
            CameraBurstPanoramaView.access$5600(this.ref.owner, false);
            this.ref.owner.runLayoutOnUi();
            this.ref.owner.tempCounterA = 0;
            // startPreview is only attempted when events can be handled; otherwise the else branch
            // still resets the scene and orientation.
            if (this.ref.owner.canHandleEvents() && !this.ref.owner.startPreview()) {
                Log.v("CameraApp", "still, UpdateRunnable, startPreview failed");
                // On a failed restart the controller is notified and the preview is marked
                // stopped, and the bar is not refreshed.
                ControllerMessages.sendEmptyMessage(this.ref.owner.mController, 2);
                this.ref.owner.previewRunning = false;
            } else {
                this.ref.owner.barView.onSceneChanged(0);
                if (this.ref.owner.bottomBar != null) {
                    this.ref.owner.bottomBar.onOrientationChange(CameraAppController.getAppOrientation());
                }
            }
        }
    }
}
