/*
 * Returns the panorama owner to its idle still state after a capture. It clears the preview image,
 * hides the rotating text layout, resets the orientation UI, capture flags and counter, re-lays
 * out the bar and restarts the preview.
 */
package com.teltario.camera.view;

import android.util.Log;

import android.view.View;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;

final class StillRestoreRunnable implements Runnable {
    final PanoramaPreviewCallback ref;

    StillRestoreRunnable(PanoramaPreviewCallback ref) {
        this.ref = ref;
    }

    @Override
    public final void run() {
        if (this.ref.owner.barView != null) {
            this.ref.owner.barView.previewImage.setImageBitmap(null);
            // INVISIBLE hides the loading spinner without freeing its layout space.
            this.ref.owner.barView.textRotateLayout.setVisibility(View.INVISIBLE);
            this.ref.owner.updateOrientationUi(-1);
            this.ref.owner.capturePending = false;
            this.ref.owner.captureInProgress = false;
            this.ref.owner.updateDeviceLayout(false);
            this.ref.owner.runLayoutOnUi();
            this.ref.owner.tempCounterA = 0;
            // startPreview is attempted only while canHandleEvents() holds; when events are
            // blocked, the else branch runs and the bar is refreshed without a restart.
            if (this.ref.owner.canHandleEvents() && !this.ref.owner.startPreview()) {
                Log.v("CameraApp", "still, UpdateRunnable, startPreview failed");
                // On a failed restart the controller is notified and the UI update request is
                // cleared, and the bar is not refreshed.
                ControllerMessages.sendEmptyMessage(this.ref.owner.mController, 2);
                this.ref.owner.uiUpdateRequested = false;
            } else {
                this.ref.owner.barView.onSceneChanged(0);
                if (this.ref.owner.barView != null) {
                    this.ref.owner.barView.onOrientationChange(CameraAppController.getAppOrientation());
                }
            }
        }
    }
}
