/*
 * Shows a direction prompt at the top edge, like the top-left task, but moves the progress layout
 * instead of the hint layout. It pins that layout to the top, right of the ghost image, and then
 * sets pendingStop.
 */
package com.teltario.camera.view;

import android.widget.RelativeLayout;

final class TopRightHintTask implements Runnable {
    final CameraBurstPanoramaView view;

    TopRightHintTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(CameraBurstPanoramaView.getCaptureState() != 200) {
            if(this.view.pendingStop) {
                return;
            }

            if(this.view.isLandscapeLocked) {
                // Same text choice as the top-left task: ids are swapped compared with the bottom
                // tasks, and under landscape lock the orientation is turned 90 degrees first, so 0
                // is tested as 90.
                if(!CameraBurstPanoramaView.isPortraitRotation((this.view.deviceOrientation + 90) % 360)) {
                    this.view.barView.countText.setText(2131231580);
                } else {
                    this.view.barView.countText.setText(2131231581);
                }
            } else if (!CameraBurstPanoramaView.isPortraitRotation(this.view.deviceOrientation)) {
                this.view.barView.countText.setText(2131231468);
            } else {
                this.view.barView.countText.setText(2131231469);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.RIGHT_OF, this.view.barView.ghostImage.getId());
            this.view.barView.progressLayout.setLayoutParams(params);
            // Blocks the other corner tasks until ClearHintTask resets the flag and centres the
            // progress layout again.
            this.view.pendingStop = true;
        }
    }
}
