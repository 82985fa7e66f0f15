package com.teltario.camera.view;

/**
 * Clears thumbnail state whenever panoBar exists.
 */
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
            this.view.panoBar.iconView.setVisibility(4);
            // Runs only if the thumbnail was visible. Pano mode resets capture state to 202,
            // refreshes the alert and hides the guide; other modes show the guide.
            if (this.view.panoBar.thumbnailView.getVisibility() == 0) {
                this.view.panoBar.thumbnailView.setVisibility(4);
                if (com.teltario.camera.CameraModel.isPanorama(this.view.getModel().getMode())) {
                    PanoSelfieView.setCaptureState(202);
                    this.view.updateAlertText();
                    this.view.panoBar.indicatorView.setVisibility(4);
                } else {
                    this.view.panoBar.indicatorView.setVisibility(0);
                }
                this.view.panoBar.setShutterEnabled(false);
            }
            if (this.view.panoBar.titleText.getVisibility() == 0) {
                this.view.panoBar.titleText.setVisibility(4);
            }
            // Runs whether or not the thumbnail was visible.
            this.view.closeFeatureController();
            this.view.previewBitmap = null;
        }
    }
}
