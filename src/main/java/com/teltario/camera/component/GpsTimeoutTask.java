/*
 * Runs when a GPS fix expires: it clears the shared last location, reports GPS_OFF and a lost
 * location to any listener, then restarts the dismiss timer.
 */
package com.teltario.camera.component;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

final class GpsTimeoutTask implements Runnable {
    final GPSDetail gpsDetail;

    GpsTimeoutTask(GPSDetail gps) {
        gpsDetail = gps;
    }

    @Override
    public final void run() {
        Log.v("CameraApp", "gps mTimeoutRunnable, location expired");
        if (gpsDetail.lastLocation != null) {
            // Copies an empty GPS-provider location into the existing object, so every holder of
            // that same reference sees the reset.
            gpsDetail.lastLocation.set(new Location(
                    LocationManager.GPS_PROVIDER));
        }
        if (gpsDetail.listener != null) {
            gpsDetail.listener.onStatusChanged(GPSDetail.GPSStatus.GPS_OFF,
                    null);
            gpsDetail.listener.onLocationLost();
        }
        gpsDetail.restartDismissTimer();
    }
}
