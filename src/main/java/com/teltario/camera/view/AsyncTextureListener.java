/*
 * Receives a SurfaceTexture once the screen nail creates it and, if the owning view can still
 * handle events and has a camera, sets it as that camera's preview texture.
 */
package com.teltario.camera.view;

import android.graphics.SurfaceTexture;
import android.util.Log;

final class AsyncTextureListener implements com.android.camera.ScreenNailListener {
    final CameraBaseView view;
    AsyncTextureListener(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void onCreated(SurfaceTexture texture) {
        Log.v("CameraApp", "base get async texture " + texture);
        if (!view.canHandleEvents() || view.cam == null) {
            return;
        }
        Log.v("CameraApp", "base set async texture ");
        view.cam.setPreviewTexture(texture);
    }
}
