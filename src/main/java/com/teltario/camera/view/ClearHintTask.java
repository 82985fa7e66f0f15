/*
 * Ends a hint cycle while a hint is showing. It blanks the count text, puts the progress layout
 * back in the centre right of the ghost image (rules 13 and 1), and clears pendingStop so a corner
 * hint task can run again.
 */
package com.teltario.camera.view;

import android.widget.RelativeLayout;

final class ClearHintTask implements Runnable {
    final CameraBurstPanoramaView view;

    ClearHintTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(this.view.barView != null) {
            // Without a pending hint this returns at once, so it acts at most once per hint.
            if(!this.view.pendingStop) {
                return;
            }

            this.view.barView.countText.setText("");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(13, -1);
            params.addRule(1, this.view.barView.ghostImage.getId());
            this.view.barView.progressLayout.setLayoutParams(params);
            this.view.pendingStop = false;
        }
    }
}
