/*
 * Shows or releases the risky-saving alert for a still view, and does nothing at all on high-end
 * devices. With saving true, it opens the feature controller with the alert text if the controller
 * is closed, and marks a risky save as pending. With saving false, it clears the pending mark
 * (notifying a busy CamStill camera) and closes the alert if one was shown. The riskyAlertShown
 * flag is static and shared, so a release runnable closes an alert that an earlier instance
 * showed.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.R;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.feature.CameraCustomizeFeature;

public final class RiskySavingQueueRunnable implements Runnable {
    protected boolean saving = false;
    protected CameraStillView view = null;
    
    public RiskySavingQueueRunnable(CameraStillView view, boolean saving) {
        this.saving = saving;
        this.view = view;
    }
    
    @Override
    public final void run() {    
        // High end devices, do not show risky alert
        if (CameraCustomizeFeature.isHighendDevice()) {
            return;
        }
        
        // Using feature-controller
        if (saving) {
            if (!view.isFeatureControllerOpen()) {
                view.startFeatureController(R.string.ac_risky_alert);
                riskyAlertShown = true;
            }
            Log.v("CameraApp", "still, RiskySavingQueueRunnable risky alert="
                    + riskyAlertShown);
            view.riskySavingPending = true;
        } else {
            Log.v("CameraApp", "still, RiskySavingQueueRunnable risky release alert="
                    + riskyAlertShown);
            if (view.riskySavingPending) {
                if (view.canHandleEvents() && view.isBusy() && view.cam instanceof CamStill) {
                    ((CamStill)view.cam).handleRiskySavingQueueDone();
                }
                view.riskySavingPending = false;
            }
            if (riskyAlertShown) {
                view.closeFeatureController();
                riskyAlertShown = false;
            }
        }
        
        // Drops the view reference once the run completes.
        view = null;
    }

    protected static boolean riskyAlertShown = false;
}
