package com.teltario.camera.view;

import android.os.Build;
import android.view.View;

/**
 * Acts only when panoBar exists. Reset, hint hiding and thumbnail flag happen only once the
 * sweep guide has moved (isGuideStable cleared). The flag needs API level 19 or higher.
 */
final class ShowThumbnailRunnable implements Runnable {
    final PreviewFrameHandler owner;

    ShowThumbnailRunnable(PreviewFrameHandler previewFrameHandler) {
        this.owner = previewFrameHandler;
    }

    @Override
    public final void run() {
        if (this.owner.owner.panoBar != null) {
            if (!this.owner.owner.panoEngine.isGuideStable) {
                this.owner.owner.updateDirectionIndicators();
                if (this.owner.owner.panoBar.titleText.getVisibility() == View.VISIBLE) {
                    this.owner.owner.panoBar.titleText.setVisibility(View.INVISIBLE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.owner.owner.panoBar.setShutterEnabled(true);
                }
            }
            // The bitmap is set even while the guide is still stable.
            if (this.owner.owner.panoBar.thumbnailView != null) {
                this.owner.owner.panoBar.thumbnailView.setImageBitmap(this.owner.owner.previewBitmap);
            }
        }
    }
}
