package com.teltario.camera.view;

/**
 * Updates the direction indicators of the handler's owner when posted.
 */
final class ResetFocusRunnable implements Runnable {
    final PreviewFrameHandler owner;

    ResetFocusRunnable(PreviewFrameHandler previewFrameHandler) {
        this.owner = previewFrameHandler;
    }

    @Override
    public final void run() {
        this.owner.owner.updateDirectionIndicators();
    }
}
