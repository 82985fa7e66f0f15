/*
 * Marks a FocusView's focus as finished, stops its animation and asks for a redraw. It does
 * nothing if the state is already finish or none. When the view has no icon position, it also
 * schedules an auto-focus reset.
 */
package com.teltario.camera.component;

final class FocusFinishTask implements Runnable {
	final FocusView focusView;

	FocusFinishTask(FocusView fv) {
		focusView = fv;
	}

	@Override
	public final void run() {

		if (focusView.focusState == FocusView.FocusState.Focus_finish
				|| focusView.focusState == FocusView.FocusState.Focus_none) {
			return;
		}

		focusView.focusState = FocusView.FocusState.Focus_finish;
		focusView.clearAnimation();
		focusView.setAnimating(false);

		focusView.postInvalidate();
		if (focusView.hasIconPosition() == false) {
			focusView.scheduleAutoFocusReset();
		}
	}
}
