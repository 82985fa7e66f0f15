/*
 * Returns the burst panorama bar to its idle state. It stops flicker and hides the progress and
 * hint layouts, shows the panorama layout, hides the arrow and ghost and centres the ghost. It
 * clears the preview bitmap, makes the capture frame background clear, resets the count text, and
 * centres the capture frame with no margins or rotation. It then clears pendingStop so hint tasks
 * can run again, and has the view refresh its device layout.
 */
package com.teltario.camera.view;

import android.view.View;
import android.widget.RelativeLayout;

final class ResetLayoutTask implements Runnable {
    final CameraBurstPanoramaView view;

    ResetLayoutTask(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        if(this.view.barView != null) {
            // An orientation of -1 is passed to updateOrientationUi for the reset.
            this.view.updateOrientationUi(-1);
            if(this.view.barView.progressLayout.getVisibility() == View.VISIBLE) {
                this.view.setFlickerAnimation(this.view.barView.progressLayout, false);
                this.view.barView.progressLayout.setVisibility(View.INVISIBLE);
            }
            if(this.view.barView.hintLayout.getVisibility() == View.VISIBLE) {
                this.view.setFlickerAnimation(this.view.barView.hintLayout, false);
                this.view.barView.hintLayout.setVisibility(View.INVISIBLE);
            }
            // A hidden panorama layout is only shown; one that is already visible has its flicker
            // stopped instead.
            if(this.view.barView.panoLayout.getVisibility() != View.VISIBLE) {
                this.view.barView.panoLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.view.setFlickerAnimation(this.view.barView.panoLayout, false);
            }
            this.view.barView.arrowImage.setVisibility(View.INVISIBLE);
            this.view.barView.ghostImage.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams)this.view.barView.ghostImage.getLayoutParams();
            // Removes the ALIGN_LEFT and ALIGN_RIGHT rules that LayoutUpdateTask adds, then
            // centres the ghost, which LayoutUpdateTask undoes by removing rule 13.
            anchorParams.removeRule(5);
            anchorParams.removeRule(7);
            anchorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.view.barView.panoBitmap = null;
            this.view.barView.previewImage.setImageBitmap(this.view.barView.panoBitmap);
            // Alpha 0 makes the capture frame background fully clear.
            this.view.barView.burstCaptureLayout.getBackground().setAlpha(0);
            this.view.barView.countText.setText(2131231466);
            // frameLayoutParams is kept on the view. Passing 0 as the anchor removes the left and
            // right parent alignments so CENTER_HORIZONTAL takes effect.
            this.view.frameLayoutParams = (RelativeLayout.LayoutParams)this.view.barView.burstCaptureLayout.getLayoutParams();
            this.view.frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            this.view.frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            this.view.frameLayoutParams.leftMargin = 0;
            this.view.frameLayoutParams.rightMargin = 0;
            this.view.frameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.view.barView.burstCaptureLayout.setRotation(0f);
            // The params object was changed in place, so requestLayout is needed for the new rules
            // and margins to apply.
            this.view.barView.burstCaptureLayout.requestLayout();
            this.view.pendingStop = false;
            this.view.updateDeviceLayout(false);
        }
    }
}
