/*
 * Turns touches on the capture button into calls on the still view's captureKeyRunnable: a press
 * starts it and schedules it to run after 300 ms, and a release or cancel calls onUp and removes
 * that scheduled run. The lock state is sampled on press, so a press ignored while locked also has
 * its release ignored, except that keyCaptureFlag is set on every release.
 */
package com.teltario.camera.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class CaptureTouchListener implements View.OnTouchListener {
	private boolean touchBlocked;
	final CameraStillView stillView;

	CaptureTouchListener(CameraStillView sv) {
		this.stillView = sv;
		this.touchBlocked = false;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		int actionType = motionEvent.getAction();
		// ACTION_DOWN
		if (actionType == 0) {
			this.touchBlocked = this.stillView.isLocked();
			if (this.touchBlocked) {
				return false;
			}
			Log.v("CameraApp", "still, onTouch, capture button down");
			this.stillView.captureKeyRunnable.start();
			// If the finger lifts within 300 ms, removeCallbacks on release cancels this run.
			this.stillView.handler.postDelayed(this.stillView.captureKeyRunnable, 300);
		}
		// ACTION_UP or ACTION_CANCEL
		if (actionType == 1 || actionType == 3) {
			StringBuilder sb = new StringBuilder("still, onTouch, capture button up");
			sb.append(", ").append(actionType);
			Log.v("CameraApp", sb.toString());
			// as a camera key's release: a burst's next frame ends the burst
			this.stillView.keyCaptureFlag = true;
			if (!this.touchBlocked) {
				this.stillView.captureKeyRunnable.onUp();
				this.stillView.handler.removeCallbacks(this.stillView.captureKeyRunnable);
			}
		}
		// Returns false so the touch is not consumed here and the view's own handling still runs.
		return false;
	}
}
