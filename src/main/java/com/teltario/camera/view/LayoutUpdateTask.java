/*
 * Refreshes the panorama bar while the capture state is not 200. It shows the arrow, puts the
 * view's panorama bitmap into the preview image, and places the preview and ghost images from
 * orientationHint. Hints 0 and 3 put the preview at the parent's left, align the ghost to its
 * right edge and reveal the progress layout. Hints 1 and 2 mirror this to the right side and
 * reveal the hint layout. Any other hint value only removes the old rules.
 */
package com.teltario.camera.view;

import android.view.View;
import android.widget.RelativeLayout;

final class LayoutUpdateTask implements Runnable {
    final CameraBurstPanoramaView view;

    LayoutUpdateTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(CameraBurstPanoramaView.getCaptureState() != 200) {
            if(this.view.barView.arrowImage.getVisibility() != View.VISIBLE) {
                this.view.barView.arrowImage.setVisibility(View.VISIBLE);
            }

            this.view.barView.previewImage.setImageBitmap(this.view.barView.panoBitmap);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)this.view.barView.previewImage.getLayoutParams();
            // Rules 9 and 11 (ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT) on the preview are removed
            // first, so only the side added below stays set.
            imageParams.removeRule(9);
            imageParams.removeRule(0xB);
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams)this.view.barView.ghostImage.getLayoutParams();
            // Rules 5, 7 and 13 (ALIGN_LEFT, ALIGN_RIGHT and CENTER_IN_PARENT) are removed. Rule
            // 13 undoes the centring that ResetLayoutTask adds.
            anchorParams.removeRule(5);
            anchorParams.removeRule(7);
            anchorParams.removeRule(13);
            if(this.view.orientationHint == 0) {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                anchorParams.addRule(RelativeLayout.ALIGN_RIGHT, this.view.barView.previewImage.getId());
                this.view.barView.ghostImage.setVisibility(View.VISIBLE);
                // Flicker starts only when the layout turns visible, so repeated runs do not
                // restart the animation.
                if(this.view.barView.progressLayout.getVisibility() != View.VISIBLE) {
                    this.view.barView.progressLayout.setVisibility(View.VISIBLE);
                    this.view.setFlickerAnimation(this.view.barView.progressLayout, true);
                }
            }
            else if(this.view.orientationHint == 1) {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                anchorParams.addRule(RelativeLayout.ALIGN_LEFT, this.view.barView.previewImage.getId());
                this.view.barView.ghostImage.setVisibility(View.VISIBLE);
                if(this.view.barView.hintLayout.getVisibility() != View.VISIBLE) {
                    this.view.barView.hintLayout.setVisibility(View.VISIBLE);
                    this.view.setFlickerAnimation(this.view.barView.hintLayout, true);
                }
            }
            else if(this.view.orientationHint == 2) {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                anchorParams.addRule(RelativeLayout.ALIGN_LEFT, this.view.barView.previewImage.getId());
                this.view.barView.ghostImage.setVisibility(View.VISIBLE);
                if(this.view.barView.hintLayout.getVisibility() != View.VISIBLE) {
                    this.view.barView.hintLayout.setVisibility(View.VISIBLE);
                    this.view.setFlickerAnimation(this.view.barView.hintLayout, true);
                }
            }
            else {
                // Hint 3 takes the same layout as hint 0.
                if(this.view.orientationHint == 3) {
                    imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    anchorParams.addRule(RelativeLayout.ALIGN_RIGHT, this.view.barView.previewImage.getId());
                    this.view.barView.ghostImage.setVisibility(View.VISIBLE);
                    if(this.view.barView.progressLayout.getVisibility() != View.VISIBLE) {
                        this.view.barView.progressLayout.setVisibility(View.VISIBLE);
                        this.view.setFlickerAnimation(this.view.barView.progressLayout, true);
                    }
                }
            }
        }
    }
}
