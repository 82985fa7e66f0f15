/*
 * When the timer fires, reports GPS off if the owner's last location is invalid, reports location
 * loss unless already stopping, then marks stopping and restarts the poll timer.
 */
package com.teltario.camera.component;

import android.util.Log;

final class TimeoutRunnable implements Runnable {
	
	final GPSDetail owner;
	
	TimeoutRunnable( GPSDetail object ) {
		owner = object ;
	}
	
	@Override
	public final void run() {
		Log.v("CameraApp", "gps mTimeoutRunnable, location alerting");
		if (GPSDetail.isLocationInvalid(owner.lastLocation)) {
			// Clearing stopping makes the loss callback below fire too.
			owner.stopping = false;
			if (owner.listener != null) {
				owner.listener.onStatusChanged(GPSDetail.GPSStatus.GPS_OFF, null);
			}
		}

		if (owner.stopping == false && owner.listener != null)
			owner.listener.onLocationLost();
		owner.stopping = true;
		owner.restartPollTimer();
	}
}
