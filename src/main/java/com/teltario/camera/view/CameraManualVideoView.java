/*
 * Drives the manual video mode. ManualVideoView serves as the bar view, manual-setting changes
 * from it go to the camera and the top bar, and preview frames are sampled for the bar's
 * histogram. onPreviewFrameReady records the preview size and installs mProModePreviewCallback,
 * which passes on every fifth frame. A switch to still pro mode, from the camera-mode slider or on
 * message 2001, stores CAM_STILL in the shared ProConfig and updates the model's mode and camera
 * mode. Clicks, messages and updates not handled here fall through to CameraVideoView.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.ManualVideoView;
import com.teltario.commonui.R;

public class CameraManualVideoView extends CameraVideoView implements
        SettingManualView.SettingManualViewListener {

    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Counts frames seen by mProModePreviewCallback; only multiples of 5 reach the histogram.
     */
    private int mPreviewFrameCount = 0;
    protected ProConfig mProConfig = null;

    @Override
    protected void onInitBaseView() {
        mBarView = new ManualVideoView(this);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_VIDEO;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.VIDEO_PRO_NORMAL;
    }

    public CameraManualVideoView(CameraAppController controller,
            CameraModel model) {
        super(controller, model);
    }

    /**
     * ProConfig is loaded lazily from the model's parameters and cached; if none exists, message 2
     * is sent to the controller and null is returned, so callers check the result.
     */
    protected ProConfig getProConfig() {
        if (mProConfig == null) {
            mProConfig = CameraModel.getParam().mProConfig;
        }
        if (mProConfig == null) {
            Log.e("CameraApp", "manual vmode, getProConfig failed");
            MainHandler.sendEmptyMessage(mController, 2);
        }
        return mProConfig;
    }

    @Override
    protected void onPreviewFrameReady() {
        super.onPreviewFrameReady();
        // The callback is installed after the base setup, and the preview size is read here
        // because setHistogramData needs the frame's width and height.
        if (mCam != null) {
            mCam.setPreviewCallback(mProModePreviewCallback);

            Camera.Size previewSize = mCam.getParameters().getPreviewSize();
            mPreviewWidth = previewSize.width;
            mPreviewHeight = previewSize.height;
        }
    }

    private void prepareToolbarValues() {
    }

    @Override
    public void onMenuSlider(IMenuControl menuControl, int parentId,
            int itemIndex, float sliderValue) {
        // itemIndex is a CameraMode ordinal; the bounds check keeps values()[itemIndex] from
        // throwing, and only CAM_STILL leads to a switch.
        if (parentId == R.id.bar_switch_cammode
                && itemIndex >= 0
                && itemIndex < CameraMode.values().length) {
            CameraMode nextMode = CameraMode.values()[itemIndex];
            switch (nextMode) {
            case CAM_STILL:
                switchToStillProNormalMode();
                break;
            default:
                break;
            }
        }
    }

    public void switchToStillProNormalMode() {
        // Switches only while previewing: the view is paused first, CAM_STILL is stored in
        // ProConfig when one exists, the model is updated, and then a message is posted to the
        // controller with no delay.
        if (isPreviewing()) {
            onViewPause(false);
            if (getProConfig() != null) {
                mProConfig.mManualCameraMode = CameraMode.CAM_STILL;
            }
            mModel.setMode(Mode.PRO_NORMAL);
            mModel.setCameraMode(CameraMode.CAM_STILL);
            Message message = Utility.generateMessage(true, 0, 0, 15);
            MainHandler.sendMessageDelayed(mController, message, 0L);
        }
    }

    @Override
    public void onViewPause(boolean bCameraKept) {
        if (mBarView != null) {
            mBarView.pauseView();
        }
        super.onViewPause(bCameraKept);
    }

    /**
     * **************** Button Click Event---START *****************
     */

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // While the activity state is invalid, every click is dropped; only a capture press during
        // a storage-card event shows an error dialog.
        if (!isActivityStateValid()) {
            if (mController != null && mController.isStorageCardEvent()
                    && viewId == R.id.button_capture) {
                showDialog(R.string.dialog_title_error,
                        R.string.msg_capture_stop, R.string.msg_capture_stop,
                        DialogControl.DialogStyle.ID_OK);
            }
            return;
        }

        if (isPaused()) {
            return;
        }

        // button_snap_capture takes a still image through startCaptureImage; ids not handled here
        // go to CameraVideoView.
        switch (viewId) {
        case R.id.button_extra_setting:
            prepareToolbarValues();
            break;
        case R.id.button_snap_capture:
            Log.v("CameraApp", "video, capture pressed");
            startCaptureImage();
            break;
        default:
            super.onClick(view);
        }
    }

    /**
     * **************** Button Click Event---END *****************
     */

    /**
     * **************** Toolbar Dialog Event---START *****************
     */

    @Override
    public void onImmediateUpdate(SettingViewType viewType, long value) {
        super.onImmediateUpdate(viewType, value);
        SettingViewType setViewType = SettingViewType.values()[viewType
                .ordinal()];
        switch (setViewType) {
        default:
            break;
        }
    }

    @Override
    public void onImmediateUpdate(SettingManualView.ManualViewType viewType) {
        // ISO goes to the base handler as View_ISO with value 0; shutter speed and white balance
        // refresh their top-bar item before the camera applies the value.
        switch (viewType) {
        case View_ISO:
            super.onImmediateUpdate(SettingViewType.View_ISO, 0L);
            break;
        case View_ShutterSpeed:
            if (mBarView != null) {
                mBarView.updateTopBar(TopBarItem.TB_SHUTTER_SPEED);
            }
            if (mCam != null) {
                mCam.setShutterSpeed();
            }
            break;
        case View_WB:
            if (mBarView != null) {
                mBarView.updateTopBar(TopBarItem.TB_TEMPERATURE);
            }
            if (mCam != null) {
                mCam.setColorTemperature();
            }
            break;
        case View_EV:
            if (mCam != null) {
                // When the EV is applied and the device marks ISO and EV as incompatible, ISO is
                // applied again, and its top-bar item is refreshed along with EV.
                if (mCam.setEV(mModel.getEV())
                        && CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                    mCam.setISO();
                }
            }
            if (getBarView() != null) {
                getBarView().updateTopBar(TopBarItem.TB_EV);
                if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                    getBarView().updateTopBar(TopBarItem.TB_ISO);
                }
            }

            break;
        case View_FocusLength:
            // After the focus length is applied, the focus view learns whether focus is manual; on
            // a return to automatic focus, any running focus is cancelled and aborted, then
            // focusing restarts at CamBase.sCAFArea.
            if (mCam != null) {
                mCam.setFocusLength();
                mFocusView.setManualFocusLen(mModel.isManualFocusLenSetting());
                if (!mModel.isManualFocusLenSetting()) {
                    prepareFocusView();
                    if (mFocusView.isFocusInProgress()) {
                        mFocusView.cancelFocusView(true);
                        abortFocusView();
                    }
                    onFocusStart(CamBase.sCAFArea);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void showSettingAlertToast(String errorMsg) {
        super.showAlertToast(errorMsg);
    }

    /**
     * **************** Toolbar Dialog Event---END *****************
     */

    @Override
    protected void setFirstTimeCreateFlag(boolean bFirst) {
        // mFirstTimeCreate is read before the base call changes it, so the manual-setting panel
        // opens on first creation once the model is ready.
        if (mFirstTimeCreate && mBarView != null && mModel != null
                && mModel.isReady() && mBarView instanceof ManualVideoView) {
            ((ManualVideoView) mBarView).showManualSetting(true);
        }

        super.setFirstTimeCreateFlag(bFirst);
    }

    @Override
    public void setSwitchModeFlag(boolean isSwitchMode, Mode prevMode,
            Message delayMsg) {
        super.setSwitchModeFlag(isSwitchMode, prevMode, delayMsg);
        // Runs after the base call, so this value of mFirstTimeCreate is the one that stays.
        if (prevMode == Mode.PRO_NORMAL) {
            mFirstTimeCreate = false; // don't show manual setting when mode
                                      // switching
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Messages that arrive while the activity state is invalid are dropped, 2001 included.
        if (!isActivityStateValid()) {
            return;
        }

        switch (msg.what) {
        default:
            // camera mode switch failed: fall back to still pro mode
            if (msg.what == 2001) {
                if (getProConfig() != null) {
                    mProConfig.mManualCameraMode = CameraMode.CAM_STILL;
                }
                // The model moves to still pro mode and prepareToChangeMode carries out the
                // change; every other message goes to the base class.
                mModel.setCameraMode(CameraMode.CAM_STILL);
                mModel.setMode(Mode.PRO_NORMAL);
                prepareToChangeMode();
            } else {
                super.onMessage(msg);
            }
            break;
        }

    }

    @Override
    public boolean isSensorChangeEnable() {
        // Adjusts the base decision by focus length. E.g. base true with getFocusLen() 3 gives
        // false. Base false, with only the manual-setting menu open and focus length 0, gives
        // true. Base false with no popup stays false.
        boolean isEnabled = super.isSensorChangeEnable();

        if (!isEnabled && !getBarView().isNonePopup()) {
            if (((ManualVideoView) getBarView())
                    .isOnlyManualSettingMenuPopup()
                    && mModel.getFocusLen() == 0) {
                isEnabled = true;
            }
        } else if (true == isEnabled && mModel.getFocusLen() != 0) {
            isEnabled = false;
        }

        return isEnabled;
    }

    private Camera.PreviewCallback mProModePreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (isActivityStateValid() && data != null) {
                mPreviewFrameCount++;
                // Every fifth frame goes to the histogram, e.g. frames 5, 10 and 15; if the bar
                // refuses the data, the callback removes itself.
                if (mPreviewFrameCount % 5 == 0) {
                    boolean bAvailable = ((ManualVideoView) mBarView)
                            .setHistogramData(data, mPreviewWidth,
                                    mPreviewHeight);
                    if (!bAvailable) {
                        Log.v("CameraApp",
                                "manual vmode, histogram set data failed, disable preview cb");
                        mCam.removePreviewCallback(this);
                    }
                }
            }
        }
    };

}
