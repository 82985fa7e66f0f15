/*
 * Sets the still view's bar GPS icon from the status it was built with, using the view's activity;
 * nothing changes when the view cannot handle events.
 */
package com.teltario.camera.view;

import com.teltario.camera.R;
import com.teltario.camera.component.GPSDetail.GPSStatus;

final class GpsStatusRunnable implements Runnable {
    final GPSStatus status;
    final CameraStillView view;

    GpsStatusRunnable(CameraStillView cameraStillView, GPSStatus gPSStatus) {
        this.view = cameraStillView;
        this.status = gPSStatus;
    }

    public final void run() {
        if (this.view.canHandleEvents()) {
            switch (this.status) {
                case GPS_ON:
                    this.view.barView.setStatusIcon(this.view.activity, R.drawable.gps_location_status_gpson);
                    return;
                case GPS_OFF:
                    this.view.barView.setStatusIcon(this.view.activity, R.drawable.gps_location_status_gpsoff);
                    return;
                // Acquiring shows the same off icon as GPS_OFF, and any other status leaves the
                // icon as it is.
                case GPS_AQUIRING:
                    this.view.barView.setStatusIcon(this.view.activity, R.drawable.gps_location_status_gpsoff);
                    return;
                default:
                    return;
            }
        }
    }
}
