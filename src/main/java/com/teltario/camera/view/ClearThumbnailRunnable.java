/*
 * Resets the panorama bar when posted: it drops the thumbnail bitmap and image and hides the icon.
 * If the thumbnail was showing, it also sets the indicator and shutter state by mode. It then
 * closes the feature controller and drops the preview bitmap, all only when panoBar exists.
 */
package com.teltario.camera.view;

import android.view.View;

final class ClearThumbnailRunnable implements Runnable {
    final PanoSelfieView view;

    ClearThumbnailRunnable(PanoSelfieView panoSelfieView) {
        this.view = panoSelfieView;
    }

    @Override
    public final void run() {
        if (this.view.panoBar != null) {
            this.view.panoBar.thumbnailBitmap = null;
            this.view.panoBar.thumbnailView.setImageBitmap(null);
            this.view.panoBar.iconView.setVisibility(View.INVISIBLE);
            // The capture state, alert and shutter changes run only when the thumbnail was
            // VISIBLE, so an already hidden thumbnail skips them.
            if (this.view.panoBar.thumbnailView.getVisibility() == View.VISIBLE) {
                this.view.panoBar.thumbnailView.setVisibility(View.INVISIBLE);
                // In panorama mode, capture state 202 is set and the indicator is hidden; in any
                // other mode the indicator is shown.
                if (com.teltario.camera.CameraModel.isPanorama(this.view.getModel().getMode())) {
                    PanoSelfieView.setCaptureState(202);
                    this.view.updateAlertText();
                    this.view.panoBar.indicatorView.setVisibility(View.INVISIBLE);
                } else {
                    this.view.panoBar.indicatorView.setVisibility(View.VISIBLE);
                }
                this.view.panoBar.setShutterEnabled(false);
            }
            if (this.view.panoBar.titleText.getVisibility() == View.VISIBLE) {
                this.view.panoBar.titleText.setVisibility(View.INVISIBLE);
            }
            this.view.closeFeatureController();
            this.view.previewBitmap = null;
        }
    }
}
