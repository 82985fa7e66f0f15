package com.teltario.camera.view;

/**
 * Extra callbacks, checked with instanceof, for release after a click and for interrupts after
 * completion.
 */
interface CameraStillView$CaptureButtonKeyEventRunnable$EventListener2 extends
		CameraStillView$CaptureButtonKeyEventRunnable$EventListener {
	void onCaptureClickUp();

	void onCaptureInterrupt();

	boolean hasNext();

	boolean onNextCapture();
}
