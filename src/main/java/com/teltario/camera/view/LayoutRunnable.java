/*
 * Clears the bar's count text and re-lays out whichever of the progress and hint layouts is
 * visible, each centered and placed right and left of the ghost image respectively, then clears
 * the view's pendingStop flag.
 */
package com.teltario.camera.view;

import android.view.View;
import android.widget.RelativeLayout;

final class LayoutRunnable implements Runnable {
    final CameraBurstPanoramaView view;

    LayoutRunnable(CameraBurstPanoramaView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Without a bar nothing changes, and pendingStop stays set.
        if (this.view.barView != null) {
            this.view.barView.countText.setText("");
            RelativeLayout.LayoutParams lp;
            // Hidden views keep their current layout params.
            if (this.view.barView.progressLayout.getVisibility() == View.VISIBLE) {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // RIGHT_OF mirrors the LEFT_OF rule used for leftView below.
                lp.addRule(RelativeLayout.RIGHT_OF, this.view.barView.ghostImage.getId());
                this.view.barView.progressLayout.setLayoutParams(lp);
            }
            if (this.view.barView.hintLayout.getVisibility() == View.VISIBLE) {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.LEFT_OF, this.view.barView.ghostImage.getId());
                this.view.barView.hintLayout.setLayoutParams(lp);
            }
            // pendingStop is cleared even when neither layout was visible, so a
            // ResetLayoutRunnable that runs afterwards does nothing.
            this.view.pendingStop = false;
        }
    }
}
