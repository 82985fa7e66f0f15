/*
 * Turns GestureDetector callbacks into actions on one ListMenuLayout. A fling starts its
 * scrollHelper, a drag moves mScrollY by the finger's distance, a show-press highlights the row
 * under the touch, and a single tap goes to onTouchUp. Flinging, drag scrolling and press
 * highlighting act only while canScroll is set; otherwise a drag just clears any pressed row.
 */
package com.teltario.camera.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MenuGestureListener extends GestureDetector.SimpleOnGestureListener { 
	
	final ListMenuLayout layout;
	
	protected MenuGestureListener(final ListMenuLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		if (!layout.canScroll) {
			handled = false;
		} else {
			layout.ignoreNextUp = true;
			if (layout.scrollHelper.isScrolling()) {
				layout.scrollHelper.stopScrolling();
			}

			// The velocity is negated because a downward fling reports a positive velocityY but
			// must lower mScrollY; for example, -1500 becomes a fling of +1500.
			layout.scrollHelper.start(-(int) velocityY);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		layout.menuEventListener.onMenuTouch(e);
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean handled = false;
		if (!layout.canScroll) {
			if (layout.pressedComponent != null) {
				layout.setPressedComponent(null, -1);
			}
		} else {
			layout.setPressedComponent(null, -1);
			layout.scrollTo(layout.mScrollY + (int) distanceY, false);
			if (layout.menuEventListener != null) {
				layout.menuEventListener.onMenuTouch(e2);
			}
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		if (layout.canScroll) {
			if (layout.pressedComponent instanceof BarMenuItem) {
				layout.pressAtXY((int)e.getX(), (int)e.getY());
			} else {
				layout.pressAtY((int)e.getY());
			}
		}
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return layout.onTouchUp(e);
	}
}
