/*
 * Defers MirrorApp.startPreview, reached through the OpenCameraRunnable owner, to whichever thread
 * runs this Runnable.
 */
package com.teltario.camera;

final class StartPreviewRunnable
        implements
        Runnable {

    StartPreviewRunnable(OpenCameraRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.app.startPreview();
    }

    final OpenCameraRunnable owner;
}
