package com.teltario.camera.view;

/**
 * Posted on the UI thread after the picture when its post view was received: the shutter opens
 * again and the preview resumes.
 */
final class PostViewUiRunnable implements Runnable {
    final StillPictureCallback owner;

    PostViewUiRunnable(StillPictureCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        if (this.owner.stillView.canHandleEvents()) {
            this.owner.stillView.playShutterOpenAnimation();
            this.owner.stillView.resumePreview(true);
        }
    }
}
