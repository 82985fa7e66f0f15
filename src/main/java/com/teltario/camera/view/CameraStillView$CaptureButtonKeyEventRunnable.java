package com.teltario.camera.view;

import android.util.Log;

/**
 * Turns capture button presses into click, long-click and release callbacks. done marks the
 * gesture finished, and clickSent ensures a single click.
 */
public final class CameraStillView$CaptureButtonKeyEventRunnable implements Runnable {
	CameraStillView$CaptureButtonKeyEventRunnable$EventListener listener;
	boolean pressed = false;
	int action = 0;
	boolean active = false;
	boolean done = false;
	boolean clickSent = false;

	/**
	 * Any later run() then reports an interrupt instead of another click.
	 */
	public final void markDone(boolean done) {
		this.done = true;
	}

	public final void start() {
		// A start while already active is ignored, so state is reset only once per gesture.
		if (!this.active) {
			this.active = true;
			this.done = false;
			this.clickSent = false;
			this.action = 0;
			if (this.pressed) {
				run();
			}
		}
	}

	public final void onUp() {
		// Action 1 marks a release; run() then reports a click, or a click-up if the click was
		// already sent.
		this.action = 1;
		if (this.listener != null) {
			this.listener.onCaptureRelease();
		}
		run();
		// Cleared after run() so that the listener calls in run() still see an active gesture.
		this.active = false;
	}

	@Override
	public final void run() {
		if (this.done) {
			Log.v("CameraApp", "still, keyEventRunnable already done");
			if (this.listener instanceof CameraStillView$CaptureButtonKeyEventRunnable$EventListener2) {
				((CameraStillView$CaptureButtonKeyEventRunnable$EventListener2) this.listener)
						.onCaptureInterrupt();
			}
		} else if (!this.pressed || this.clickSent || !this.active) {
			this.done = true;
			if (this.listener != null && this.active) {
				// Reached with no release (action 0) after the click, meaning the button is still
				// held, so this is a long click.
				if (this.action != 1) {
					this.listener.onCaptureLongClick();
				} else if (!this.clickSent) {
					this.listener.onCaptureClick();
				} else if (this.clickSent
						&& (this.listener instanceof CameraStillView$CaptureButtonKeyEventRunnable$EventListener2)) {
					((CameraStillView$CaptureButtonKeyEventRunnable$EventListener2) this.listener).onCaptureClickUp();
				}
				this.clickSent = true;
			}
		} else {
			// First run while pressed sends the click immediately and marks it sent.
			this.clickSent = true;
			this.listener.onCaptureClick();
		}
	}
}
