/*
 * Sends capture-button clicks and long clicks for CameraSelfShotsView to its
 * consumeCountDownRequest; the empty if leaves only that call's side effects, and release does
 * nothing.
 */
package com.teltario.camera.view;

final class SelfShotsCaptureListener implements CameraStillView.CaptureButtonKeyEventRunnable.EventListener {
    final CameraSelfShotsView owner;

    SelfShotsCaptureListener(CameraSelfShotsView ownerView) {
        owner = ownerView;
    }

    @Override
    public final void onCaptureClick() {
        if (owner.consumeCountDownRequest()) {
        }
    }

    @Override
    public final void onCaptureLongClick() {
        onCaptureClick();
    }

    @Override
    public final void onCaptureRelease() {
    }
}
