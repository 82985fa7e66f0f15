/*
 * Click listener that opens sample photos for the mode the tutorial panel currently shows, then
 * logs the event.
 */
package com.teltario.camera.component;

import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.config.Mode;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.util.ZenCircleManager;

final class SamplesClickListener implements View.OnClickListener {
    final ModeTutorialPanel panel;

    SamplesClickListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        ZenCircleManager zenCircleMgr = ZenCircleManager.getInstance();
        // Nothing happens without a ZenCircleManager instance. The mode is stored as the last mode
        // and the tutorial is flagged pending before the samples open; currentIndex must point at
        // a valid row.
        if(zenCircleMgr != null) {
            Mode mode = Mode.values()[this.panel.modeList[this.panel.currentIndex][2]];

            this.panel.mModel.setLastMode(mode);
            this.panel.mModel.setModeTutorialPending(true);
            zenCircleMgr.showZenCirclePhoto(mode);
            String name = panel.mModel.getModeTitle();
            CameraAppController.sendEventLog(panel.appController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ModeInfo_See_Samples", name, "", null);
        }
    }
}
