/*
 * Animates horizontal scrolling of a ListMenuLayoutHorizontal with an OverScroller. start flings
 * from mScrollX and smoothScrollTo eases to a target x over 500 ms; both post this runnable to the
 * layout. Each run computes the next x, applies it through scrollToX only when it differs from
 * lastX, and reposts itself while the scroller reports more motion.
 */
package com.teltario.camera.component;

import android.widget.OverScroller;

public final class HorizontalScrollRunnable implements Runnable {

	final ListMenuLayoutHorizontal layout;
	protected int lastX;
	protected final OverScroller scroller;
	
	public HorizontalScrollRunnable(ListMenuLayoutHorizontal layout, OverScroller overScroller) {
		this.layout = layout;
		lastX = 0;
		scroller = overScroller;
	}
	
	final void start(int velocityX) {
		// The fling end is clamped to 0..mScrollWidth - width; for example, content 1200 wide in a
		// view 480 wide gives 0..720.
		scroller.fling(layout.mScrollX, 0, velocityX, 
				0, 0, layout.mScrollWidth - layout.getWidth(), 
				0, 0);
		
		lastX = layout.mScrollX;
		layout.post(this);
	}
	
    public final void smoothScrollTo(int x) {
        lastX = layout.mScrollX;
        int dx = x - layout.mScrollX;

        scroller.startScroll(layout.mScrollX, 0, dx, 0, 500);
        layout.post(this);
    }
	
	@Override
	public final void run() {
		// When the scroller ends, touchActive is cleared and the list is redrawn once.
		if (scroller.isFinished()) {
			layout.touchActive = false;
			layout.flinging = false;
			layout.postInvalidate();
			return;
		}

		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();

		int delta = lastX - x;
		if (delta != 0) {
			layout.scrollToX(x, true);
			lastX = x;
		}

		if (more) {
			layout.post(this);
		}
	}
	
	final boolean isScrolling() {
		return !scroller.isFinished();
	}
	
	final void stopScrolling() {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
	}
	
}
