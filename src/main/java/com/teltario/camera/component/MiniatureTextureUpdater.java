/*
 * Marks the miniature view's preview ready, then latches the newest camera frame into its texture
 * only while frame listening is enabled.
 */
package com.teltario.camera.component;

final class MiniatureTextureUpdater implements Runnable {
    final GLMiniatureView miniature;

    MiniatureTextureUpdater(GLMiniatureView view) {
        miniature = view;
    }

    @Override
    public final void run() {
        miniature.setPreviewReady(true);
        if (miniature.frameListenerEnabled)
            miniature.surfaceTexture.updateTexImage();
    }
}
