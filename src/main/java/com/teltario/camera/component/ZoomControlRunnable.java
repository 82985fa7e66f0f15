/*
 * Work posted to the UI thread by ZoomControl.postUiUpdate: it dismisses the setting popup,
 * refreshes the bar for the current mode, makes sure the pic zoom handler exists, and shows or
 * clears the pic zoom alert on a CameraBarView.
 */
package com.teltario.camera.component;

import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.CameraBarView;

final class ZoomControlRunnable implements Runnable {
    final ZoomControl zoomControl;

    ZoomControlRunnable(ZoomControl zoomControl) {
        this.zoomControl = zoomControl;
    }

    @Override
    public final void run() {

        if (zoomControl.zoomBar != null) {
            zoomControl.zoomBar.dismissSettingPopup();
        }

        if (zoomControl.zoomBar != null) {
            zoomControl.zoomBar.onModeChanged(zoomControl.mModel.getMode());
        }

        // Runs even when the bar is gone, so the handler thread starts on the first update.
        zoomControl.openFeatureHandler();

        if (zoomControl.zoomBar instanceof CameraBarView) {
            if (zoomControl.mModel.isPicZoomActive()) {
                ((CameraBarView) zoomControl.zoomBar).showModeAlert();
            } else {
                ((CameraBarView) zoomControl.zoomBar).dismissAlert(AlertTextView.AlertItem.AT_PicZoomState);
            }
        }
    }
}
