/*
 * Switches the sphere view's bar into video mode; CameraMessageHandler posts it to the UI thread
 * after each picture that does not end the sequence.
 */
package com.teltario.camera.view;

final class RefreshRunnable implements Runnable {
    final CameraMessageHandler handler;

    RefreshRunnable(CameraMessageHandler cameraMessageHandler) {
        this.handler = cameraMessageHandler;
    }

    public final void run() {
        this.handler.owner.barView.enterVideoMode();
    }
}
