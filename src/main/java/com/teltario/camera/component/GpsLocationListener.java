/*
 * Turns Android location callbacks into GPSDetail state changes. Each callback writes status and
 * the stopping flag on the shared GPSDetail and, when its listener is set, reports the new status.
 * A valid fix is handed to processLocationUpdate. An invalid fix puts the status back to acquiring
 * and reports the last known location instead.
 */
package com.teltario.camera.component;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    final GPSDetail gpsDetail;

    public GpsLocationListener(GPSDetail detail) {
        this.gpsDetail = detail;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Stays true unless the status was already GPS_ON before this fix, so
        // processLocationUpdate receives false only for fixes that arrive while GPS is already on.
        boolean isAcquiring = true;
        this.gpsDetail.stopping = true;
        if (this.gpsDetail.status == GPSDetail.GPSStatus.GPS_ON) {
            isAcquiring = false;
        }
        this.gpsDetail.status = GPSDetail.GPSStatus.GPS_ON;
        // Status is set to GPS_ON above and reverted here for an invalid fix; this is the only
        // path that clears stopping.
        if (GPSDetail.isLocationInvalid(location)) {
            this.gpsDetail.stopping = false;
            this.gpsDetail.status = GPSDetail.GPSStatus.GPS_AQUIRING;
            if (this.gpsDetail.listener != null) {
                this.gpsDetail.listener.onStatusChanged(this.gpsDetail.status, this.gpsDetail.lastLocation);
                return;
            }
            return;
        }
        this.gpsDetail.processLocationUpdate(location, isAcquiring);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        this.gpsDetail.status = GPSDetail.GPSStatus.GPS_AQUIRING;
        if (this.gpsDetail.listener != null) {
            this.gpsDetail.listener.onStatusChanged(this.gpsDetail.status, null);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        this.gpsDetail.status = GPSDetail.GPSStatus.GPS_OFF;
        if (this.gpsDetail.listener != null) {
            this.gpsDetail.listener.onStatusChanged(this.gpsDetail.status, null);
        }
    }

    @Override
    public final void onStatusChanged(String provider, int state, Bundle status) {
        this.gpsDetail.stopping = true;
        switch (state) {
            // States 0 and 1 are the provider's out-of-service and temporarily-unavailable codes,
            // and 2 is available. Any other code changes nothing beyond the stopping flag set
            // above.
            case 0:
            case 1:
                this.gpsDetail.status = GPSDetail.GPSStatus.GPS_OFF;
                if (this.gpsDetail.listener != null) {
                    this.gpsDetail.listener.onStatusChanged(this.gpsDetail.status, null);
                    // Only the unavailable states also report the location lost.
                    this.gpsDetail.listener.onLocationLost();
                    return;
                }
                return;
            case 2:
                this.gpsDetail.status = GPSDetail.GPSStatus.GPS_ON;
                if (this.gpsDetail.listener != null) {
                    this.gpsDetail.listener.onStatusChanged(this.gpsDetail.status, this.gpsDetail.lastLocation);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
