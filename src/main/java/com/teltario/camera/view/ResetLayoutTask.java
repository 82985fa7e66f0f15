package com.teltario.camera.view;

import android.widget.RelativeLayout;

/**
 * Returns the bar to its idle state: hides both direction hints, recenters the anchor, clears the
 * preview and resets capture UI. Does nothing when barView is null.
 */
final class ResetLayoutTask implements Runnable {
    final CameraBurstPanoramaView view;

    ResetLayoutTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(this.view.barView != null) {
            this.view.updateDirection(-1);
            // Only a visible hint has its flicker stopped before it is hidden (0 is VISIBLE, 4 is
            // INVISIBLE).
            if(this.view.barView.rightHint.getVisibility() == 0) {
                this.view.setFlickerAnimation(this.view.barView.rightHint, false);
                this.view.barView.rightHint.setVisibility(4);
            }
            if(this.view.barView.leftHint.getVisibility() == 0) {
                this.view.setFlickerAnimation(this.view.barView.leftHint, false);
                this.view.barView.leftHint.setVisibility(4);
            }
            // A toggle that is already visible may still be flickering, so its animation is
            // stopped instead of it being shown again.
            if(this.view.barView.toggleView.getVisibility() != 0) {
                this.view.barView.toggleView.setVisibility(0);
            }
            else {
                this.view.setFlickerAnimation(this.view.barView.toggleView, false);
            }
            this.view.barView.overlayView.setVisibility(4);
            this.view.barView.hintAnchor.setVisibility(4);
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams)this.view.barView.hintAnchor.getLayoutParams();
            // Drops the ALIGN_LEFT/ALIGN_RIGHT rule set during capture, then centers the anchor in
            // its parent.
            anchorParams.removeRule(5);
            anchorParams.removeRule(7);
            anchorParams.addRule(13);
            this.view.barView.previewBitmap = null;
            this.view.barView.previewImage.setImageBitmap(this.view.barView.previewBitmap);
            this.view.barView.previewContainer.getBackground().setAlpha(0);
            this.view.barView.hintText.setText(2131231466);
            this.view.frameLayoutParams = (RelativeLayout.LayoutParams)this.view.barView.previewContainer.getLayoutParams();
            // A value of 0 clears ALIGN_PARENT_LEFT/RIGHT, so with zero margins the container
            // centers horizontally.
            this.view.frameLayoutParams.addRule(9, 0);
            this.view.frameLayoutParams.addRule(0xB, 0);
            this.view.frameLayoutParams.leftMargin = 0;
            this.view.frameLayoutParams.rightMargin = 0;
            this.view.frameLayoutParams.addRule(14);
            this.view.barView.previewContainer.setRotation(0f);
            this.view.barView.previewContainer.requestLayout();
            this.view.pendingStop = false;
            this.view.updateCaptureUi(false);
        }
    }
}
