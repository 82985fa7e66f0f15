package com.teltario.camera.view;

import android.os.Build;

/**
 * Acts only when panoBar exists. Reset, hint hiding and thumbnail flag happen only while the
 * engine is not stopped. The flag needs API level 19 or higher.
 */
final class ShowThumbnailRunnable implements Runnable {
    final PreviewFrameHandler owner;

    ShowThumbnailRunnable(PreviewFrameHandler previewFrameHandler) {
        this.owner = previewFrameHandler;
    }

    @Override
    public final void run() {
        if (this.owner.owner.panoBar != null) {
            if (!this.owner.owner.panoEngine.stopped) {
                this.owner.owner.resetPanorama();
                if (this.owner.owner.panoBar.hintView.getVisibility() == 0) {
                    this.owner.owner.panoBar.hintView.setVisibility(4);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    this.owner.owner.panoBar.setThumbnailShown(true);
                }
            }
            // The bitmap is set even when the engine has stopped.
            if (this.owner.owner.panoBar.thumbnailView != null) {
                this.owner.owner.panoBar.thumbnailView.setImageBitmap(this.owner.owner.previewBitmap);
            }
        }
    }
}
