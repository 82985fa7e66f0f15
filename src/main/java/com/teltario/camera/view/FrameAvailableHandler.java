/*
 * Listens for new preview frames on a SurfaceTexture. Only while the view can handle events and
 * holds both a camera and an app bridge does it mark a frame as available and pass the event on to
 * the view's screen nail; otherwise frames are ignored.
 */
package com.teltario.camera.view;

import android.graphics.SurfaceTexture;

import com.android.camera.CameraScreenNail;
import com.android.gallery3d.ui.ScreenNail;

public final class FrameAvailableHandler implements SurfaceTexture.OnFrameAvailableListener {
    final CameraBaseView cameraView;

    protected FrameAvailableHandler(CameraBaseView view) {
        this.cameraView = view;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (this.cameraView.canHandleEvents() && this.cameraView.cam != null && this.cameraView.appBridge != null) {
            this.cameraView.frameAvailable = true;
            ScreenNail screenNail = this.cameraView.appBridge.getScreenNail();
            // The cast below requires the screen nail to be a CameraScreenNail.
            if (screenNail != null) {
                ((CameraScreenNail) screenNail).onFrameAvailable(null);
            }
        }
    }
}
