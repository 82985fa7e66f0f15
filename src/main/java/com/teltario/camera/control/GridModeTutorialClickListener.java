/*
 * Handles a tap on the mode tutorial action. It clears the stored "Mode.Tutorial" notification and
 * the button's badge. Then, when the grid adapter and panel exist, it reloads the panel's modes,
 * shows the mode for the current menu type and logs a new-feature event.
 */
package com.teltario.camera.control;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.util.SettingNotification;

final class GridModeTutorialClickListener implements View.OnClickListener {
    final GridModeMenuControl gridModeMenuControl;

    GridModeTutorialClickListener(GridModeMenuControl gridModeMenuControl1) {
        gridModeMenuControl = gridModeMenuControl1;

    }

    @Override
    public final void onClick(View view) {
        SettingNotification.clearNotification(gridModeMenuControl.mActivity, "Mode.Tutorial");
        gridModeMenuControl.mActionButton.setBadgeDrawable((Drawable) null);

        if (gridModeMenuControl.mGridAdapter != null && gridModeMenuControl.mGridPanel != null) {
            gridModeMenuControl.refreshPanelModes();
            // Without a model the panel is only refreshed; no mode is shown and no event is
            // logged.
            if (gridModeMenuControl.mModel != null) {
                gridModeMenuControl.mGridPanel.showMode(
                        gridModeMenuControl.mModel.getMenuMode(CameraModel.getMenuType()));
                CameraAppController.sendEventLog(gridModeMenuControl.mAppController,
                        CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ModeInfo", "",
                        "", null);
            }
        }
    }
}
