package com.teltario.camera.view;

import android.widget.RelativeLayout;

/**
 * Re-anchors whichever side views are visible around anchorButton, then clears pendingStop
 * whenever barView exists.
 */
final class LayoutRunnable implements Runnable {
    final CameraBurstPanoramaView view;

    LayoutRunnable(CameraBurstPanoramaView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.barView != null) {
            this.view.barView.countText.setText("");
            RelativeLayout.LayoutParams lp1;
            // 0 is View.VISIBLE; hidden views keep their current layout params.
            if (this.view.barView.progressLayout.getVisibility() == 0) {
                lp1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp1.addRule(13, -1);
                // Rule 1 is RIGHT_OF, mirroring the LEFT_OF rule (0) used for leftView below.
                lp1.addRule(1, this.view.barView.ghostImage.getId());
                this.view.barView.progressLayout.setLayoutParams(lp1);
            }
            if (this.view.barView.hintLayout.getVisibility() == 0) {
                lp1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp1.addRule(13, -1);
                lp1.addRule(0, this.view.barView.ghostImage.getId());
                this.view.barView.hintLayout.setLayoutParams(lp1);
            }
            this.view.pendingStop = false;
        }
    }
}
