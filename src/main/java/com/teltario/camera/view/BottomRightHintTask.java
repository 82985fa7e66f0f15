/*
 * Shows a direction prompt at the bottom edge, like the bottom-left task, but moves the progress
 * layout instead of the hint layout. The layout goes to the right of the ghost image, using rule 1
 * (RIGHT_OF) with rule 12 (ALIGN_PARENT_BOTTOM). The text is chosen from the orientation the same
 * way.
 */
package com.teltario.camera.view;

import android.widget.RelativeLayout;

final class BottomRightHintTask implements Runnable {
    final CameraBurstPanoramaView view;

    BottomRightHintTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(CameraBurstPanoramaView.getCaptureState() != 200) {
            // pendingStop is shared with the other hint tasks, so only the first one to run in a
            // cycle writes the text and moves its layout.
            if(this.view.pendingStop) {
                return;
            }

            if(this.view.isLandscapeLocked) {
                if(!CameraBurstPanoramaView.isPortraitRotation((this.view.deviceOrientation + 90) % 360)) {
                    this.view.barView.countText.setText(2131231581);
                } else {
                    this.view.barView.countText.setText(2131231580);
                }
            } else if(!CameraBurstPanoramaView.isPortraitRotation(this.view.deviceOrientation)) {
                this.view.barView.countText.setText(2131231469);
            } else {
                this.view.barView.countText.setText(2131231468);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(12, -1);
            params.addRule(1, this.view.barView.ghostImage.getId());
            this.view.barView.progressLayout.setLayoutParams(params);
            this.view.pendingStop = true;
        }
    }
}
