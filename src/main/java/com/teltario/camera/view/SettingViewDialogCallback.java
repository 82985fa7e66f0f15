/*
 * Handles dialog button presses for a SettingView, choosing the behaviour by the dialog's resource
 * id and the button pressed. For one id, OK restores default parameters, reloads the current
 * menu's list, notifies listeners and resets the camera component's layout values. For a second
 * id, YES logs an event and opens the market, and cancel is logged. For a third id, YES creates a
 * FeedbackLauncher. Cancel on the first two ids falls through to the single closeDialog at the
 * end. Unknown ids, and unhandled buttons on the first two, leave the dialog open.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.component.FeedbackLauncher;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.control.DialogButtonListener;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.googleanalytics.CameraAppGATracker;

final class SettingViewDialogCallback implements DialogButtonListener {
    SettingViewDialogCallback(SettingView settingview) {
        super();
        settingView = settingview;
    }

    @Override
    public final void onDialogButtonClick(DialogControl dialogcontrol, int resId, DialogControl.DialogButton dialogbutton) {
        if (resId == 2131231222) {
            if (dialogbutton == DialogControl.DialogButton.BTN_OK) {
                // Scroll state is cleared through a static call before the lists are rebuilt
                // below.
                SettingListMenuLayout.resetScrollState();
                settingView.mParam.restoreDefault(settingView.mContext);
                CameraParam param = settingView.mParam;
                // mProConfig may be absent, so the pro settings are reset only when it exists.
                if (param.mProConfig != null)
                    param.mProConfig.resetToDefaults();
                // The dialog is closed before the list is rebuilt and before listeners are told.
                settingView.closeDialog();
                // Only the camera and video menus reload a list; any other menu type keeps its
                // current list.
                switch (settingView.mMenuType) {
                    default:
                        break;

                    case MENU_CAMERA:
                        settingView.loadStillSettingList();
                        break;

                    case MENU_VIDEO:
                        settingView.loadVideoSettingList();
                        break;
                }
                // The listener hears of the restore only after the list has been reloaded, with 0L
                // as its extra value.
                if (settingView.mSettingListener != null)
                    settingView.mSettingListener.onSettingViewChanged(SettingViewType.VIew_RestoreDefault, 0L);
                ControllerMessages.sendEmptyMessage(settingView.mController, 2002);
                // The component's layout fields return to fixed values: the count, paddings and
                // shadows become zero and spacingX becomes 5. Zoom is then set to 0.
                settingView.mModel.cameraComponent.count = 0;
                settingView.mModel.cameraComponent.paddingLeft = 0.0F;
                settingView.mModel.cameraComponent.paddingTop = 0.0F;
                settingView.mModel.cameraComponent.paddingRight = 0.0F;
                settingView.mModel.cameraComponent.paddingBottom = 0.0F;
                settingView.mModel.cameraComponent.spacingX = 5;
                settingView.mModel.cameraComponent.shadowLeft = 0.0F;
                settingView.mModel.cameraComponent.shadowTop = 0.0F;
                settingView.mModel.cameraComponent.shadowRight = 0.0F;
                settingView.mModel.cameraComponent.shadowBottom = 0.0F;
                settingView.mModel.setZoom(0);
                return;
            } else
            if (dialogbutton != DialogControl.DialogButton.BTN_CANCEL)
                return;
        } else
        if (resId == 2131231249) {
            if (dialogbutton == DialogControl.DialogButton.BTN_YES) {
                CameraAppController.sendEventLog(settingView.mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "Dialog", "Encourage us", "Rate now!", null);
                // YES returns right after opening the market, so the dialog is not closed on this
                // path.
                settingView.mController.openMarketForUpdate();
                return;
            } else
            if (dialogbutton != DialogControl.DialogButton.BTN_CANCEL)
                return;
            // Cancel is logged before falling through to closeDialog; other non-YES buttons
            // returned above without logging.
            CameraAppController.sendEventLog(settingView.mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "Dialog", "Encourage us", "Cancel", null);
        } else
        if (resId == 2131231553) {
            if (dialogbutton == DialogControl.DialogButton.BTN_YES) {
                settingView.mUserfeedback = new FeedbackLauncher(settingView.mContext);
                // The permission preference is set to true only when the dialog is both a yes/no
                // CTA style and pending. The dialog stays open either way.
                if (settingView.mDialog.isYesNoCtaStyle()) {
                    if (settingView.mDialog.isPending())
                        settingView.setPermissionPref(true);
                }
                return;
            } else
            {
                // Every button other than YES closes this dialog.
                settingView.closeDialog();
                return;
            }
        } else
            return;
        settingView.closeDialog();
    }

    final SettingView settingView;
}
