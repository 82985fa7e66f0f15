/*
 * Click listener that hides the tutorial panel, switches the camera to the mode it shows and logs
 * the choice.
 */
package com.teltario.camera.component;

import android.view.View;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;

final class TryModeClickListener implements View.OnClickListener {
    final ModeTutorialPanel panel;

    TryModeClickListener(ModeTutorialPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        this.panel.setVisible(false);
        ZenCircleManager zenCircleMgr = ZenCircleManager.getInstance();
        // Without a model, only the hiding above takes effect.
        if (this.panel.mModel != null) {
            int modeOrderIndex = this.panel.modeList[this.panel.currentIndex][2];
            // Ordinals below MMS_VIDEO count as still modes and the rest as video, so this depends
            // on the declaration order of Mode.
            if (modeOrderIndex < Mode.MMS_VIDEO.ordinal()) {
                this.panel.mModel.setCameraMode(CameraMode.CAM_STILL);
            } else {
                this.panel.mModel.setCameraMode(CameraMode.CAM_VIDEO);
            }
            this.panel.mModel.setMode(Mode.values()[modeOrderIndex]);
            // Posts a message to the app controller with zero delay, after the camera mode and
            // mode are set.
            ControllerMessages.sendMessageDelayed(this.panel.appController, Utility.obtainMessage(Boolean.valueOf(true), 0, 0, 15), 0);

            // The event is logged only when a ZenCircleManager instance exists.
            if(zenCircleMgr != null) {
                String name = panel.mModel.getModeTitle();
                CameraAppController.sendEventLog(panel.appController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ModeInfo_Try", name, "", null);
            }
        }
    }
}
