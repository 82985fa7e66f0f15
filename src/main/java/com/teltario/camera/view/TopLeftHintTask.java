/*
 * Shows a direction prompt at the top edge. It runs only when the capture state is not 200 and no
 * hint is showing. It picks the count text from the orientation and pins the hint layout to the
 * top, left of the ghost image, then sets pendingStop.
 */
package com.teltario.camera.view;

import android.widget.RelativeLayout;

final class TopLeftHintTask implements Runnable {
    final CameraBurstPanoramaView view;

    TopLeftHintTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(CameraBurstPanoramaView.getCaptureState() != 200) {
            if(this.view.pendingStop) {
                return;
            }

            if(this.view.isLandscapeLocked) {
                // For the same orientation, the text ids are swapped compared with the bottom
                // tasks. Under landscape lock the orientation is first turned a quarter step, so
                // 180 is tested as 270.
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
            params.addRule(RelativeLayout.LEFT_OF, this.view.barView.ghostImage.getId());
            this.view.barView.hintLayout.setLayoutParams(params);
            // pendingStop keeps the other corner tasks from overwriting this hint until
            // ClearHintTask resets it.
            this.view.pendingStop = true;
        }
    }
}
