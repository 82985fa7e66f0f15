/*
 * Steps selector rows by touching near their edges. On a press that lands on an enabled
 * SelectorItem, a touch within a fixed distance of its right edge calls stepPrevious and one near
 * its left edge calls stepNext, and the listener gets the raw event. On release the same calls run
 * with the release action; a step that reports a change is sent to the listener as a control
 * action with the item's id and tag. Other touches, and all touches while no SelectorItem has been
 * added, go to handleTouch.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;

public class HScrollListMenuLayout extends ListMenuLayout {
	/**
	 * Width, in touch coordinates, of the zone at each horizontal edge of a selector row.
	 */
	private static final int HORIZONTAL_VALUE = 72;
	private boolean hasToggleItems;

	@Override
	public final void addComponent(int index, MenuItem2 item) {
		if (index < 0)
			return;

		// Once a SelectorItem is added this stays true; until then every touch goes straight to
		// handleTouch.
		hasToggleItems |= item instanceof SelectorItem;
		item.setPressedOffsets(defaultWidth, defaultHeight);
		mComponents.add(index, item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean consumed = false;
		// Without a gesture detector no touch is consumed.
		if (gestureDetector == null)
			return false;

		gestureDetector.onTouchEvent(e);
		final int action = e.getAction();
		
		final int y = (int) e.getY(), x = (int) e.getX();
		if (hasToggleItems && action == MotionEvent.ACTION_DOWN) {
			touching = true;
			if (pressAtY(y) && pressedComponent != null
					&& pressedComponent.isEnabled()
					&& pressedComponent instanceof SelectorItem) {
				// The right zone is tested first, so on a row narrower than twice the zone width
				// the overlap steps backwards.
				if (isInRightZone(x)) {
					if (((SelectorItem) pressedComponent).stepPrevious(action)) {
						invalidate();
					}
				} else if (isInLeftZone(x)) {
					if (((SelectorItem) pressedComponent).stepNext(action)) {
						invalidate();
					}
				}
				menuEventListener.onTouchEvent(e);
				consumed = true;
			} else {
				consumed = handleTouch(e);
			}
		} else if (hasToggleItems && action == MotionEvent.ACTION_UP) {
			touching = false;
			if (pressedComponent != null && pressedComponent.isEnabled()
					&& pressedComponent instanceof SelectorItem) {
				if (isInRightZone(x)) {
					if (((SelectorItem) pressedComponent).stepPrevious(action)) {
						invalidate();
						if (menuEventListener != null)
							menuEventListener.onControlAction(parentControl,
									pressedComponent, pressedIndex,
									pressedComponent.getItemId(), pressedComponent
											.getTag2());
					}
				} else if (isInLeftZone(x)) {
					if (((SelectorItem) pressedComponent).stepNext(action)) {
						invalidate();
						if (menuEventListener != null)
							menuEventListener.onControlAction(parentControl,
									pressedComponent, pressedIndex,
									pressedComponent.getItemId(), pressedComponent
											.getTag2());
					}
				}
			}
			// After any step, the release still goes through handleTouch.
			consumed = handleTouch(e);
		} else
			consumed = handleTouch(e);
		return consumed;
	}

	private boolean isInRightZone(int x) {
		return pressedComponent != null && x >= pressedComponent.mBounds.right - HORIZONTAL_VALUE;
	}

	private boolean isInLeftZone(int x) {
		return pressedComponent != null && x <= pressedComponent.mBounds.left + HORIZONTAL_VALUE;
	}

	/**
	 * Reports the release as handled for an enabled selector, whose step was already made in
	 * dispatchTouchEvent; other items use the parent's handling.
	 */
	@Override
	public final boolean onTouchUp(MotionEvent e) {
		if (pressedComponent != null && pressedComponent.isEnabled()
				&& pressedComponent instanceof SelectorItem)
			return true;
		return super.onTouchUp(e);
	}

	protected HScrollListMenuLayout() {
		super(null);
	}

}
