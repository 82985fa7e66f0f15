/*
 * Touch listener for the self-shot view that arms the capture-key task on press and posts it to
 * run 300 ms later. It notifies the task on release or cancel. It returns false, so the touch is
 * never consumed here.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

final class SelfShotsTouchListener implements View.OnTouchListener {
	final CameraSelfShotsView shotsView;

	SelfShotsTouchListener(CameraSelfShotsView selfshotsview) {
		shotsView = selfshotsview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		int action = motionevent.getAction();
		// On ACTION_DOWN, arm the press task and run it 300 ms later.
		if (action == MotionEvent.ACTION_DOWN) {
			shotsView.captureKeyRunnable.start();
			shotsView.handler.postDelayed(shotsView.captureKeyRunnable, 300L);
		}

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			shotsView.captureKeyRunnable.onUp();
		}

		return false;
	}

}
