/*
 * Passes one preview frame's bytes to the handler owner's onPreviewFrame when posted; the array is
 * stored by reference, not copied.
 */
package com.teltario.camera.view;

final class PreviewDataRunnable implements Runnable {
    final PreviewFrameHandler owner;
    final byte[] data;

    PreviewDataRunnable(PreviewFrameHandler previewFrameHandler, byte[] data) {
        this.owner = previewFrameHandler;
        this.data = data;
    }

    @Override
    public final void run() {
        this.owner.owner.onPreviewFrame(this.data);
    }
}
