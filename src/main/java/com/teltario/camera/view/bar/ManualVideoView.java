/*
 * Manual-mode video bar that extends VideoView and forwards its lifecycle, visibility,
 * orientation, slider and menu events to a ManualViewUtility built in the constructor, so the
 * manual controls track the base bar. A runnable that closes the manual setting is posted with a
 * 1500 ms delay only by showManualSetting(true). Touches, sliding, item clicks, popup changes and
 * dispatch cancel it. When it fires, it closes the manual setting and calls
 * onMenuControlPopup(false, ...), which shows the components again and reloads the view using the
 * recording state stored in mRecordingMode.
 */
package com.teltario.camera.view.bar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraModel;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.miniviewer.R;

public class ManualVideoView extends VideoView
                             implements ManualViewUtility.Callback {

    /**
     * Assigned once in the constructor; most methods below use it without a null check, so it must
     * stay non-null.
     */
    private ManualViewUtility mManualUtility = null;
    /**
     * True while the recording-mode visibility is INVISIBLE; passed to reloadView when a popup
     * closes so the reload matches the current recording state.
     */
    private boolean mRecordingMode = false;

    public ManualVideoView(CameraBaseView view) {
        super(view);
        mManualUtility = new ManualViewUtility(this, view);
    }

    @Override
    protected int getRightZoneLayoutResource() {
        // Stays -1 when the view or model is missing. Otherwise the pause/resume,
        // corresponding-mode and snapshot flags are re-read from the model on every call as a side
        // effect.
        int ret = -1;
        if (mView != null && mModel != null) {
            Mode mode = mModel.getMode();
            this.mIsPauseResumeEnabled = mModel.isVideoPauseResumeEnabled(MenuType.MENU_VIDEO);
            this.mHasCorrespondVideoAndStillMode = CameraModel.hasCorrespondVideoAndStillMode(mode);
            this.mIsSnapshotEnabled = mModel.isVideoSizeSnapshotEnabled();
            ret = R.layout.right_manual_menu;
        }
        return ret;
    }

    @Override
    public void onInit(LeftMenu menu) {
        super.onInit(menu);
        // Set after super.onInit, so manual video is never in easy mode, whatever the base init
        // chose.
        mIsEasyMode = false;
        mManualUtility.onInit();
    }

    @Override
    protected boolean isExtraSettingButtonEnabled() {
        return true;
    }

    @Override
    public void onDispatch(boolean keepCam) {
        // Cancels any pending auto-close first, so the runnable cannot touch the utility after it
        // has been dispatched.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
        mManualUtility.onDispatch();
        super.onDispatch(keepCam);
    }

    @Override
    public void reloadView(boolean isInCapturingMode) {
        super.reloadView(isInCapturingMode);
        mManualUtility.reloadView(isInCapturingMode);
    }

    public boolean setHistogramData(byte[] data, int w, int h) {
        return mManualUtility.setHistogramData(data, w, h);
    }

    @Override
    protected int getStartStopResourcesId(boolean isStart) {
        int resId;
        // The argument means recording has started, so true yields the stop drawable and false the
        // record drawable.
        if (isStart) {
            resId = R.drawable.btn_manual_record_stop;
        } else {
            resId = R.drawable.btn_manual_record;
        }
        return resId;
    }

    @Override
    protected int getSnapCaptureResourcesId() {
        return com.teltario.commonui.R.id.button_snap_capture;
    }

    @Override
    protected void setVisibility(int visibility, boolean onlyversion) {
        super.setVisibility(visibility, onlyversion);
        mManualUtility.setVisibility(visibility, onlyversion);
    }

    @Override
    public void setVisibilityInBurstCapturingMode(int visibility) {
        super.setVisibilityInBurstCapturingMode(visibility);
        mManualUtility.setComponentsVisibility(visibility);
    }

    @Override
    protected void initialRightBarZone(RelativeLayout rightBarZone) {
        super.initialRightBarZone(rightBarZone);
        // The snapshot button starts hidden; setVisibilityInRecodingMode shows it only while
        // recording.
        if (mSnapshotButton != null) {
            mSnapshotButton.setVisibility(View.INVISIBLE);
        }
        SwitchBar switchCamModeBar = (SwitchBar) mRightZone.findViewById(com.teltario.commonui.R.id.bar_switch_cammode);
        if (switchCamModeBar != null) {
            switchCamModeBar.setVisibility(View.VISIBLE);
            // In video-capture-intent mode the mode switch stays visible but is disabled and
            // dimmed to half alpha.
            if (mView.getModel().isVideoCaptureIntentMode()) {
                switchCamModeBar.setEnabled(false);
                switchCamModeBar.setAlpha(0.5f);
            } else {
                switchCamModeBar.setEnabled(true);
                switchCamModeBar.setAlpha(1f);
            }
        }
    }

    @Override
    protected void hideCaptureButton(OptionButton mCaptureBtn){
        // The button is disabled as well as hidden, so an invisible button cannot take clicks.
        if(mCaptureBtn!=null) 
        {
            mCaptureBtn.setVisibility(View.INVISIBLE);
            mCaptureBtn.setEnabled(false);
        }
    
    }

    @Override
    public void setVisibilityInRecodingMode(int visibility) {
        super.setVisibilityInRecodingMode(visibility);
        // Example: INVISIBLE sets mRecordingMode true and shows the snapshot button, then clears
        // and disables the gallery. VISIBLE reverses each step.
        mRecordingMode = visibility==View.INVISIBLE;
        mManualUtility.setVisibilityInRecodingMode(visibility);
        if (mSnapshotButton != null) {
            mSnapshotButton.setVisibility((visibility == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
        }
        if (mGalleryAnimationControl != null) {
            boolean updateGallery = ((visibility == View.INVISIBLE)) ? false : true;
            if (!updateGallery) {
                // The icon is cleared only when updates are being turned off.
                mGalleryAnimationControl.clearGalleryIcon();
            }

            mGalleryAnimationControl.setGalleryUpdate(updateGallery);
            mGalleryAnimationControl.setEnabled(updateGallery);
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
        mManualUtility.onOrientationChange(degree);
    }

    @Override
    public void onMenuControlPopup(boolean isPopup, View button) {
        super.onMenuControlPopup(isPopup, button);
        // An open popup hides the manual components; closing it shows them and reloads with the
        // stored recording flag.
        mManualUtility.setComponentsVisibility(isPopup?View.INVISIBLE:View.VISIBLE);
        if (!isPopup) reloadView(mRecordingMode);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuSlider(IMenuControl control,
            int type, int preValue, float currentValue) {
        // The utility sees the slider value before the base class. Unlike the other menu callbacks
        // here, this one leaves a pending auto-close in place.
        mManualUtility.onMenuSlider(control, type, preValue, currentValue);
        super.onMenuSlider(control, type, preValue, currentValue);
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuItemClicked(IMenuControl control, Item item, int newIndex, long oldFeatureId ,Object object) {
            super.onMenuItemClicked(control, item, newIndex, oldFeatureId , object);
            if (mTimerHandler != null) {
                mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
            }
    }

    @Override
    public void onMenuSliding(IMenuControl control, int type, int preValue, float currentValue) {
        super.onMenuSliding(control, type, preValue, currentValue);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    @Override
    public boolean isMenuPopup() {
        boolean flag = false;
        flag = super.isMenuPopup();

        // Reports a popup if either the base bar or the manual utility has one open.
        flag |= mManualUtility.isMenuPopup();

        return flag;
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        mManualUtility.closeMenu();
        // After the menus close, the extra-setting button's margin is reset and a relayout is
        // requested.
        if (mExtraSettingButton != null) {
            mExtraSettingButton.resetMargin();
            mExtraSettingButton.requestLayout();
        }
    }

    /**
     * Auto-close task; it is posted only by showManualSetting(true) and is removed by most user
     * interactions.
     */
    protected Runnable mManualMenuTimerRunnable = new Runnable() {
        public void run() {
            if (mManualUtility != null) mManualUtility.closeManualSetting(false);
            onMenuControlPopup(false, mExtraSettingButton);
        }
    };

    public void showManualSetting(boolean setTimer) {
        if (mView == null) return;
        if (mManualUtility == null) return;
        mManualUtility.showManualSetting();
        // Only a caller passing true, with a handler present, arms the 1500 ms auto-close.
        if (setTimer && mTimerHandler != null) {
            mTimerHandler.postDelayed(mManualMenuTimerRunnable, 1500);
        }
    }

    @Override
    protected void showCorrespondingSettingMenu(View anchor) {
        // The extra-setting button opens the manual setting without arming the auto-close timer.
        if (anchor.getId() == com.teltario.commonui.R.id.button_extra_setting) {
            mManualUtility.showManualSetting();
        } else {
            super.showCorrespondingSettingMenu(anchor);
        }
    }

    @Override
    public void onMenuItemClicked() {
        // The no-argument click callback only cancels the auto-close.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    public boolean isOnlyManualSettingMenuPopup() {
        // True only when the manual menu is open and no base menu, dialog or setting popup is.
        return (!super.isMenuPopup() &&
            !isDialogPopup() &&
            !isSettingPopup() &&
            mManualUtility.isMenuPopup());
    }
}
