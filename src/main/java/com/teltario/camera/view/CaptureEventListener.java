/*
 * Forwards capture-button events to a CameraStillView, queuing a long click by name when it
 * arrives while the camera is capturing. onNextCapture takes the oldest queued name, records it as
 * currentEvent and replays it by reflection. An interrupt clears the queue and currentEvent, first
 * re-running the long click if that was the current event and capture is still running. The queue
 * is guarded by its own monitor; currentEvent is not.
 */
package com.teltario.camera.view;

import android.util.Log;

import java.util.ArrayList;

final class CaptureEventListener implements CameraStillView.CaptureButtonKeyEventRunnable.EventListener2 {
	final CameraStillView stillView;
	/**
	 * Names of listener methods waiting to be replayed; each must match a no-argument method
	 * declared on EventListener.
	 */
	protected ArrayList<String> pendingEvents = new ArrayList<String>();
	protected String currentEvent = null;

	CaptureEventListener(CameraStillView sv) {
		this.stillView = sv;
	}

	@Override
	public final void onCaptureClick() {
		this.stillView.onCaptureClickFunction();
	}

	@Override
	public final void onCaptureLongClick() {
		// With no camera or no capture in progress, the long click runs at once instead of being
		// queued.
		if (this.stillView.cam == null || !this.stillView.cam.isCapturing())
			this.stillView.onCaptureLongClickFunction();
		else {
			Log.w("CameraApp", "still, onCaptureLongClick, mCam != null && mCam.isCapturing().");
			synchronized (this.pendingEvents) {
				this.pendingEvents.add("onCaptureLongClick");
			}
		}
	}

	@Override
	public final void onCaptureRelease() {
	}

	@Override
	public final void onCaptureInterrupt() {
		this.stillView.mModel.setLongPressing(false);
		if (this.stillView.cam != null && this.stillView.cam.isCapturing() && "onCaptureLongClick".equalsIgnoreCase(this.currentEvent)) {
			Log.v("CameraApp", "still mCaptureEventListener onCaptureInterrupt");
			this.stillView.onCaptureLongClickFunction();
		}
		synchronized (this.pendingEvents) {
			this.pendingEvents.clear();
		}
		this.currentEvent = null;
	}

	@Override
	public final void onCaptureClickUp() {
		this.stillView.mModel.setLongPressing(false);
	}

	@Override
	public final boolean hasNext() {
		synchronized (this.pendingEvents) {
			return this.pendingEvents.size() > 0;
		}
	}

	@Override
	public final boolean onNextCapture() {
		String eventName = null;
		if (hasNext())
			synchronized (this.pendingEvents) {
				// Size is checked again inside the lock because another thread may have emptied
				// the queue after hasNext returned.
				if (this.pendingEvents.size() > 0) {
					this.currentEvent = eventName = this.pendingEvents.get(0);
					this.pendingEvents.remove(0);
				}
			}
		if (eventName != null) {
			try {
				StringBuilder sb = new StringBuilder("still, mCaptureEventListener onNextCapture start process ");
				sb.append(eventName);
				Log.v("CameraApp", sb.toString());
				// Replays a queued event by invoking the listener method of the same name
				CameraStillView.CaptureButtonKeyEventRunnable.EventListener.class.getDeclaredMethod(eventName).invoke(this);
			} catch (Exception e) {
				// Any failure, such as a name with no matching method, is only logged; the event
				// has already left the queue.
				Log.e("CameraApp", "still, mCaptureEventListener onNextCapture failed", e);
			}
		}
		// Always returns false, whether or not an event was replayed.
		return false;
	}
}
