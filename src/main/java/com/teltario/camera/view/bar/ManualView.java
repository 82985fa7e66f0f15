/*
 * Manual-mode still-photo bar that extends StillView and mirrors the video variant, forwarding
 * lifecycle, visibility, orientation, slider and menu events to a ManualViewUtility. The same 1500
 * ms auto-close runnable is armed by showManualSetting(true) and cancelled by touches, slider
 * moves, sliding, item clicks, popup changes and dispatch. Closing a popup always reloads with
 * false, since no recording state is kept. It also filters clicks while paused, forwards enable
 * and record-view state to the utility, and places the multi-display rotate button to the right of
 * the histogram.
 */
package com.teltario.camera.view.bar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.component.Item;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.miniviewer.R;

public class ManualView extends StillView
                        implements ManualViewUtility.Callback {
    private ManualViewUtility mManualUtility = null;

    public ManualView(CameraBaseView view) {
        super(view);
        mManualUtility = new ManualViewUtility(this, view);
    }

    @Override
    protected int getRightZoneLayoutResource() {
        // Returns the manual layout unconditionally, with no model or view check.
        return R.layout.right_manual_menu;
    }
    
    @Override
    public void onInit(LeftMenu menu) {
        super.onInit(menu);
        mManualUtility.onInit();
    }
    
    @Override
    protected boolean isExtraSettingButtonEnabled() {
        return true;
    }

    @Override
    public void onDispatch(boolean keepCam) {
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
        
        SwitchBar switchCamModeBar = (SwitchBar) mRightZone.findViewById(com.teltario.commonui.R.id.bar_switch_cammode);
        if (switchCamModeBar != null) {
            switchCamModeBar.setVisibility(View.VISIBLE);
            // The mode switch is disabled and half-transparent in image-capture-intent or party
            // mode.
            if (mView.getModel().isImageCaptureIntentMode() || mView.getModel().isPartyMode()) {
                switchCamModeBar.setEnabled(false);
                switchCamModeBar.setAlpha(0.5f);
            } else {
                switchCamModeBar.setEnabled(true);
                switchCamModeBar.setAlpha(1f);
            }
        }
    }

    @Override
    public void setVisibilityInCapturingMode(int visibility) {
        super.setVisibilityInCapturingMode(visibility);
        // Capturing hides or shows the manual components along with the base bar.
        mManualUtility.setComponentsVisibility(visibility);
    }

    @Override
    public void hideCameraTopModeBtn(View btn) {
        // The extra-setting button is hidden only while the manual setting popup is closed.
        if (mExtraSettingButton != null && !mManualUtility.isSettingPopup()) {
            mExtraSettingButton.setVisibility(View.INVISIBLE);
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
        mManualUtility.setComponentsVisibility(isPopup?View.INVISIBLE:View.VISIBLE);
        // Reloads with false because the still bar tracks no recording state.
        if (!isPopup) reloadView(false);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }
    
    @Override
    public void onMenuSlider(IMenuControl control,
            int type, int preValue, float currentValue) {
        // The slider value goes to the utility before the base class, and any pending auto-close
        // is cancelled.
        mManualUtility.onMenuSlider(control, type, preValue, currentValue);
        super.onMenuSlider(control, type, preValue, currentValue);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuItemClicked(IMenuControl control, Item item, int newIndex, long oldFeatureId,Object object) {
        	super.onMenuItemClicked(control, item, newIndex, oldFeatureId, object);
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

        flag |= mManualUtility.isMenuPopup();

        return flag;
    }

    @Override
    public void onClick(View v) {
        int id;
        // Clicks are dropped while the view is paused, not previewing, or has an invalid activity,
        // or while a dialog is up.
        if (mView == null || mView.isPaused() || !mView.isPreviewing() || !mView.isActivityStateValid()|| isDialogPopup()) {
            return;
        }
        
        // While mPause is set, only the capture button gets through.
        if (!mPause || v.getId() == com.teltario.commonui.R.id.button_capture) {
            id = v.getId();
            switch (id) {
            case com.teltario.commonui.R.id.button_switch_mode:
            case com.teltario.commonui.R.id.button_capture:
            case com.teltario.commonui.R.id.button_gallery:
                super.onClick(v);
                break;
            case com.teltario.commonui.R.id.button_extra_setting:
                // With no break, an extra-setting click reaches mView and then also super.onClick
                // through the default case.
                mView.onClick(v);
            default:
                super.onClick(v);
                break;
            }
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Guarded against null, so a call made before the utility exists skips it.
        if (mManualUtility != null) mManualUtility.setEnabled(enabled);
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        mManualUtility.closeMenu();
        if (mExtraSettingButton != null) {
            mExtraSettingButton.resetMargin();
            mExtraSettingButton.requestLayout();
        }
    }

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
        if (setTimer && mTimerHandler != null) {
            mTimerHandler.postDelayed(mManualMenuTimerRunnable, 1500);
        }
    }
    
    @Override
    protected void showCorrespondingSettingMenu(View anchor) {
        if (anchor.getId() == com.teltario.commonui.R.id.button_extra_setting) {
            mManualUtility.showManualSetting();
        } else {
            super.showCorrespondingSettingMenu(anchor);
        }
    }

    @Override
    public void enableRecordView(boolean enable) {
        // Only the utility is told; the base implementation is not called.
        if (mManualUtility != null) {
            mManualUtility.enableRecordView(enable);
        }
    }

    @Override
    public void showMultiDisplayRotateButton() {
        super.showMultiDisplayRotateButton();
        RelativeLayout.LayoutParams mButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Example: with a left margin of 20 px and a histogram width of 200 px, leftMargin is 20 +
        // 200 + 12 = 232 px. This puts the button at the bottom-left, just past the histogram.
        int mHistogramWidth = (int) mApp.getResources().getDimension(com.teltario.commonui.R.dimen.histogram_width);
        mButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mButtonLayoutParams.bottomMargin = (int) mApp.getResources().getDimension(com.teltario.commonui.R.dimen.top_bar_layout_margin_top);
        mButtonLayoutParams.leftMargin = (int) mApp.getResources().getDimension(com.teltario.commonui.R.dimen.top_bar_margin_left) + mHistogramWidth + 12;
        mMultiDisplayRotateBtn.setLayoutParams(mButtonLayoutParams);
    }

    @Override
    public void onMenuItemClicked() {
        // Cancels the auto-close timer and does nothing else.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mManualMenuTimerRunnable);
        }
    }
    
    public boolean isOnlyManualSettingMenuPopup() {
        // True only when the manual menu is the single open popup.
        return (!super.isMenuPopup() &&
            !isDialogPopup() &&
            !isSettingPopup() &&
            mManualUtility.isMenuPopup());
    }

}
