/*
 * One-shot layout listener that lines the zoom zone's left edge up with the right edge of the
 * right slide layout, then unregisters itself.
 */
package com.teltario.camera.view.bar;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class LeftMarginAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoBar owner;
	  
	LeftMarginAdjuster(VideoBar videoBar) {
		this.owner = videoBar;
	}
	
    @Override
    public void onGlobalLayout() {    	
        if (this.owner.zoomZone != null && this.owner.rightSlideLayout != null) {
            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) this.owner.zoomZone.getLayoutParams();
            int[] location = {-1, -1};
            this.owner.rightSlideLayout.getLocationOnScreen(location);
            // The margin is the slide layout's on-screen x plus its width; for x 40 and width 120
            // it becomes 160, and a layout pass is requested only when this differs from the
            // current margin.
            int leftMargin = location[0] + this.owner.rightSlideLayout.getWidth();
            if (parms.leftMargin != leftMargin) {
                parms.leftMargin = leftMargin;
                this.owner.zoomZone.requestLayout();
            }
            this.owner.rightSlideLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
