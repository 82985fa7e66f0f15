/*
 * Implements the professional still view: getMode reports PRO_NORMAL, and the bar is a ModeBarView
 * built on CameraStillView. Each startPreview2 caches the preview size and registers
 * PreviewFrameCallback2, which reads mPreviewWidth, mPreviewHeight and frameCount to feed the bar.
 * Manual setting changes are pushed to the camera and bound into the bar, and picking video on the
 * mode control moves the model to VIDEO_PRO_NORMAL. Controller messages 111 and 112 run a
 * long-exposure shutter lock through lock task mode and a ShutterCountDownTimer held in
 * lockCountDown. Message 122 carries ProfessionalData that fills the bar popup.
 */
package com.teltario.camera.view;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.extensions.AsusCameraExtension.ProfessionalData;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView.ClosePopupRequester;
import com.teltario.camera.view.SettingManualView.ManualViewType;
import com.teltario.camera.view.bar.AlertTextView.AlertItem;
import com.teltario.camera.view.bar.CameraBarView;
import com.teltario.camera.view.bar.ModeBarView;

public final class ProManualView extends CameraStillView implements CameraViewListener
{
    /**
     * True from creation until the first mode switch is done.
     */
    private boolean layoutPending = true;
    /**
     * Preview size copied from the camera parameters in startPreview2 and read by
     * PreviewFrameCallback2 on each forwarded frame; both stay zero until a preview has started
     * with a camera.
     */
    int                            mPreviewWidth;
    int                            mPreviewHeight;
    /**
     * Incremented by PreviewFrameCallback2 for every delivered frame and never reset in this
     * class; only its value modulo 5 matters.
     */
    int                            frameCount;
    /**
     * Filled lazily from CameraModel.getParam() on the first switch to video and kept afterwards,
     * so later switches reuse the same config object.
     */
    protected ProConfig            mProConfig;

    /**
     * Non-null while a shutter countdown runs: handleMessage creates one only when this is null,
     * onKeyEvent blocks capture and focus keys while it is set, and ShutterCountDownTimer.onFinish
     * sets it back to null.
     */
    CountDownTimer lockCountDown;

    /**
     * A single callback instance is kept, so removePreviewCallback passes the same object that
     * startPreview2 registered.
     */
    private Camera.PreviewCallback new_manual_mode_lis= new PreviewFrameCallback2(this);

    public ProManualView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.frameCount = 0;
        this.mProConfig = null;
    }

    @Override
    public final Mode getMode() {
        return Mode.PRO_NORMAL;
    }

    @Override
    protected final void initBarView() {
        this.barView = new ModeBarView(this);
    }

    @Override
    protected final void updateBar() {
        if (null != this.barView)
            this.barView.onSceneChanged(4);
    }

    /**
     * The callback is registered only after the base class has started the preview. The size is
     * then read from the live parameters, so forwarded frames carry the current dimensions.
     * Without a camera, nothing is registered and the previous size is kept.
     */
    @Override
    protected final void startPreview2() {
        super.startPreview2();
        if (this.cam != null) {
            this.cam.setPreviewCallback(this.new_manual_mode_lis);
            Camera.Parameters parameters = this.cam.getParameters();
            Camera.Size sizePreview = parameters.getPreviewSize();
            this.mPreviewWidth = sizePreview.width;
            this.mPreviewHeight = sizePreview.height;
        }
    }

    /**
     * The callback is detached only while the camera is previewing; otherwise it is left
     * registered as it is.
     */
    @Override
    protected final void removePreviewCallback() {
        super.removePreviewCallback();
        if (null != this.cam && this.cam.isPreviewing())
            this.cam.removePreviewCallback(this.new_manual_mode_lis);
    }

    /**
     * Only the video-mode control whose index maps to CAM_VIDEO is handled here. Any other item,
     * mode or out-of-range index goes straight to the base class, which also runs after a
     * completed switch but not after an early return.
     */
    @Override
    public final void onControlUpdated(ControlLifecycle control, int item, int index,
            float value) {
        if (item == R.id.control_videomode) {
            // The index is used as a CameraMode ordinal, and the bounds check keeps a negative or
            // stale index from throwing.
            if (index >= 0 && index < (CameraMode.values()).length) {
                CameraMode mode = (CameraMode.values())[index];
                switch (mode) {
                case CAM_VIDEO: {
                    // The switch happens only while previewing; otherwise the call ends here
                    // without reaching the base handler.
                    if (!this.isPreviewing())
                        return;
                    // Pausing closes the bar first, through the pauseView override below.
                    this.pauseView(false);

                    if (null == this.mProConfig) {
                        this.mProConfig = CameraModel.getParam().mProConfig;
                    }
                    // If the model has no pro config either, message 2 is sent to the controller
                    // and the switch stops, with the model's mode left unchanged.
                    if (null == this.mProConfig) {
                        Log.e("CameraApp",
                                "manual view, getProConfig failed");
                        ControllerMessages.sendEmptyMessage(
                                this.mController,
                                2);
                        return;
                    }
                    // The config, the model's camera mode and the model's mode are all set to
                    // video before message 15, carrying Boolean true, is posted with zero delay,
                    // so the controller sees the new state when it handles it.
                    this.mProConfig.cameraMode = CameraMode.CAM_VIDEO;

                    this.mModel.setCameraMode(CameraMode.CAM_VIDEO);
                    this.mModel.setMode(Mode.VIDEO_PRO_NORMAL);

                    Message msg = Utility
                            .obtainMessage(Boolean.valueOf(true), 0, 0,
                                    15);
                    ControllerMessages.sendMessageDelayed(this.mController,
                            msg, 0L);
                    break;
                }
                default:
                    break;
                }
            }
        }

        super.onControlUpdated(control, item, index, value);
    }

    /**
     * The bar is closed before the base pause, so its popups are gone before the view stops.
     */
    @Override
    public final void pauseView(boolean transition) {
        if (this.barView != null) {
            this.barView.onClose();
        }
        super.pauseView(transition);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // While events are blocked, every click is dropped. The one exception is a shutter-button
        // click while the controller's shutter is busy, which shows a dialog built from fixed
        // resource ids with an OK button.
        if (!canHandleEvents()) {
            if ((this.mController != null) && (this.mController.isShutterBusy())) {
                if (id == R.id.shutter_button) {
                    showDialog(2131231268, 2131231237, 2131231237,
                            DialogStyle.ID_OK);
                }
            }
            return;
        }
        // Paused views ignore clicks. Only right_menuBar2 is routed to the bar's menu handler, and
        // every other id goes to the base class.
        if (isPaused())
            return;

        switch (id) {
        case R.id.right_menuBar2:
            this.barView.onMenuClick(view);
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    @Override
    protected final boolean isShutterSpeedMode() {
        // A model value ending in s counts as shutter speed mode; getShutterSpeed parses the same
        // string into seconds.
        return this.mModel != null
                && this.mModel.getProColorTemperature().endsWith("s");
    }

    /**
     * Each manual setting type binds its top bar item and pushes the model's value to the camera,
     * and the bar and camera steps are each skipped when null. ISO is handed to the base
     * onSettingViewChanged with zero delay.
     */
    @Override
    public final void onManualViewTypeChange(ManualViewType type) {
        switch (type) {
        case View_ISO:
            super.onSettingViewChanged(SettingViewType.View_ISO, 0L);
            break;
        case View_ShutterSpeed:
            if (this.barView != null) {
                this.barView.bindItem(TopBarItem.TB_SHUTTER_SPEED);
            }
            if (this.cam != null) {
                this.cam.setShutterSpeed();
            }
            break;
        case View_WB:
            if (this.barView != null) {
                this.barView.bindItem(TopBarItem.TB_TEMPERATURE);
            }
            if (this.cam != null) {
                this.cam.setColorTemperature();
            }
            break;
        case View_EV:
            // ISO is re-sent to the camera only when setEV returns true on a device where ISO and
            // EV are incompatible. On such devices, however, the ISO bar item is rebound whatever
            // setEV returned.
            if (this.cam != null) {
                if ((this.cam.setEV(this.mModel.getCustomOrder()))
                        && (CameraCustomizeFeature.isIncompatibleIsoAndEv()))
                    this.cam.setISO();
            }
            if (getMenuBar() != null) {
                getMenuBar().bindItem(TopBarItem.TB_EV);
                if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                    getMenuBar().bindItem(TopBarItem.TB_ISO);
                }
            }
            break;
        case View_FocusLength:
            if (this.barView != null) {
                this.barView.bindItem(TopBarItem.TB_FOCUS_LENGTH);
                this.barView.bindItem(TopBarItem.TB_FOCUS_MODE);
            }
            // With pro burst on, autofocus is disabled. Otherwise focus is re-enabled, any focus
            // in progress is cancelled and aborted, and the focus areas are reset to the shared
            // CAF area without the second option.
            if (this.cam != null) {
                this.cam.setFocusLength();
                this.focusView.setAfDisabled(this.mModel
                        .isProBurstEnabled());
                if (!this.mModel.isProBurstEnabled()) {
                    focusEnabled = true;
                    if (focusView.isFocusInProgress()) {
                        focusView.cancelFocusView();
                        abortFocus();
                    }

                    setFocusAreas(CamBase.sCAFArea, false);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onSettingSelected(String value) {
        super.showToast(value);
    }

    /**
     * Until layoutPending is cleared, a layout change with a ready model closes the bar popup
     * before the base handles the layout; the instanceof check also rules out a null bar.
     */
    @Override
    protected final void onLayoutChanged(boolean uiOnly) {
        if ((this.layoutPending) && (this.barView != null) && (null != this.mModel)
                && (CameraModel.isReady())
                && (this.barView instanceof ModeBarView)) {
            ModeBarView bar = (ModeBarView) this.barView;
            if (null != bar)
                bar.dismissPopup();
        }
        super.onLayoutChanged(uiOnly);
    }

    /**
     * layoutPending is cleared whenever the switch lands on VIDEO_PRO_NORMAL, whether or not the
     * switch was aborted; any other mode leaves it set.
     */
    @Override
    public final void onViewSwitched(boolean aborted, Mode mode, Message msg) {
        super.onViewSwitched(aborted, mode, msg);
        if (mode == Mode.VIDEO_PRO_NORMAL)
            this.layoutPending = false;
    }

    /**
     * Starts from the base decision. If the base refuses and the bar cannot show status, focus is
     * still allowed when the bar can show its popup and the pro burst value is 0. If the base
     * allows it, a nonzero burst value forbids it. For example, base true with burst 3 gives
     * false, and base false with status hidden, popup possible and burst 0 gives true.
     */
    @Override
    public final boolean isFocusAllowed() {
        boolean ret = super.isFocusAllowed();
        if (!ret && !getMenuBar().canShowStatus()) {
            if (((ModeBarView) getMenuBar()).canShowPopup()
                    && CameraModel.getProBurstValue() == 0)
                ret = true;
        } else if (ret == true
                && CameraModel.getProBurstValue() != 0)
            ret = false;
        return ret;
    }

    /**
     * The base class handles every message first. The three codes below are acted on only if the
     * view can still handle events after that.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!canHandleEvents())
            return;
        else {
            if (msg.what == 111) {
                float delayFloat;
                long delayTime;
                // support lock task
                if (CameraCustomizeFeature.isSupportLockTask()) {
                    delayFloat = getShutterSpeed();
                    if (delayFloat > 1.0) {
                        this.activity.startLockTask();
                        ControllerMessages.sendEmptyMessageDelayed(
                                this.mController,
                                112,
                                ((long) (delayFloat * 1000)) +
                                4000L);
                    }
                }

                // count down
                delayFloat = getShutterSpeed();
                // A countdown of the exposure length, ticking every second, starts only when none
                // is running, so repeated 111 messages never stack timers; exposures of 1 s or
                // less get no countdown.
                if (delayFloat > 1.0) {
                    delayTime = (long) (delayFloat * 1000f);
                    if (lockCountDown == null) {
                        lockCountDown = new ShutterCountDownTimer(this,
                                delayTime, 1000L);
                        lockCountDown.start();
                    }
                }

                // drop pending shutter lock messages
                ControllerMessages.removeMessages(this.mController,
                        111);

            } else if (msg.what == 112) {
                // The delayed 112 scheduled above ends lock task mode, under the same support and
                // exposure checks.
                stopLockTask();
            } else if (msg.what == 122) {
                // Message 122 carries ProfessionalData. It fills the popup title with the
                // aperture, the summary with the shutter, the value with the ISO and the hint with
                // the EV. Data is ignored when it is null or when there is no bar.
                ProfessionalData value = (ProfessionalData) msg.obj;
                if (this.barView != null && value != null) {
                    ((ModeBarView) this.barView).setPopupTitle("f "
                            + value.getAperTure());

                    // A stored value of "0" takes the shutter from the data. Times of 1 s or more
                    // show as whole seconds, e.g. 2.7 gives 2s. Shorter times show as a
                    // reciprocal, e.g. 0.25 gives 1/4.
                    if (mModel.getProColorTemperature().equals("0")) {
                        int speed;
                        speed = (int) (1.0 / value.getShutterSpeed());
                        if (value.getShutterSpeed() >= 1) {
                            ((ModeBarView) this.barView)
                                    .setPopupSummary(String.valueOf((int) value.getShutterSpeed())
                                            + "s");
                        } else {
                            ((ModeBarView) this.barView)
                                    .setPopupSummary("1/"
                                            + String.valueOf(speed));
                        }
                    } else {
                        // Otherwise the stored string is shown as it is when it ends in s, or with
                        // 1/ in front, e.g. 125 shows as 1/125.
                        String pro_time = mModel
                                .getProColorTemperature();
                        if (pro_time.endsWith("s")) {
                            ((ModeBarView) this.barView)
                                    .setPopupSummary(pro_time);
                        } else {
                            ((ModeBarView) this.barView)
                                    .setPopupSummary("1/" + pro_time);
                        }
                    }

                    // Auto ISO shows the reported ISO. A fixed ISO shows its toString text with
                    // the fourth character replaced by a space, e.g. a text like ISO_400 becomes
                    // ISO 400.
                    if (mModel.getIso() == ISO.ISO_AUTO) {
                        ((ModeBarView) this.barView).setPopupValue("ISO "
                                + value.getISO());
                    } else {
                        String iso = mModel.getIso().toString();
                        iso = iso.substring(0, 3) + " "
                                + iso.substring(4);

                        ((ModeBarView) this.barView).setPopupValue(iso);
                    }

                    // An order of 0 uses the reported differential EV, cut as a string. Values at
                    // or below -0.1 keep four characters, e.g. -0.75 becomes -0.7. Values between
                    // -0.1 and 0 show 0. Non-negative values keep three characters, e.g. 1.25
                    // becomes 1.2.
                    int order = mModel.getCustomOrder();
                    String order_value = "0.0";
                    if (order == 0) {
                        order_value = String.valueOf(value
                                .getDifferentialEV());
                        if (order_value.startsWith("-")) {
                            if (value.getDifferentialEV() <= -0.1) {
                                order_value = order_value.substring(0, 4);
                            } else {
                                order_value = "0";
                            }
                        } else {
                            order_value = order_value.substring(0, 3);
                        }
                    } else {
                        // Each nonzero order from -6 to 6 maps to a fixed label equal to order / 3
                        // cut to one decimal, e.g. -4 gives -1.3 and 5 gives 1.6. An order outside
                        // that range keeps the default 0.0.
                        switch (order) {
                        case -6:
                            order_value = "-2.0";
                            break;
                        case -5:
                            order_value = "-1.6";
                            break;
                        case -4:
                            order_value = "-1.3";
                            break;
                        case -3:
                            order_value = "-1.0";
                            break;
                        case -2:
                            order_value = "-0.6";
                            break;
                        case -1:
                            order_value = "-0.3";
                            break;
                        case 0:
                            order_value = "0.0";
                            break;
                        case 1:
                            order_value = "0.3";
                            break;
                        case 2:
                            order_value = "0.6";
                            break;
                        case 3:
                            order_value = "1.0";
                            break;
                        case 4:
                            order_value = "1.3";
                            break;
                        case 5:
                            order_value = "1.6";
                            break;
                        case 6:
                            order_value = "2.0";
                            break;
                        }
                    }
                    ((ModeBarView) this.barView)
                            .setPopupHint(order_value);
                }
            }
        }
    }

    /**
     * Leaves lock task mode only when it is supported, the exposure is over 1 s and the activity
     * is in lock task mode. Any queued 112 is removed first, so the delayed message cannot repeat
     * the stop.
     */
    private void stopLockTask() {
        // support lock task
        if (CameraCustomizeFeature.isSupportLockTask()) {
            float delayFloat = getShutterSpeed();
            if (delayFloat > 1.0) {
                if (((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .isInLockTaskMode()) {
                    ControllerMessages.removeMessages(this.mController,
                            112);
                    this.activity.stopLockTask();
                }
            }
        }
    }

    /* package */final float getShutterSpeed() {
        // Reads the model's value as seconds. A null value, "0" or any text without an s is
        // treated as 0s. Otherwise the part before the first s is parsed, e.g. "2.5s" gives 2.5.
        // Unparsable text logs an error and yields 0, and so does a missing model.
        float deltaTimeS = 0.0f;
        if (this.mModel != null) {
            String delayTimeStr = this.mModel.getProColorTemperature();
            if (delayTimeStr == null || "0".equalsIgnoreCase(delayTimeStr)
                    || !delayTimeStr.contains("s")) {
                delayTimeStr = "0s";
            }
            String[] spliteDelay = delayTimeStr.split("s");
            try {
                deltaTimeS = Float.parseFloat(spliteDelay[0]);
            } catch (NumberFormatException e) {
                Log.e("CameraApp",
                        "ShutterSpeedInt parseFloat cause numberFormatException!");
                deltaTimeS = 0.0f;
            }
        }
        return deltaTimeS;
    }

    /**
     * Clears the manual-mode alert on the bar and leaves lock task mode if it is held, before the
     * base dismissal runs.
     */
    @Override
    protected final void dismissAlert() {
        if (this.barView != null
                && this.barView instanceof CameraBarView) {
            ((CameraBarView) this.barView).dismissAlert(AlertItem.AT_ManualMode);
        }
        stopLockTask();
        super.dismissAlert();
    }

    @Override
    protected final void onKeyEvent(KeyEvent event, int keyCode) {
        // Only capture and focus keys are swallowed during a countdown; every other key, and every
        // key when no countdown exists, goes to the base class.
        if ((lockCountDown != null) && (Utility.isCaptureKey(keyCode) || (keyCode == KeyEvent.KEYCODE_FOCUS))) {
            // Lock when countdown timer valid
            return;
        }
        super.onKeyEvent(event, keyCode);
    }

    @Override
    public final boolean onBackPressed() {
        // The key counts as consumed whenever an open popup was closed; otherwise the base class
        // decides.
        boolean ret = false;
        ModeBarView bar = (ModeBarView) getMenuBar();
        if ((bar != null) && (bar.canShowPopup())) {
            // if sub manual setting show, press back key to close it.
            Log.d("CameraApp", "Manual mode, press back key to close SubSetting");
            closePopups(ClosePopupRequester.DEFAULT);
            ret = true;
        } else {
            ret = super.onBackPressed();
        }
        return ret;
    }

    @Override
    protected final void onTouchOutside(View view, MotionEvent event) {
        // A call with both view and event null is treated as standby, which the switch in
        // closePopups sends to its default branch and so closes the bar menus. Any other call is
        // treated as touch focus, which only resets the popup state.
        if ((null == view) && (null == event)) {
            closePopups(ClosePopupRequester.STANDBY);
        } else {
            closePopups(ClosePopupRequester.TAF);
        }
    }

    @Override
    public final void closePopups(ClosePopupRequester requester) {
        // Any open dialog is closed first. The six listed requesters only reset the popup state
        // and leave menus open, while any other requester closes the menus. A shown setting popup
        // is dismissed in every case, and nothing happens when there is no bar.
        ModeBarView modeBarView = (ModeBarView) getMenuBar();
        if (modeBarView != null) {
            if (modeBarView.isDialogShown()) {
                modeBarView.closeDialog();
            }
            switch (requester) {
            case CAPTURE: {
                // shutter, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            case TAF: {
                // touch screen to focus, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            case PRESS_HW_FOCUS_KEY: {
                // hardware focus, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            case PRESS_HW_CAMERA_KEY: {
                // hardware camera, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            case VIDEO_RECORD: {
                // video recording, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            case DEFAULT: {
                // back key, reset popup state
                modeBarView.resetPopupState();
                break;
            }
            default: {
                // any other requester closes the menus
                modeBarView.closeMenus();
                break;
            }
            }

            if (modeBarView.isSettingPopup()) {
                modeBarView.dismissSettingPopup();
            }
        }
    }

    @Override
    protected final void onSurfaceReady() {
        // The bar popup is dismissed before the base handles the ready surface.
        if ((this.barView != null)
                && (this.barView instanceof ModeBarView)) {
            ((ModeBarView) this.barView).dismissPopup();
        }
        super.onSurfaceReady();
    }

    @Override
    public final void onDispatch(boolean isDispatched) {
        // Extension queries are stopped before the base dispatch handling runs.
        stopExtensionQuery();
        super.onDispatch(isDispatched);
    }

    /**
     * Display on and off changes are ignored in this view.
     */
    @Override
    public final void onDisplayChanged(boolean isDisplayOn) {
    }

    @Override
    protected final void startExtensionQuery() {
        // The extension is initialised before both queries start. Nothing starts without a camera
        // and an extension controller.
        if (this.cam != null && (this.cam.getCamExtController() != null)) {
            this.cam.getCamExtController().initAsusCameraExtension();
            this.cam.getCamExtController().startQueryCaptureFrameStatus();
            this.cam.getCamExtController().startQueryProfessionData();
            Log.d("CameraApp", "manual view, start query CaptureFrameStatus and ProfessionData");
        }
    }

    @Override
    protected final void stopExtensionQuery() {
        // Both queries stop and the extension listener is cleared, so no further extension
        // callbacks reach the camera's listener. The same camera and controller checks as
        // startExtensionQuery apply.
        if (this.cam != null && (this.cam.getCamExtController() != null)) {
            this.cam.getCamExtController().stopQueryCaptureFrameStatus();
            this.cam.getCamExtController().stopQueryProfessionData();
            this.cam.setCamExtensionListener(null);
            Log.d("CameraApp", "manual view, stop query CaptureFrameStatus and ProfessionData");
        }
    }
}
