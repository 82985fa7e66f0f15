/*
 * Callbacks for GPS state; onStatusChanged may receive a null location, as it does when a fix
 * expires.
 */
package com.teltario.camera.component;

import android.location.Location;

public interface GpsStatusListener {
    void onLocationFound();

    void onLocationLost();

    void onStatusChanged(GPSDetail.GPSStatus gpsstatus, Location location);

    void onSearchStarted();

    void onGpsEnabledChanged(boolean enabled);
}
