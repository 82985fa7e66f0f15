/*
 * Drives the beauty still-capture bar: it swaps the normal shutter for a draggable countdown
 * shutter, runs a self-timer from the dragged seconds, and opens a beauty settings menu from the
 * extra setting button. The countdown shutter and its seconds hint are built once the right zone
 * first lays out, placed beside the capture button, and torn down in onDispatch. One timer handler
 * carries two delayed tasks: a 3-second hide of the countdown timer line and a 1.5-second
 * auto-close of the settings menu, which menu, slider and touch callbacks cancel. Popup state
 * decides which shutter is shown. An interrupt flag freezes visibility changes until a drag or a
 * back press clears it.
 */
package com.teltario.camera.view.bar;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.MainHandler;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.BeautyCountDownHintTextView;
import com.teltario.camera.component.BeautyCountdownView;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraBeautificationView;
import com.teltario.camera.view.SettingBeautyView;
import com.teltario.miniviewer.R;

/**
 * Receives right-zone layout callbacks, countdown drag events and beauty setting menu events, and
 * forwards the menu events to mView when mView implements the same listener.
 */
public class BeautificationView extends StillView
                                implements BarRelativeLayout.Callback,
                                           BeautyCountdownView.Callback,
                                           SettingBeautyView.SettingBeautyViewListener {
    /**
     * Built lazily in showBeautySetting; nulled only when released, while closing it just hides
     * its control.
     */
    protected SettingBeautyView mBeautySettingMenu = null;
    protected SwitchBar mSwitchBeautyModeBar = null;
    /**
     * Indexed by the slider value in onMenuSlider, so that value must be 0 or 1.
     */
    protected Drawable[] mSwitchBeautyModeBarIndicator = { null, null };
    protected BeautyCountdownView mBeautyCountdownView = null;
    protected BeautyCountDownHintTextView mBeautyCountDownHintTextView = null;
    /**
     * Delay in milliseconds before the countdown timer line hides itself.
     */
    private final static int TOAST_TIME = 3000;
    /**
     * Delay in milliseconds before a settings menu opened with showBeautySetting(true) closes
     * itself if left untouched.
     */
    private final static int HIDE_BEAUTY_MENU_DELAY_TIME=1500;
    /**
     * Set by onInterrupt and cleared by onSecondDragged or onBackPressed; while it is set,
     * setVisibility and setVisibilityInSelfCountDownMode return without doing anything.
     */
    private boolean mInterrupt=false;

    /*
     * hide beauty countdown timer line after 3 secs
     */
    protected Runnable mBeautyTimerRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("CameraApp", "beauty timer line closed");
            // Posted by showBeautyTimerLine; closeBeautyTimerLine also removes any copy still
            // queued.
            BeautificationView.this.closeBeautyTimerLine();
        }
    };

    /*
     * hide beauty setting menu after 1.5 secs
     */
    protected Runnable mBeautyMenuTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the menu without releasing it, so reopening it reuses the same
            // SettingBeautyView.
            BeautificationView.this.closeBeautySetting(false);
        }
    };

    public BeautificationView(CameraBaseView view) {
        super(view);
    }

    @Override
    protected int getRightZoneLayoutResource() {
        return R.layout.right_beautification_menu;
    }

    @Override
    public void onInit(LeftMenu menu) {
        super.onInit(menu);
    }

    @Override
    protected boolean isExtraSettingButtonEnabled() {
        return true;
    }

    @Override
    public void onDispatch(boolean keepCam) {
        // Cancels the pending menu auto-close first, so it cannot reach the menu after the view is
        // dispatched.
        if(mTimerHandler != null){
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }

        /*
         * destroy beauty countdown timer
         */
        if (mBeautyCountdownView != null) {
            // Removing and nulling both views lets a later prepareBeautyCountdownView build fresh
            // ones instead of finding the old id in mRootView.
            mRootView.removeView(mBeautyCountdownView);
            Utility.unbindViewReferences(mBeautyCountdownView);
            mBeautyCountdownView = null;
        }

        if (mBeautyCountDownHintTextView != null) {
            mRootView.removeView(mBeautyCountDownHintTextView);
            mBeautyCountDownHintTextView.onDispatch();
            mBeautyCountDownHintTextView = null;
        }

        super.onDispatch(keepCam);
    }

    @Override
    public void resumeView(boolean allowMakeupMenu) {
        super.resumeView(allowMakeupMenu);
        // Skipped while mInterrupt is set, because that override returns early.
        setVisibilityInSelfCountDownMode(View.VISIBLE);
    }

    @Override
    public void pauseView() {
        super.pauseView();
        // Stopping also resets the model's self-timer seconds from the countdown view's remaining
        // time. The countdown shutter is then hidden, which closes its timer line.
        stopCountDown();
        showBeautyCountdownView(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only enabling reaches the countdown shutter here; disabling leaves it untouched.
        if (enabled) {
            setButtionEnabledDuringCapturing(true);
        }
    }

    @Override
    public void setShowToastEnable(boolean enable) {
        super.setShowToastEnable(enable);
        if (mBeautySettingMenu != null) {
            mBeautySettingMenu.setShowToastEnable(enable);
        }
    }

    @Override
    public void setVisibilityInSelfCountDownMode(int visibility) {
        // Keeps the controls as they are after an interrupt until a drag or a back press clears
        // the flag.
        if(mInterrupt)
            return;

        super.setVisibilityInSelfCountDownMode(visibility);
        if (mSwitchBeautyModeBar != null) {
            mSwitchBeautyModeBar.setVisibility(visibility);
        }
    }

    protected void prepareBeautyCountdownView(RelativeLayout zone) {
        Log.v("CameraApp", "beauty time bar");

        // Reuses a countdown view already in the root, found by the id given to it below.
        if (mBeautyCountdownView == null) {
            mBeautyCountdownView = (BeautyCountdownView) mRootView.findViewById(33555);
        }

        if (mBeautyCountdownView == null && mCaptureButton != null) {
            int[] location = { 0, 0 };
            // getLocationOnScreen fills x, then y. Index 0 (x) is used in landscape and index 1
            // (y) in portrait as the shutter's position along the right edge.
            int loc_index = 0;
            mCaptureButton.getLocationOnScreen(location);

            Rect clipBounds = new Rect();
            mCaptureButton.getGlobalVisibleRect(clipBounds);

            if (CameraAppController.isLandscape())
                loc_index = 0;
            else
                loc_index = 1;

            /* for compare use right zone add shutterbutton center to right edge */
            int rightBarZoneWidth;
            if (mRightBarZone != null) {
                rightBarZoneWidth = mRightBarZone.getMeasuredWidth();
            } else {
                // Without a measured right zone, its width is taken as the distance from the
                // shutter's coordinate to the display edge; for example, a display width of 1080
                // and a shutter at 900 give 180.
                rightBarZoneWidth = mView.getModel().getDisplayWidth() - location[loc_index];
            }
            // The shutter width is subtracted to get the right margin. With the 180 above and a
            // 120-pixel shutter, the countdown view sits 60 pixels in from the parent's right
            // edge, vertically centred.
            int padding = rightBarZoneWidth - mCaptureButton.getMeasuredWidth();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            param.rightMargin = padding;

            int index = -1;
            // Finds the right zone parent's position among the root's children, so the new views
            // can be inserted just after it in drawing order.
            for(int i = 0; i < mRootView.getChildCount(); i++) {
                View child = mRootView.getChildAt(i);
                if(child != null) {
                    int id = child.getId();
                    if(id == com.teltario.commonui.R.id.right_zone_parent) {
                        index = i;
                        break;
                    }
                }
            }

            mBeautyCountdownView = new BeautyCountdownView(mApp, null);
            mBeautyCountdownView.setId(33555);
            mBeautyCountdownView.setIndicater(clipBounds, R.drawable.btn_beauty_shutter_timer, R.drawable.btn_beauty_shutter, R.drawable.beautification_mode_camera_blur);
            mBeautyCountdownView.setCountdownLine(R.drawable.ic_beautification_mode_hint);
            mBeautyCountdownView.setCallback(this);

            // When the right zone parent is found at a position above 0, the view goes right after
            // it; otherwise it is appended last.
            if (index > 0) {
                mRootView.addView(mBeautyCountdownView, index + 1, param);
            } else {
                mRootView.addView(mBeautyCountdownView, param);
            }
            // Forces a layout pass so the new view is measured and placed.
            mRootView.requestLayout();

            RelativeLayout.LayoutParams tparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tparam.addRule(RelativeLayout.LEFT_OF, 33555);
            tparam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // The seconds hint is sized from the shutter button and starts hidden. onSecondDragged
            // shows it while the seconds are above zero, and onLayoutDone resizes it to the
            // countdown view.
            mBeautyCountDownHintTextView = new BeautyCountDownHintTextView(mApp, null);
            mBeautyCountDownHintTextView.setId(33556);
            mBeautyCountDownHintTextView.setTextBounds(mCaptureButton.getMeasuredWidth(), mCaptureButton.getMeasuredHeight());
            mBeautyCountDownHintTextView.setViewSize(mCaptureButton.getMeasuredWidth(), mCaptureButton.getMeasuredHeight());
            mBeautyCountDownHintTextView.setTextSize((int) mApp.getResources().getDimension(com.teltario.commonui.R.dimen.beauty_countdown_hint_text_size));
            mBeautyCountDownHintTextView.setVisibility(View.GONE);
            mBeautyCountDownHintTextView.setSubText(mApp.getString(com.teltario.commonui.R.string.pref_delay_time_second_short));
            mBeautyCountDownHintTextView.setSubTextSize((int) mApp.getResources().getDimension(com.teltario.commonui.R.dimen.beauty_countdown_hint_subtext_size));
            mBeautyCountDownHintTextView.setTextFontFamily("dense.ttf");

            // Only this branch applies tparam, which places the hint left of the countdown view;
            // the other branch appends it without those rules.
            if (index > 0) {
                mRootView.addView(mBeautyCountDownHintTextView, index + 1, tparam);
            } else {
                mRootView.addView(mBeautyCountDownHintTextView);
            }
        }

        /*
         * show countdown capture button
         * hide normal camera capture button
         */
        if (mBeautyCountdownView != null) {
            // Runs whether the view was found or just built. It swaps the normal shutter for the
            // countdown one and starts the 3-second timer line.
            showBeautyCountdownView(true);
            showBeautyNormalShutterView(false);
            showBeautyTimerLine();
        }
    }

    private void showBeautyCountdownView(boolean show) {
        // Any open menu, dialog or setting forces the countdown shutter hidden, whatever was
        // asked.
        if (isMenuPopup() || isDialogPopup() || isSettingPopup()) {
            show = false;
        }

        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        Log.v("CameraApp", "beauty countdown capture button visibility=" + show);
        // Acts only on a real visibility change, so repeated calls do not restart the timer line.
        // INVISIBLE rather than GONE keeps the view's layout space.
        if (mBeautyCountdownView != null && mBeautyCountdownView.getVisibility() != visibility) {
            mBeautyCountdownView.setVisibility(visibility);
            mBeautyCountdownView.setCallback(this);
            if (show) {
                showBeautyTimerLine();
            } else {
                closeBeautyTimerLine();
            }
        }
    }

    @Override
    protected int getShutterButtonResId() {
        return R.drawable.btn_beauty_shutter;
    }

    private void showBeautyNormalShutterView(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;

        Log.v("CameraApp", "beauty normal capture button visibility=" + show);
        // Uses the same change-only check; the shutter image is reset to the beauty shutter
        // drawable whenever the visibility flips.
        if (mCaptureButton != null && mCaptureButton.getVisibility() != visibility) {
            mCaptureButton.setVisibility(visibility);
            mCaptureButton.setImageResource(R.drawable.btn_beauty_shutter);
        }
    }

    public void startBeautyTimerLine() {
        // Does nothing while a setting popup is open, neither showing the line nor starting the
        // countdown.
        if(!isSettingPopup()) {
            showBeautyTimerLine();
            if (mBeautyCountdownView != null) {
                mBeautyCountdownView.startCountdown();
            }
        }
    }

    private void showBeautyTimerLine() {
        if(!isSettingPopup()) {
            if (mBeautyCountdownView != null) {
                mBeautyCountdownView.showTimerLine(true);
                if(mTimerHandler != null) {
                    // Removing before posting restarts the 3-second window on each call instead of
                    // queueing several hides.
                    mTimerHandler.removeCallbacks(mBeautyTimerRunnable);
                    mTimerHandler.postDelayed(mBeautyTimerRunnable, TOAST_TIME);
                }
            }
        }
    }

    @Override
    public synchronized void setButtionEnabledDuringCapturing(boolean enabled) {
        Log.v("CameraApp", "beauty during capture countdown enabled=" + enabled);
        if (mBeautyCountdownView != null) {
            mBeautyCountdownView.setEnabled(enabled);
        }
    }

    /**
     * Hides the line and drops any queued hide task.
     */
    protected void closeBeautyTimerLine() {
        if (mBeautyCountdownView != null) {
            mBeautyCountdownView.showTimerLine(false);
            if(mTimerHandler != null) {
                mTimerHandler.removeCallbacks(mBeautyTimerRunnable);
            }
        }
    }

    @Override
    public void updateTopBarModeString(Mode mode) {
        // The top bar mode string is updated only while the countdown shutter is absent or not
        // visible.
        if (mBeautyCountdownView == null || mBeautyCountdownView.getVisibility() != View.VISIBLE) {
            super.updateTopBarModeString(mode);
        }
    }

    @Override
    public boolean showModeSetting(View caller) {
        // Returns false and shows nothing; the beauty menu is opened from the extra setting button
        // in onClick instead.
        return false;
    }

    public void showBeautySetting(boolean enableDelayTask) {
        if(mView != null) {
            showBeautySetting();
            // The auto-close is posted only when asked for; interaction callbacks cancel it before
            // it fires.
            if(enableDelayTask && mTimerHandler != null) {
                mTimerHandler.postDelayed(mBeautyMenuTimerRunnable, HIDE_BEAUTY_MENU_DELAY_TIME);
            }
        }
    }

    protected void showBeautySetting() {
        /* close mode setting menu if showing */
        closeModeSetting(false);

        // A new menu is built when none exists or its control is gone, and only while mRootView is
        // set. It is attached to the app's UI root and anchored to the extra setting button.
        if ((mBeautySettingMenu == null || mBeautySettingMenu.getControl() == null) && mRootView != null) {
            ViewGroup gv = Utility.getUIRootLayout(mView.getController().getApp());

            try {
                mBeautySettingMenu = new SettingBeautyView(mView.getController().getApp(), mView.getModel(), gv, mExtraSettingButton);
                mBeautySettingMenu.setSettingListener(this);
                mBeautySettingMenu.setMenuControlListener(mLeftMenu);
                if (mPartyModeControl != null) {
                    // Registered here so it can be removed again when the menu is released.
                    mPartyModeControl.setPartyModeCallback(mBeautySettingMenu);
                }
            } catch (Exception e) {
                // On failure nothing is shown and the zone highlight is left unchanged.
                Log.e("CameraApp", "showModeSetting create beauty setting view failed", e);
                return;
            }
        }

        if (mBeautySettingMenu != null) {
            mBeautySettingMenu.setShowToastEnable(mAllowShowToast);
            mBeautySettingMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
            mBeautySettingMenu.showControl();
            onHighlightZone(BarView.ZONE.RightZone, true);
            onMenuControlPopup(true, mExtraSettingButton);
        } else {
            // Reached when no menu exists, for example when mRootView is null; the right zone
            // highlight is cleared.
            releaseMenu(mBeautySettingMenu);
            onHighlightZone(BarView.ZONE.RightZone, false);
            mBeautySettingMenu = null;
        }
    }

    @Override
    public void closeModeSetting(boolean release) {
        super.closeModeSetting(release);
    }

    private void closeBeautySetting(boolean release) {
        if (mBeautySettingMenu != null) {
            // Read before closing, so the popup notification below reflects the state the menu was
            // in.
            boolean popup = mBeautySettingMenu.isSettingPopup();
            // When release is true, the menu and its party mode callback are dropped, so the next
            // showBeautySetting builds a new one; when false, only its control is hidden.
            if (release) {
                releaseMenu(mBeautySettingMenu);
                if (mPartyModeControl != null) {
                    mPartyModeControl.removePartyModeCallback(mBeautySettingMenu);
                }
                mBeautySettingMenu = null;
            } else {
                mBeautySettingMenu.closeControl();
            }

            if (mExtraSettingButton != null) {
                mExtraSettingButton.resetMargin();
                mExtraSettingButton.requestLayout();
            }

            if (popup) {
                onMenuControlPopup(false, mExtraSettingButton);
            }
        }
        // Runs even when no menu exists, so the right zone highlight is cleared on every call.
        onHighlightZone(BarView.ZONE.RightZone, false);
    }

    @Override
    protected void releaseMenu() {
        super.releaseMenu();
        // Also releases the beauty menu, which closeMenu would only hide.
        closeBeautySetting(true);
    }

    @Override
    public boolean isMenuPopup() {
        boolean result = super.isMenuPopup();
        // The non-short-circuit | evaluates both sides. An open beauty menu counts as a popup,
        // which in turn keeps the countdown shutter hidden.
        return (result | (mBeautySettingMenu != null && mBeautySettingMenu.isControlShown()));
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        // A menu whose control is still present is hidden and a closed popup is reported; a menu
        // without a control is released.
        if (mBeautySettingMenu != null) {
            if (mBeautySettingMenu.getControl() != null) {
                closeBeautySetting(false);
                onMenuControlPopup(false, null);
            } else {
                closeBeautySetting(true);
            }
        }
    }

    @Override
    protected void setVisibility(int visibility, boolean forceUpdateOrientation) {
        if(mInterrupt)
            return;

        super.setVisibility(visibility, forceUpdateOrientation);
        // VISIBLE shows the countdown shutter, subject to popups; any other value hides it and
        // closes the beauty menu's control.
        showBeautyCountdownView(visibility == View.VISIBLE);
        if (mSwitchBeautyModeBar != null) {
            mSwitchBeautyModeBar.setVisibility(visibility);
        }

        if (visibility != View.VISIBLE && mBeautySettingMenu != null) {
            mBeautySettingMenu.closeControl();
        }
    }

    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
        if(mBeautySettingMenu != null) {
            mBeautySettingMenu.onOrientationChange(degree);
        }
        if(mBeautyCountdownView != null) {
            mBeautyCountdownView.onOrientationChange(degree);
        }
        if (mBeautyCountDownHintTextView != null) {
            mBeautyCountDownHintTextView.onOrientationChange(degree);
        }
        if(mSwitchBeautyModeBar != null) {
            mSwitchBeautyModeBar.onOrientationChange(degree);
        }
    }

    @Override
    public void onMenuSlider(IMenuControl menu, int id, int value, float valueLinear) {
        // The slider value picks the indicator from the two-element array.
        if (id == com.teltario.commonui.R.id.bar_switch_beautymode) {
            mSwitchBeautyModeBar.setSliderIndicator(mApp.getResources().getDrawable(R.drawable.rightbar_switch_bar), mSwitchBeautyModeBarIndicator[value]);
        }
        super.onMenuSlider(menu, id, value, valueLinear);
        // Slider, sliding, touch and item-click callbacks all cancel the menu auto-close, so a
        // menu in use stays open.
        if(mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        if(mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuItemClicked(IMenuControl menu, Item key, int barId, long itemId, Object privilege) {
        super.onMenuItemClicked(menu, key, barId, itemId, privilege);
        if(mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuSliding(IMenuControl menu, int barId, int progress, float progressLinear) {
        super.onMenuSliding(menu, barId, progress, progressLinear);
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
    }

    @Override
    public void onMenuControlPopup(boolean popup, View mainIcon) {
        if(mView != null) {
            super.onMenuControlPopup(popup, mainIcon);
            // With nothing popped up, the countdown shutter replaces the normal one; otherwise the
            // normal shutter is shown again.
            if (!isMenuPopup() && !isDialogPopup() && !isSettingPopup()) {
                showBeautyCountdownView(true);
                showBeautyNormalShutterView(false);
            } else {
                showBeautyCountdownView(false);
                showBeautyNormalShutterView(true);
            }
            if(mTimerHandler != null) {
                mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
            }
        }
    }

    /*========================================================================================
     *              implements BeautyCountdownView.Callback
     *========================================================================================*/
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // Resets the model's self-timer seconds from the countdown view's remaining time, and
        // hides the hint when that time is zero.
        resetCustomDelayTime();
    }

    @Override
    public void onSecondDragged(long mills, float position_x, float position_y, boolean keyUp) {
        if(mView != null) {
            // A drag clears the interrupt, so visibility changes apply again.
            mInterrupt =false;
            // Milliseconds are truncated to whole seconds, so 3500 becomes 3; zero or a negative
            // value gives 0.
            int sec = (mills > 0) ? (int) (mills / 1000L) : 0;
            mView.getModel().setSelfTimerSeconds(sec);
            // The other controls hide while the seconds are positive and return at zero.
            setVisibilityInSelfCountDownMode((mills > 0) ? View.INVISIBLE : View.VISIBLE);

            if(keyUp){
                // On release, the capture is triggered through the host view's click handler, but
                // only when the host is a CameraBeautificationView; the hint is then cleared.
                if (mView instanceof CameraBeautificationView) {
                    mView.onClick(mCaptureButton);
                }

                if (mBeautyCountDownHintTextView != null) {
                    mBeautyCountDownHintTextView.setText("");
                    mBeautyCountDownHintTextView.setVisibility(View.GONE);
                }
            } else {
                if (mBeautyCountDownHintTextView != null) {
                    // While dragging, the hint follows the drag position and is shown only for
                    // positive seconds.
                    mBeautyCountDownHintTextView.setText(String.valueOf(sec), (int) position_x, (int) position_y);
                    mBeautyCountDownHintTextView.setVisibility((sec > 0) ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onLayoutDone(boolean changed, int l, int t, int r, int b) {
        // Keeps the hint the same size as the countdown view's new bounds.
        if (changed) {
            if (mBeautyCountDownHintTextView != null) {
                mBeautyCountDownHintTextView.setViewSize(r - l, b - t);
            }
        }
    }

    @Override
    public void onInterrupt(){
        if(mView instanceof CameraBeautificationView) {
            if (mView.getController() != null) {
                // Any queued message 55 is removed before sending, so only one is pending. The
                // flag is set only when the message is sent.
                MainHandler.removeMessages(mView.getController(), 55);
                MainHandler.sendEmptyMessage(mView.getController(), 55);
                mInterrupt =true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The extra setting button toggles the beauty menu; other views fall through to the base
        // handler.
        switch (view.getId()) {
            case com.teltario.commonui.R.id.button_extra_setting:
                if (mBeautySettingMenu != null && mBeautySettingMenu.isControlShown()) {
                    closeBeautySetting(false);
                } else {
                    showBeautySetting();
                }
                break;
            default:
                super.onClick(view);
        }
    }

    /*========================================================================================
     *              implements BarRelativeLayout.Callback
     *========================================================================================*/
    @Override
    public void onLayoutDone(BarRelativeLayout layout, boolean changed, int l, int t, int r, int b) {
        int id = layout.getId();
        // Only the right zone triggers this. Its callback is then removed, so the countdown view
        // is prepared from that first layout only.
        if (mRightZone != null && mRightZone.getId() == id) {
            prepareBeautyCountdownView(mRightBarZone);
            ((BarRelativeLayout) mRightZone).setCallback(null);
        }
    }

    public void stopCountDown() {
        if (mBeautyCountdownView != null) {
            // The model's self-timer is then reset from the remaining countdown time.
            mBeautyCountdownView.stopCountdown();
        }
        resetCustomDelayTime();
    }

    @Override
    public boolean onBackPressed() {
        // A back press clears the interrupt and forces the self-timer to zero before the base
        // handling runs.
        mInterrupt =false;
        resetCustomDelayTime(true);
        return super.onBackPressed();
    }

    private void resetCustomDelayTime() {
        resetCustomDelayTime(false);
    }

    private void resetCustomDelayTime(boolean resetZero) {
        int sec = 0;
        // resetZero forces 0; otherwise the countdown view's remaining milliseconds are truncated,
        // so 2999 gives 2.
        if (!resetZero && mBeautyCountdownView != null) {
            long mills = mBeautyCountdownView.getCountDownSec();
            sec = (mills > 0) ? (int) (mills / 1000L) : 0;
        }

        // The hint is cleared only when no seconds remain; a positive value leaves it shown.
        if (sec <= 0) {
            if (mBeautyCountDownHintTextView != null) {
                mBeautyCountDownHintTextView.setText("");
                mBeautyCountDownHintTextView.setVisibility(View.GONE);
            }
        }

        if (mView != null && mView.getModel() != null) {
            // Written only when mView and its model exist.
            mView.getModel().setSelfTimerSeconds(sec);
        }
    }

    /*========================================================================================
     *              implements SettingBeautyView.SettingBeautyViewListener
     *========================================================================================*/
    @Override
    public void onImmediateUpdate(SettingBeautyView.BeautyViewType type) {
        // Each setting callback cancels the menu auto-close, then forwards the event to mView if
        // mView implements the same listener.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
        if (mView != null && mView instanceof SettingBeautyView.SettingBeautyViewListener) {
            ((SettingBeautyView.SettingBeautyViewListener) mView).onImmediateUpdate(type);
        }
    }

    @Override
    public void onTouchSetting(MotionEvent event) {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
        if (mView != null && mView instanceof SettingBeautyView.SettingBeautyViewListener) {
            ((SettingBeautyView.SettingBeautyViewListener) mView).onTouchSetting(event);
        }
    }

    @Override
    public void onButtonClick(View view) {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mBeautyMenuTimerRunnable);
        }
        if (mView != null && mView instanceof SettingBeautyView.SettingBeautyViewListener) {
            ((SettingBeautyView.SettingBeautyViewListener) mView).onButtonClick(view);
        }
    }
}
