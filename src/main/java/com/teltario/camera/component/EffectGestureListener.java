/*
 * Gesture listener for a ListEffectMenuLayout that replaces only drag handling. While canScroll is
 * set, a drag clears the pressed item, moves mScrollY by the drag distance and passes the event to
 * menuEventListener; otherwise it returns false.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;

final class EffectGestureListener extends MenuGestureListener {

	final ListEffectMenuLayout listLayout;
	private EffectGestureListener(final ListEffectMenuLayout layout) {
		super(layout);
		listLayout = layout;
	}

	EffectGestureListener(final ListEffectMenuLayout layout,
			final byte accessMarker) {
		this(layout);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		boolean handled = false;
		if (listLayout.canScroll) {
			listLayout.setPressedComponent(null, -1);
			listLayout.scrollTo(listLayout.mScrollY + (int) distanceY, false);
			if (listLayout.menuEventListener != null) {
				listLayout.menuEventListener.onMenuTouch(e2);
			}
			handled = true;
		}
		return handled;
	}
}
