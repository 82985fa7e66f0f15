/*
 * Animates vertical flings of a ListMenuLayout. start gives mScrollY and the velocity to an
 * OverScroller bounded by 0..mScrollHeight - height and posts this runnable. Each run applies the
 * new y through scrollTo when it moved from mLastY, and reposts itself while the scroller reports
 * more motion. When finished, run clears touching and posts a redraw.
 */
package com.teltario.camera.component;

import android.widget.OverScroller;

public class ScrollFlingRunnable implements Runnable {

	final ListMenuLayout layout;
	protected int mLastY;
	
	protected final OverScroller scroller;
	
	public ScrollFlingRunnable(ListMenuLayout layout, OverScroller scroller2) {
		this.layout = layout;
		this.mLastY = 0;
		this.scroller = scroller2;
	}
				
    public void onDispatch() {
    	stopScrolling();
    }
    
	void start(int velocityY) {
		scroller.fling(
				0,
				layout.mScrollY,
				0,
				velocityY,
				0,
				0,
				0,
				layout.mScrollHeight - layout.getHeight());
		
		mLastY = layout.mScrollY;
		layout.post(this);
	}

	@Override
	public void run() {
		if (scroller.isFinished()) {
			layout.touching = false;
			layout.postInvalidate();
			return;
		}

		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();

		int delta = mLastY - y;
		if (delta != 0) {
			layout.scrollTo(y, true);
			mLastY = y;
		}

		if (more) {
			layout.post(this);
		}
	}
	
	boolean isScrolling() {
		return !scroller.isFinished();
	}
	
	void stopScrolling() {
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
	}
}
