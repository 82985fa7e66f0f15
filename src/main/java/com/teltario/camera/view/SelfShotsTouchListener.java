package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

final class SelfShotsTouchListener implements View.OnTouchListener {
	final CameraSelfShotsView shotsView;

	SelfShotsTouchListener(CameraSelfShotsView selfshotsview) {
		shotsView = selfshotsview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		int i = motionevent.getAction();
		// Action 0 is ACTION_DOWN: arm the press task and run it 300 ms later.
		if (i == 0) {
			shotsView.captureKeyRunnable.start();
			shotsView.handler.postDelayed(shotsView.captureKeyRunnable, 300L);
		}

		// 1 and 3 are ACTION_UP and ACTION_CANCEL.
		if (i == 1 || i == 3) {
			shotsView.captureKeyRunnable.onUp();
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}

}
