/*
 * Runs only while the bar exists and pendingStop is set. It clears the count text, centers the
 * hint layout left of the ghost image and clears pendingStop, so posting it again does nothing.
 */
package com.teltario.camera.view;

import android.widget.RelativeLayout;

final class ResetLayoutRunnable implements Runnable {
    final CameraBurstPanoramaView view;

    ResetLayoutRunnable(CameraBurstPanoramaView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.barView != null && this.view.pendingStop) {
            this.view.barView.countText.setText("");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // LEFT_OF keeps leftView beside anchorButton.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.LEFT_OF, this.view.barView.ghostImage.getId());
            this.view.barView.hintLayout.setLayoutParams(lp);
            this.view.pendingStop = false;
        }
    }
}
