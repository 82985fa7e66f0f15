/*
 * Moves a FocusView into the cancelled focus state and asks for a redraw, which postInvalidate
 * permits from any thread.
 */
package com.teltario.camera.component;

final class FocusCancelTask implements Runnable {
	final FocusView focusView;

	FocusCancelTask(FocusView fv) {
		focusView = fv;
	}

	@Override
	public final void run() {

		focusView.focusState = FocusView.FocusState.Focus_cancel;
		focusView.postInvalidate();
	}
}
