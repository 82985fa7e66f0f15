package com.android.camera;

import android.graphics.SurfaceTexture;

/**
 * Told when the screen nail's SurfaceTexture has been created on the render thread.
 */
public interface ScreenNailListener {
    void onCreated(SurfaceTexture surfaceTexture);
}
