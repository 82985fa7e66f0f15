/*
 * Runs the still camera in beautification mode and uses a BeautyBarView as its bar. When beauty
 * mode activates, it turns beauty processing on in the model, and beauty setting callbacks (face
 * and skin adjustments, reset, style change) all end by setting the model's mode on the camera
 * again. The cling page currently on screen is tracked so that storage and battery warnings stay
 * hidden while the beauty UI cling is up. Two flags decide when the beauty setting panel opens: at
 * preview start until a switch to normal video clears the first flag, and after a capture while
 * the second is set. Shutter clicks stop any running capture, then either end a custom self-timer
 * or start a capture.
 */
package com.teltario.camera.view;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.FocusViewHighlight;
import com.teltario.camera.component.ModeFocusView;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.config.BeautyYellow;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BarView;
import com.teltario.camera.view.bar.BeautyBarView;

public final class BeautificationView extends CameraStillView implements
        BeautySettingCallback {

    /**
     * Set in onClingPageShown and reset to null in onClingDismissed; showStorageAndBatteryWarnings
     * compares it against the beauty UI cling.
     */
    private ClingPage clingPage = null;

    /**
     * The beauty settings open on the next preview start; leaving for the video mode clears it.
     */
    private boolean beautyViewPending = true;
    /**
     * The beauty settings are shown again after each capture.
     */
    private boolean beautyViewPresent = true;

    public BeautificationView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public Mode getMode() {
        return Mode.BEAUTIFICATION;
    }

    @Override
    protected void initBarView() {
        barView = new BeautyBarView(this);
    }

    @Override
    protected boolean activateBeautyMode() {
        // Beauty processing is enabled only when the parent activation succeeded and the model's
        // isFlagPd is false; the camera then gets BEAUTIFICATION set as its mode again.
        boolean success = super.activateBeautyMode();
        if (success && !mModel.isFlagPd()) {
            mModel.setBeautyEnabled(true);
            if (cam != null) {
                cam.setMode(Mode.BEAUTIFICATION);
            }
        }
        return success;
    }

    @Override
    protected void enableToastOnResume() {
        // Besides the parent behaviour, the bar view may show toasts too; this is skipped while
        // barView is null.
        super.enableToastOnResume();
        if (barView != null) {
            barView.setShowToastEnable(true);
        }
    }

    @Override
    protected void enableToastOnStart() {
        super.enableToastOnStart();
        if (barView != null) {
            barView.setShowToastEnable(true);
        }
    }

    @Override
    protected void onClingDismissed(Cling cling) {
        super.onClingDismissed(cling);
        clingPage = null;
    }

    @Override
    protected void showStorageAndBatteryWarnings() {
        // Storage and battery warnings are skipped only while the beauty UI cling is the page on
        // screen.
        if (clingPage != ClingPage.CLING_BEAUTY_UI) {
            super.showStorageAndBatteryWarnings();
        }
    }

    @Override
    protected void onClingPageShown(ClingPage cling) {
        // clingPage is stored before the parent call, so any showStorageAndBatteryWarnings call
        // made from inside it already sees the new page.
        clingPage = cling;
        super.onClingPageShown(cling);

        // For the beauty UI cling, the setting panel is scheduled with false, while onPreviewStart
        // passes true.
        if (cling == ClingPage.CLING_BEAUTY_UI && barView instanceof BeautyBarView) {
            ((BeautyBarView) barView).showSettingDelayed(false);
        }
    }

    @Override
    protected FocusView findFocusView() {
        // The focus view is looked up once and cached; highlighting and the mode are applied only
        // on that first lookup.
        if (focusView == null) {
            focusView = (FocusView) activity.findViewById(R.id.autofocus_target);
            if (focusView instanceof FocusViewHighlight) {
                ((FocusViewHighlight) focusView).setHighlighted(true);
            }
            if (focusView instanceof ModeFocusView) {
                ((ModeFocusView) focusView).setMode(Mode.BEAUTIFICATION);
            }
        }

        return focusView;
    }

    @Override
    public void onControlUpdated(ControlLifecycle sender, int id, int text, float setting) {
        super.onControlUpdated(sender, id, text, setting);

        switch (id) {
            case R.id.btn_cameramode:
                // text is used as an index into CameraMode.values(), and out-of-range values are
                // ignored. Only CAM_VIDEO acts, and only while previewing: the view pauses, the
                // model switches to video with VIDEO_SIMPLE as secondary and tertiary mode, and
                // the controller is sent the message with no delay.
                if (text >= 0 && text < CameraMode.values().length) {
                    switch (CameraMode.values()[text]) {
                        case CAM_VIDEO:
                            if (isPreviewing() && mModel != null) {
                                mModel.setVideoMode(Mode.BEAUTIFICATION);
                                pauseView(false);
                                mModel.setCameraMode(CameraMode.CAM_VIDEO);
                                mModel.setSecondaryMode(Mode.VIDEO_SIMPLE);
                                mModel.setTertiaryMode(Mode.VIDEO_SIMPLE);

                                Message message = Utility.obtainMessage(true, 0, 0, 15);
                                ControllerMessages.sendMessageDelayed(mController, message, 0);
                            }
                            break;
                    }
                }
                break;
            case R.id.btn_beauty_switch:
                Log.v("CameraApp", "beauty_switch="+setting);
                // setting is truncated to an int, so 0.7 becomes 0 and enables beauty, and 1
                // disables it. Any other value leaves the flag unchanged, but the mode is still
                // set on the camera again.
                switch((int)setting){
                    case 0:
                        mModel.setBeautyEnabled(true);
                        break;
                    case 1:
                        mModel.setBeautyEnabled(false);
                        break;
                }
                if (cam != null) {
                    cam.setMode(Mode.BEAUTIFICATION);
                }
                break;
        }
    }

    @Override
    protected boolean isStillReady() {
        return super.isStillReady();
    }

    /**
     * When events can't be handled, the only feedback is a wait dialog for a shutter press while
     * the shutter is busy; every such click returns before super.onClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int effectIndex = 0;

        if (!canHandleEvents()) {
            if (mController != null && mController.isShutterBusy() &&
                id == R.id.btn_shutter) {
                showDialog(R.string.dlgWarningTitle, R.string.dlgTakingPicWait,
                        R.string.dlgTakingPicWait, DialogControl.DialogStyle.ID_OK);
            }
            return;
        }

        // While paused, the mode-specific handling is skipped but super.onClick still runs.
        if (!isPaused()) {
            switch (id) {
                case R.id.btn_shutter:
                    if (isLocked()) {
                        return;
                    }
                    // If a still is ready, the running capture is stopped and the capture buttons
                    // are disabled, and the preview is restarted if it had stopped.
                    if (super.isStillReady()) {
                        if (cam != null) {
                            cam.stopCapture();
                        }
                        setCaptureButtonsEnabled(false);

                        if (cam != null && !cam.isPreviewing()) {
                            startPreview();
                        }
                    }

                    // A pending custom self-timer is turned into an end of capture: the flag is
                    // cleared and the countdown reset instead of starting a new capture.
                    if (mModel.isSelfTimerCustom() && super.isStillReady()) {
                        onCaptureEnd();
                        mModel.setSelfTimerCustom(false);
                        ((BeautyBarView) barView).resetCountdownState(false);
                    } else {
                        onCaptureClickFunction();
                    }
                    if (sensorController != null) {
                        sensorController.setBusy(true, 3000L, false);
                    }
                    // The shutter returns here, so the parent's onClick never sees shutter clicks
                    // that reach this switch.
                    return;
                case R.id.btn_beauty_view_yellow_toggle:
                    if (mModel == null || cam == null || barView == null) {
                        break;
                    }

                    BeautyYellow beautyYellow = mModel.getBeautyYellow();
                    int[][] resources = CameraParam.getResourceListByMenuType(
                            CameraModel.getParam(), beautyYellow);
                    if (resources == null) {
                        Log.e("CameraApp", "beauty, onToggleBeautyYellow no resource list");
                        break;
                    }
                    int index = beautyYellow.ordinal();

                    // step to the next entry, wrapping to the first after the last one
                    int i;
                    // Finds the row whose column 2 equals the current ordinal and takes the next
                    // row, or row 0 after the last. For example, with rows holding 0, 1 and 2,
                    // ordinal 1 gives 2 and ordinal 2 wraps to 0.
                    for (i = 0; i <= resources.length - 1; i++) {
                        if (resources[i][2] == index) {
                            if (i != resources.length - 1) {
                                effectIndex = i + 1;
                            }
                            break;
                        }
                    }
                    // i passes the last index only when no row matched; the current ordinal is
                    // then kept.
                    if (i > resources.length - 1) {
                        effectIndex = index;
                    }
                    // The chosen row position is used directly as the BeautyYellow ordinal.
                    CameraModel.setBeautyYellow(BeautyYellow.values()[effectIndex]);
                    cam.setBeautyYellow(mModel.getBeautyYellow());

                    // Show toast when change yellow filter.
                    beautyYellow = mModel.getBeautyYellow();
                    int index2 = -1;
                    // Only AUTO and ON get a toast index, equal to their ordinal; for other values
                    // index2 stays -1 and the toast is left as it is.
                    switch(beautyYellow){
                        case BEAUTY_YELLOW_AUTO:
                            index2 = BeautyYellow.BEAUTY_YELLOW_AUTO.ordinal();
                            break;
                        case BEAUTY_YELLOW_ON:
                            index2 = BeautyYellow.BEAUTY_YELLOW_ON.ordinal();
                            break;
                    }
                    if (index2 >= 0) {
                        int stringId = CameraParam.sBeautyYellowList[index2][1];
                        CameraParam param = CameraModel.getParam();

                        // Each yellow value's toast is shown once and then flagged in
                        // param.yellowShown; after that, or with no param, any open toast is
                        // closed.
                        if (param != null && !param.yellowShown[index2]) {
                            showToastResource(stringId);
                            param.yellowShown[index2] = true;
                        } else {
                            closeToast();
                        }
                    }
                    // The button icon comes from column 3 of the chosen row.
                    if (v instanceof OptionButton) {
                        int[] newresources = resources[effectIndex];
                        ((OptionButton)v).setImageDrawable(mController.getActivity().getResources().getDrawable(
                                newresources[3]));
                        ((OptionButton)v).setEnabled(true);
                        ((OptionButton)v).setClickable(true);
                        ((OptionButton)v).postInvalidate();
                    }
                    break;
                case R.id.btn_camera_mode:
                    if (mModel != null) {
                        // The model is switched to normal video; super.onClick below still runs
                        // for this button.
                        mModel.setModeFor(Mode.VIDEO_NORMAL, CameraMode.CAM_VIDEO);
                    }
                    break;
            }
        }

        super.onClick(v);
    }

    @Override
    protected void refreshBarView() {
        // Replaces the parent refresh with a refresh of the bar's countdown.
        if (barView != null) {
            ((BeautyBarView) barView).refreshCountdown();
        }
    }

    @Override
    protected void onCaptureEnd() {
        super.onCaptureEnd();
        // Once the parent has ended the capture, the bar's countdown is stopped.
        if (barView != null && barView instanceof BeautyBarView) {
            ((BeautyBarView) barView).stopCountdown(false);
        }
    }

    @Override
    public void onBeautyViewAction(SettingBeautyView.BeautyViewType type) {
        // Every action posts message 25 to the controller after 50 ms; the face and skin types
        // also set the model's current mode on the camera again.
        ControllerMessages.sendEmptyMessageDelayed(mController, 25, 50L);
        switch (type) {
            case View_BigEye:
            case View_SlenderCheek:
            case View_SoftSkin:
            case View_Brush:
            case View_SkinWhiten:
            case View_SkinTone:
                if (cam != null && mModel != null) {
                    cam.setMode(mModel.getMode());
                }
                break;
        }
    }

    @Override
    public void onButtonClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_beauty_setting_reset:
            case R.id.btnReset:
                // Both reset buttons restore the default beauty properties, then set the model's
                // mode on the camera again.
                if (mModel != null && cam != null) {
                    CameraModel.resetBeautyProps();
                    cam.setMode(mModel.getMode());
                }
                break;
        }
    }

    @Override
    protected void onModeEnter() {
        // The bar starts a swipe, resets its countdown and shows the beauty bar before the parent
        // mode entry runs.
        if (barView != null) {
            barView.onSwipeStart(true);
        }
        ((BeautyBarView) barView).resetCountdownState(false);

        // setup bar view visibility
        ((BeautyBarView) barView).setBeautyBarVisibility(View.VISIBLE);
        super.onModeEnter();
    }

    @Override
    protected void onPreviewStart(boolean restarted) {
        // Without the pending flag, a bar, a model and a ready CameraModel, this is a plain parent
        // preview start.
        if (!beautyViewPending || barView == null || mModel == null || !CameraModel.isReady()) {
            super.onPreviewStart(restarted);
            return;
        }

        // The bar may show toasts only when no first run is pending and no toast is already
        // active.
        boolean normalLaunch = (mModel != null && !mModel.isFirstRunPending());
        barView.setShowToastEnable(normalLaunch && !hasActiveToast());

        // The setting panel is scheduled before the parent starts the preview.
        if (barView instanceof BeautyBarView) {
            ((BeautyBarView) barView).showSettingDelayed(true);
        }

        super.onPreviewStart(restarted);
    }

    @Override
    public void onViewSwitched(boolean changeCamera, Mode mode, Message message) {
        super.onViewSwitched(changeCamera, mode, message);

        // Leaving for normal video clears the pending flag, so later preview starts here no longer
        // open the panel.
        if (mode == Mode.VIDEO_NORMAL) {
            beautyViewPending = false;
        }
    }

    @Override
    protected void onCaptureFinish() {
        // While beautyViewPresent is set, the panel is scheduled before the parent handles the end
        // of capture.
        if (barView != null && barView instanceof BeautyBarView && beautyViewPresent) {
            ((BeautyBarView) barView).showSettingDelayed(false);
        }
        super.onCaptureFinish();
    }

    @Override
    public void onSettingViewChanged(SettingViewType type, long settingIndex) {
        super.onSettingViewChanged(type, settingIndex);

        switch (type) {
            case View_BeautySettingStyle:
                // The right zone is inflated again in the layout of the new style.
                barView.resetZone(BarView.ZONE.RightZone);
                break;
        }
    }
}
