/*
 * CameraListener for the still view that only holds that view and declares no methods of its own.
 */
package com.teltario.camera.view;

final class StillViewListener implements com.android.camera.CameraListener {
    final CameraStillView view;

    StillViewListener(CameraStillView cameraStillView) {
        this.view = cameraStillView;
    }
}
