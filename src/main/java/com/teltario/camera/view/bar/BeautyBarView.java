/*
 * Drives the shutter bar for beauty mode. initRightZone builds the right zone from a simple or a
 * professional layout and positions the setting and zoom controls. The first layout pass of the
 * bar creates a slide countdown shutter, plus a rotating label that shows the dragged seconds. The
 * countdown shutter and the normal back button are shown in alternation, depending on whether a
 * menu, dialog or setting popup is open. A lazily created beauty setting panel is opened and
 * closed from the mode button. Countdown callbacks (onStart, onPositionChanged, onFinish,
 * onInterrupt) write self-timer seconds into the model. The shared capturing and interrupted flags
 * gate mode title and visibility updates.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.BarLayoutListener;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.CenteredCountdownButton;
import com.teltario.camera.component.CountdownCallback;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotatingTextButton;
import com.teltario.camera.component.SlideCountdownButton;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.BeautyYellow;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.BeautificationView;
import com.teltario.camera.view.BeautySettingCallback;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.SettingBeautyPieView;
import com.teltario.camera.view.SettingBeautyView;
import com.teltario.camera.view.SettingBeautyView.BeautyViewType;

/**
 * Acts as its own bar layout listener, countdown listener and beauty setting listener. Setting
 * callbacks are forwarded to the camera view whenever that view also implements
 * BeautySettingCallback.
 */
public final class BeautyBarView extends CameraBarView
        implements BarLayoutListener, CountdownCallback, BeautySettingCallback {

    /**
     * Created on demand by toggleBeautySetting, as either the professional or the pie variant, and
     * set back to null when closeBeautySetting destroys it.
     */
    protected SettingBeautyView beautySettingView;
    /**
     * Its visibility follows the bar's own visibility and the status updates, and it is rotated
     * with the screen.
     */
    protected SwitchBar beautySwitchBar;
    protected Drawable [] beautySwitchIcons;

    /**
     * Built in onLayoutChanged with view id 33555 and added directly to mainLayout rather than to
     * barLayout, so it must be removed from mainLayout explicitly in detachGroup and onDispatch.
     */
    protected SlideCountdownButton countdownBar;
    /**
     * Sits left of the countdown bar and shows the whole seconds while the shutter is dragged; it
     * is cleared and set to GONE when the count is zero.
     */
    protected RotatingTextButton countdownLabel;

    /**
     * Set by onInterrupt and cleared by onPositionChanged and onBackPressed. While it is true,
     * onStatusUpdateCompat and setVisibilityInternal do nothing.
     */
    private boolean interrupted;
    /**
     * True from onStart until onFinish, onInterrupt or stopCountdown; while set, updateModeTitle
     * leaves the title unchanged.
     */
    private boolean capturing;
    /**
     * Starts at -1, meaning unset. It takes the right zone's right margin once, when a
     * simple-style layout is inflated, and is then added to or subtracted from later margin
     * calculations.
     */
    private int rightMarginOffset;

    private OptionButton beautyYellowButton;

    /**
     * Slider with one position per CameraMode value. Its two icons are loaded once and indexed by
     * CameraMode ordinal.
     */
    protected SwitchBar beautyModeBar;
    protected Drawable [] beautyModeIcons;

    /**
     * Posted by showCountdownWithTimeout to hide the drag hint after 3000 ms.
     */
    protected Runnable hideCountdownTask;
    /**
     * Posted 1500 ms after showSettingDelayed(true). Touch, control, visibility and setting
     * callbacks all remove it, so it only runs when the user leaves the bar alone for that long.
     */
    protected Runnable showSettingTask;

    /**
     * Only sets defaults here. Views are looked up or created later, during initRightZone and the
     * bar's first layout pass.
     */
    public BeautyBarView(CameraBaseView view) {
        super(view);

        beautySettingView = null;
        beautySwitchBar = null;
        beautySwitchIcons = new Drawable[] { null, null };

        countdownBar = null;
        countdownLabel = null;

        interrupted = false;
        capturing = false;

        rightMarginOffset = -1;

        beautyYellowButton = null;

        beautyModeBar = null;
        beautyModeIcons = new Drawable[] { null, null };

        hideCountdownTask = new BeautyTimerCloseTask(this);
        showSettingTask = new DelayedHideTask2(this);
    }

    @Override
    protected final void initRightZone(RelativeLayout layout) {
        // Simple style inflates its own layout into the shared bar container; every other style
        // uses the container as is, with its margins reset.
        boolean simpleStyle = (CameraModel.getBeautyStyle()
                == BeautySettingStyle.SIMPLE);

        Activity activity = cameraView.getController().getActivity();
        BarRelativeLayout barRelative =
                (BarRelativeLayout) activity.findViewById(R.id.bar_stages_bar_relative_layout);
        int extraMargin = 0;
        if (simpleStyle) {
            // barLayout is null only on the first pass, so extraMargin is nonzero only on that
            // call and stays 0 on every re-initialisation.
            if (barLayout == null) {
                Utility.inflateLayoutWithId(activity, barRelative,
                        getLayoutResId(), R.id.bar_relative_layout);
                barLayout = (RelativeLayout) barRelative.findViewById(R.id.shutter_bar_layout);
                rightZone = (RelativeLayout) activity.findViewById(
                        R.id.shutter_bar_right_zone);

                RelativeLayout.LayoutParams rightParams =
                        (android.widget.RelativeLayout.LayoutParams)
                                rightZone.getLayoutParams();
                extraMargin = rightParams.rightMargin;
                // Lets the container reserve the right zone's margin on its right edge.
                barRelative.setExtraRight(extraMargin);

                // Captures the offset only while it is still unset or not positive, so later
                // passes keep the first value seen.
                if (rightMarginOffset <= 0) {
                    rightMarginOffset = extraMargin;
                }

            }
        } else {
            barRelative.resetMargins();
        }

        // Runs after the simple-style inflation, so the base class and the code below see the
        // barLayout and rightZone set up above.
        super.initRightZone(layout);

        if (CameraCustomizeFeature.isSupportBeautificationVideo()) {
            SwitchBar switchBar =
                    (SwitchBar) barLayout.findViewById(R.id.beautification_mode_switch);
            if (switchBar != null) {
                switchBar.setVisibility(View.VISIBLE);
                // Mode switching is greyed out at half alpha for still-capture intents and when
                // the model locks mode switching.
                if (cameraView.getModel().isStillCaptureIntent()
                        || cameraView.getModel().isModeSwitchLocked()) {
                    switchBar.setEnabled(false);
                    switchBar.setAlpha(0.5f);
                } else {
                    switchBar.setEnabled(true);
                    switchBar.setAlpha(1.0f);
                }
            }

            if (barLayout != null) {
                if (beautyModeBar == null) {
                    beautyModeBar = (SwitchBar)
                            barLayout.findViewById(R.id.beautification_mode_switch);
                }
                // Slot 0 holds the recorder icon and slot 1 the camera icon. They are loaded only
                // once per instance.
                if (beautyModeIcons[0] == null) {
                    beautyModeIcons[0] =
                            this.activity.getResources().getDrawable(R.drawable.ic_pref_beautification_recorder_on);
                    beautyModeIcons[1] =
                            this.activity.getResources().getDrawable(R.drawable.ic_pref_beautification_camera_on);
                }

                if (beautyModeBar != null) {
                    beautyModeBar.setIndicaterBackground(
                            R.drawable.ic_pref_beautification_mode_off,
                            R.drawable.ic_pref_beautification_mode_on);
                    beautyModeBar.setSliderIndicator(
                            this.activity.getResources().getDrawable(R.drawable.ic_beautification_shutter_on),
                            beautyModeIcons[CameraMode.CAM_STILL.ordinal()]);
                    // Range 0 to count-1 gives one slider stop per CameraMode, and the slider
                    // always starts at CAM_STILL.
                    beautyModeBar.setRange(null, 0, (CameraMode.values().length - 1));
                    beautyModeBar.setSlideValue(CameraMode.CAM_STILL.ordinal());
                    beautyModeBar.setMenuControlListener(this);
                    beautyModeBar.postInvalidate();
                }
            }
        }

        if (settingButton != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
            // The setting button sits left of the container's effective width. With effective
            // width 200, extraMargin 24 and offset 24, the margin becomes 224. On a later pass,
            // extraMargin is 0, so the same offset is subtracted instead, giving 176.
            params.rightMargin = barRelative.getEffectiveWidth();
            if (rightMarginOffset > 0) {
                params.rightMargin += (extraMargin > 0 ? rightMarginOffset : -rightMarginOffset);
            }
            settingButton.setMargins(params.leftMargin, params.topMargin,
                    params.rightMargin, params.bottomMargin);

            // If a setting popup is open while the zone is rebuilt, the menus are closed and the
            // setting button is hidden.
            if (isSettingPopup()) {
                closeMenus();
                settingButton.setVisibility(View.INVISIBLE);
            }
        }

        if (galleryIcon != null) {
            galleryIcon.refresh();
        }

        // In professional style extraMargin is 0, so an unset -1 becomes 0. That value still lets
        // a later simple-style pass capture the real margin.
        if (rightMarginOffset <= 0) {
            rightMarginOffset = extraMargin;
        }

        if (zoomZone != null && rightZone != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) zoomZone.getLayoutParams();
            // Uses the same formula as the setting button, except that the offset is applied
            // unconditionally. For example, an offset of 0 leaves the effective width unchanged.
            params.rightMargin = ((BarRelativeLayout) barLayout.getParent())
                    .getEffectiveWidth();
            params.rightMargin += (extraMargin > 0 ? rightMarginOffset : -rightMarginOffset);
            mainLayout.requestLayout();
        }
    }

    /**
     * Anything other than SIMPLE falls through to the professional layout.
     */
    @Override
    protected final int getLayoutResId() {
        switch (CameraModel.getBeautyStyle()) {
            case SIMPLE:
                return R.layout.simple_beauty_rightzone_bar_layout;
            case PROFESSIONAL:
            default:
                return R.layout.beauty_rightzone_bar_layout;
        }
    }

    /**
     * The countdown bar lives in mainLayout, so detaching the bar group removes it there and
     * clears its listeners. beautyModeBar is dropped so that initRightZone looks it up again.
     */
    @Override
    protected final void detachGroup(ViewGroup group) {
        if ((group == barLayout) && (countdownBar != null)) {
            mainLayout.removeView(countdownBar);
            Utility.clearViewListeners(countdownBar);
            countdownBar = null;
            beautyModeBar = null;
        }

        super.detachGroup(group);
    }

    /**
     * In simple style, the mode button gets the beautification icon unless Utility.isAttSku()
     * returns true. Professional style keeps the base class icon.
     */
    @Override
    public final void updateModeButtonIcon(boolean useAnim) {
        super.updateModeButtonIcon(useAnim);

        switch (CameraModel.getBeautyStyle()) {
            case SIMPLE:
                if (modeButton != null) {
                    if (!Utility.isAttSku()) {
                        modeButton.setImageResource(
                                R.drawable.asus_ic_pref_beautification_on);
                    }
                }
                break;
            case PROFESSIONAL:
            default:
                break;
        }
    }

    @Override
    public final void attachController(LeftMenu subBarView) {
        super.attachController(subBarView);
    }

    /**
     * The beauty bar shows the setting button in every style.
     */
    @Override
    protected final boolean shouldShowSettingButton() {
        return true;
    }

    /**
     * Cancels the pending setting task and tears down both countdown views before the base class
     * dispatch. A later layout pass will then rebuild them from scratch.
     */
    @Override
    public final void onDispatch(boolean restore) {
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }

        if (countdownBar != null) {
            mainLayout.removeView(countdownBar);
            Utility.clearViewListeners(countdownBar);
            countdownBar = null;
        }

        if (countdownLabel != null) {
            mainLayout.removeView(countdownLabel);
            countdownLabel.onDispatch();
            countdownLabel = null;
        }

        beautyModeBar = null;

        super.onDispatch(restore);
    }

    /**
     * Re-applies VISIBLE status to the children after the touch state changes. This is skipped
     * while interrupted.
     */
    @Override
    public final void setTouchEnabled(boolean enabled) {
        super.setTouchEnabled(enabled);
        onStatusUpdateCompat(View.VISIBLE);
    }

    /**
     * Cancels any countdown in progress and hides the countdown shutter when the bar closes.
     */
    @Override
    public final void onClose() {
        super.onClose();
        stopCountdown(true);
        setCaptureButtonVisible(false);
    }

    /**
     * Enabling also re-enables countdown dragging through onSwipeStart(true), but disabling leaves
     * the countdown bar's state alone. The mode switch is dimmed to half alpha while disabled.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            onSwipeStart(true);
        }

        SwitchBar switchBar =
                (SwitchBar) barLayout.findViewById(R.id.beautification_mode_switch);
        if (switchBar != null) {
            switchBar.setEnabled(enabled);
            switchBar.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    @Override
    public final void setShowToastEnable(boolean enable) {
        super.setShowToastEnable(enable);

        if (beautySettingView != null) {
            beautySettingView.setShowToastEnable(enable);
        }
    }

    /**
     * Ignored entirely while an interrupt is pending, so the status icons keep the state they had
     * when the countdown was interrupted.
     */
    @Override
    public final void onStatusUpdateCompat(int visibility) {
        if (!interrupted) {
            super.onStatusUpdateCompat(visibility);

            if (beautySwitchBar != null) {
                beautySwitchBar.setVisibility(visibility);
            }
        }
    }

    /**
     * Nothing is done before the right zone exists. The beauty-yellow button is looked up lazily
     * and only when the feature is supported. It is then anchored below the mode button, aligned
     * to the right zone's left edge, and kept hidden until the settings open. Its icon mirrors the
     * model's BeautyYellow value.
     */
    @Override
    protected final void updateSettingButton() {
        if (rightZone == null) {
            return;
        }

        super.updateSettingButton();

        if ((beautyYellowButton == null)
                && CameraCustomizeFeature.isSupportBeautyYellow()) {
            beautyYellowButton = (OptionButton)
                    mainLayout.findViewById(R.id.beautification_setting_switch);
        }

        if (beautyYellowButton != null) {
            beautyYellowButton.restoreMargins();
            beautyYellowButton.setOnClickListener(this);
            beautyYellowButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) beautyYellowButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.shutter_bar_right_zone);
            params.addRule(RelativeLayout.BELOW, R.id.shutter_mode_button);
            beautyYellowButton.requestLayout();

            int curValue = cameraView.getModel().getBeautyYellow().ordinal();
            beautyYellowButton.setImageResource(
                    curValue == BeautyYellow.BEAUTY_YELLOW_ON.ordinal() ?
                    R.drawable.freccia_on_destra_up_x_bt : R.drawable.freccia_on_destra_down_x_bt);
        }
    }

    /**
     * An open menu, dialog or setting popup forces the countdown shutter hidden. Work happens only
     * when the visibility actually changes, so repeated calls do not restart the 3000 ms hint
     * timeout. The listener is re-attached on each change.
     */
    private void setCaptureButtonVisible(boolean visible) {
        if (isMenuShown() || isDialogShown() || isSettingPopup()) {
            visible = false;
        }

        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        Log.v("CameraApp", "beauty countdown capture button visibility=" + visible);
        if ((countdownBar != null) && (countdownBar.getVisibility() != visibility)) {
            countdownBar.setVisibility(visibility);
            countdownBar.setListener(this);

            if (visible) {
                showCountdownWithTimeout();
            } else {
                hideCountdownBar();
            }
        }
    }

    /**
     * The simple style uses the beautification shutter icon for the normal back button; other
     * styles use the beauty shutter icon.
     */
    @Override
    protected final int getIconResId() {
        return (CameraModel.getBeautyStyle() == BeautySettingStyle.SIMPLE ?
                R.drawable.ic_beautification_shutter_off :
                R.drawable.ic_beauty_shutter_on);
    }

    /**
     * The back button acts as the normal shutter and is shown opposite the countdown shutter. Its
     * icon is reset only when its visibility changes.
     */
    private void setNormalCaptureButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        Log.v("CameraApp", "beauty normal capture button visibility=" + visible);
        if ((backButton != null) && (backButton.getVisibility() != visibility)) {
            backButton.setVisibility(visibility);
            backButton.setImageResource(getIconResId());
        }
    }

    /**
     * Skips the call when the mode bar is missing or already has the requested visibility.
     */
    public final void setBeautyBarVisibility(int visibility) {
        if ((beautyModeBar != null) && (beautyModeBar.getVisibility() != visibility)) {
            beautyModeBar.setVisibility(visibility);
        }
    }

    /**
     * Restarts the drag hint and its timeout, then lets the countdown bar settle. It does nothing
     * while a setting popup is open.
     */
    public final void refreshCountdown() {
        if (!isSettingPopup()) {
            showCountdownWithTimeout();

            if (countdownBar != null) {
                countdownBar.settle();
            }
        }
    }

    /**
     * Removing the callback before posting keeps at most one pending hide, so the hint always
     * stays visible for a full 3000 ms from the latest call.
     */
    private void showCountdownWithTimeout() {
        if (isSettingPopup() || (countdownBar == null)) {
            return;
        }

        countdownBar.setStartDrawableVisible(true);
        if (handler != null) {
            handler.removeCallbacks(hideCountdownTask);
            handler.postDelayed(hideCountdownTask, 3000L);
        }
    }

    /**
     * Enables or disables dragging of the countdown shutter. Since it is synchronized, concurrent
     * callers apply one at a time.
     */
    @Override
    public final synchronized void onSwipeStart(boolean enable) {
        Log.v("CameraApp", "beauty during capture countdown enabled="
                + enable);
        if (countdownBar != null) {
            countdownBar.setEnabled(enable);
        }
    }

    /**
     * Hides the drag hint right away and cancels the pending timed hide, so it cannot fire later.
     */
    protected final void hideCountdownBar() {
        if (countdownBar != null) {
            countdownBar.setStartDrawableVisible(false);
            if (handler != null) {
                handler.removeCallbacks(hideCountdownTask);
            }
        }
    }

    @Override
    public final void updateModeTitle(Mode mode) {
        if (!capturing) {
            super.updateModeTitle(mode);
        }
    }

    /**
     * Opens the settings immediately. With tick set, it also schedules showSettingTask in 1500 ms,
     * and any later interaction handled here cancels that schedule.
     */
    public final void showSettingDelayed(boolean tick) {
        if (cameraView != null) {
            toggleBeautySetting();

            if (tick && (handler != null)) {
                handler.postDelayed(showSettingTask, 1500L);
            }
        }
    }

    /**
     * Shows the beauty settings, creating the view only when none exists or its control is gone,
     * and only if mainLayout is set. Professional style creates SettingBeautyView; other styles
     * create SettingBeautyPieView. If construction throws, the error is logged and nothing is
     * shown.
     */
    private void toggleBeautySetting() {
        // Called first so the countdown label margin is reset to 0 before the simple style may
        // shorten it below.
        onMenuVisibilityChanged(false);

        boolean style = (CameraModel.getBeautyStyle()
                == BeautySettingStyle.PROFESSIONAL);
        if (((beautySettingView == null)
                || (beautySettingView.getControl() == null))
                && (mainLayout != null)) {
            MainLayout layout = Utility.findMainLayoutSafe(cameraView.getController().getActivity());

            try {
                if (style) {
                    beautySettingView = new SettingBeautyView(
                            cameraView.getController().getActivity(), cameraView.getModel(),
                            layout, settingButton, beautyYellowButton);
                } else {
                    beautySettingView = new SettingBeautyPieView(
                            cameraView.getController().getActivity(), cameraView.getModel(),
                            layout, settingButton, beautyYellowButton);
                }
                beautySettingView.setSettingListener(this);
                beautySettingView.setMenuControlListener(subView);
                if (barControl != null) {
                    barControl.addListener(beautySettingView);
                }
            } catch (Exception exception) {
                Log.e("CameraApp", "showModeSetting create beauty setting view failed", exception);
                return;
            }
        }

        if (beautySettingView != null) {
            beautySettingView.setShowToastEnable(toastEnabled);
            beautySettingView.onOrientationChange(CameraAppController.getAppOrientation());
            beautySettingView.showControl();

            // Professional style tints the right zone background. The simple style instead moves
            // the label closer, using the short right margin.
            if (style) {
                setZoneBackground(BarView.ZONE.RightZone, true);
            } else if (countdownLabel != null) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) countdownLabel.getLayoutParams();
                params.rightMargin = activity.getResources().
                        getDimensionPixelSize(R.dimen.beautification_countdown_label_short_right_margin);
            }
            // Called while the control is already shown, so isMenuShown is true.
            // onViewVisibilityChanged therefore hides the countdown shutter and shows the normal
            // one.
            onViewVisibilityChanged(true, settingButton);

            settingButton.setVisibility(View.VISIBLE);
            if (beautyYellowButton != null) {
                beautyYellowButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached only when no view existed and none could be created because mainLayout was
            // null. The right zone background is cleared.
            detachGroup(beautySettingView);
            setZoneBackground(BarView.ZONE.RightZone, false);

            beautySettingView = null;
        }
    }

    /**
     * Each menu visibility change also undoes the short right margin that toggleBeautySetting may
     * have given the countdown label.
     */
    @Override
    public final void onMenuVisibilityChanged(boolean value) {
        super.onMenuVisibilityChanged(value);

        // Restore the right margin of the countdown label.
        if (countdownLabel != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) countdownLabel.getLayoutParams();
            params.rightMargin = 0;
        }
    }

    /**
     * With destroy set, the view is detached, unregistered from barControl and dropped; otherwise
     * only its control is closed. The popup state is read first because the view may be gone
     * afterwards. The right zone background is cleared even when no view exists.
     */
    final void closeBeautySetting(boolean destroy) {
        if (beautySettingView != null) {
            boolean refocus = beautySettingView.isSettingPopup();

            if (destroy) {
                detachGroup(beautySettingView);
                if (barControl != null) {
                    barControl.removeListener(beautySettingView);
                }
                beautySettingView = null;
            } else {
                beautySettingView.closeControl();
            }
            if (settingButton != null) {
                settingButton.restoreMargins();
                settingButton.requestLayout();
            }
            if (beautyYellowButton != null) {
                beautyYellowButton.setVisibility(View.INVISIBLE);
            }

            // Only when a popup was open are the visibility listeners told the setting button went
            // away, which swaps the shutters back.
            if (refocus) {
                onViewVisibilityChanged(false, settingButton);
            }
        }

        setZoneBackground(BarView.ZONE.RightZone, false);
    }

    /**
     * Clearing menus always destroys the setting view, unlike closeMenus.
     */
    @Override
    protected final void clearMenus() {
        super.clearMenus();
        closeBeautySetting(true);
    }

    @Override
    public final boolean isMenuShown() {
        boolean shown = super.isMenuShown();
        // The beauty control counts as an open menu, which keeps the countdown shutter hidden
        // while it is up.
        shown |= ((beautySettingView != null) && beautySettingView.isControlShown());
        return shown;
    }

    /**
     * The view is kept and only its control is closed when the control exists; without a control,
     * the view is destroyed. Passing null to onViewVisibilityChanged still re-evaluates which
     * shutter to show.
     */
    @Override
    public final void closeMenus() {
        super.closeMenus();
        if (beautySettingView != null) {
            if (beautySettingView.getControl() != null) {
                closeBeautySetting(false);
                onViewVisibilityChanged(false, null);
            } else {
                closeBeautySetting(true);
            }
        }
    }

    /**
     * Skipped completely while interrupted. Otherwise the countdown shutter, the switch bar and
     * the mode bar follow the requested visibility, and hiding the bar also closes the setting
     * control.
     */
    @Override
    protected final void setVisibilityInternal(int visibility, boolean immediate) {
        if (interrupted) {
            return;
        }

        super.setVisibilityInternal(visibility, immediate);

        setCaptureButtonVisible(visibility == View.VISIBLE);

        if (beautySwitchBar != null) {
            beautySwitchBar.setVisibility(visibility);
        }

        if ((visibility != View.VISIBLE) && (beautySettingView != null)) {
            beautySettingView.closeControl();
        }
        setBeautyBarVisibility(visibility);
    }

    /**
     * Forwards the new orientation to every child view that currently exists, so they all rotate
     * together.
     */
    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        if (beautyYellowButton != null) {
            beautyYellowButton.onOrientationChange(orientation);
        }

        if (beautySettingView != null) {
            beautySettingView.onOrientationChange(orientation);
        }

        if (countdownBar != null) {
            countdownBar.onOrientationChange(orientation);
        }

        if (countdownLabel != null) {
            countdownLabel.onOrientationChange(orientation);
        }

        if (beautySwitchBar != null) {
            beautySwitchBar.onOrientationChange(orientation);
        }

        if (beautyModeBar != null) {
            beautyModeBar.onOrientationChange(orientation);
        }
    }

    /**
     * Mode switch indexes outside the CameraMode range are ignored. Switching to CAM_VIDEO
     * destroys the settings and shows the normal shutter. For the shutter switch, the index
     * selects one of the two icon slots. Every update, recognised or not, still reaches the base
     * class and cancels the pending setting task.
     */
    @Override
    public final void onControlUpdated(ControlLifecycle control, int id, int index, float x) {
        switch (id) {
            case R.id.beautification_mode_switch:
                if ((index < 0) || (index >= CameraMode.values().length)) {
                    break;
                }
                CameraMode cameramode = CameraMode.values()[index];
                switch (cameramode) {
                    case CAM_VIDEO:
                        closeBeautySetting(true);
                        setNormalCaptureButtonVisible(true);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.shutter_button_switch:
                beautySwitchBar.setSliderIndicator(
                        activity.getResources().getDrawable(R.drawable.ic_beautification_shutter_on),
                        beautySwitchIcons[index]);
                break;
            default:
                break;
        }

        super.onControlUpdated(control, id, index, x);
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }
    }

    /**
     * Any touch cancels the delayed setting task after the base class handles the event.
     */
    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }
    }

    /**
     * Any control action cancels the delayed setting task after the base class handles it.
     */
    @Override
    public final void onControlAction(ControlLifecycle control, MenuItem2 item, int action,
                                      long param0, Object param1) {
        super.onControlAction(control, item, action, param0, param1);
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }
    }

    /**
     * Any control change cancels the delayed setting task after the base class handles it.
     */
    @Override
    public final void onControlChanged(ControlLifecycle control, int id, int nudge, float seek) {
        super.onControlChanged(control, id, nudge, seek);
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }
    }

    /**
     * Keeps the two shutters mutually exclusive. With a menu, dialog or popup open, only the
     * normal back button shows; otherwise only the countdown shutter shows.
     */
    @Override
    public final void onViewVisibilityChanged(boolean visible, View view) {
        if (cameraView == null) {
            return;
        }

        super.onViewVisibilityChanged(visible, view);

        if (isMenuShown() || isDialogShown() || isSettingPopup()) {
            setCaptureButtonVisible(false);
            setNormalCaptureButtonVisible(true);
        } else {
            setCaptureButtonVisible(true);
            setNormalCaptureButtonVisible(false);
        }

        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }
    }

    /**
     * Marks capturing. If the bar has elapsed time, the user dragged a duration, so the custom
     * self-timer is turned off. With no elapsed time, the model's own timer applies. For example,
     * with elapsed 0 and 5 model seconds, the bar is disabled and the mode bar hidden until the
     * capture ends.
     */
    @Override
    public final void onStart() {
        capturing = true;

        if (countdownBar != null) {
            countdownBar.setDisabled(false);
            countdownBar.touchPhase = 0;

            CameraModel model = cameraView.getModel();
            if (countdownBar.getElapsedMillis() > 0) {
                model.setSelfTimerCustom(false);
            } else {
                model.setSelfTimerCustom(true);
                if (model.getSelfTimerSeconds() > 0) {
                    countdownBar.setDisabled(true);
                    setBeautyBarVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Writes the dragged seconds into the model, then clears capturing and shows the mode bar
     * again.
     */
    @Override
    public final void onFinish() {
        finishCountdown(false);
        capturing = false;
        setBeautyBarVisibility(View.VISIBLE);
    }

    /**
     * Clears interrupted first so the status updates below take effect. The position is in
     * milliseconds and is truncated to whole seconds: 2999 gives 2, and 0 or less gives 0. A
     * positive count hides the status icons and the mode bar.
     */
    @Override
    public final void onPositionChanged(long position, float offsetX, float offsetY, boolean visible) {
        if (cameraView != null) {
            interrupted = false;

            int seconds = 0;
            if (position > 0) {
                seconds = (int) (position / 1000L);
            }
            cameraView.getModel().setSelfTimerSeconds(seconds);

            onStatusUpdateCompat(position > 0 ? View.INVISIBLE : View.VISIBLE);
            setBeautyBarVisibility(position > 0 ? View.INVISIBLE : View.VISIBLE);

            // When visible is true on a BeautificationView, the camera view receives a click on
            // backButton, and a nonzero duration is logged as a BeautyDragger event. The label is
            // then cleared. Otherwise the label follows the drag offset and shows the seconds.
            if (visible) {
                if (cameraView instanceof BeautificationView) {
                    cameraView.onClick(backButton);
                    if (seconds > 0) {
                        CameraAppController.sendEventLog(
                                cameraView.getController(), CameraTrackerType.BEHAVIOR_TRACKER,
                                "BeautyDragger", String.valueOf(seconds), null, null);
                    }
                }
                if (countdownLabel == null) {
                    return;
                }
                countdownLabel.setText("");
                countdownLabel.setVisibility(View.GONE);
            } else {
                if (countdownLabel == null) {
                    return;
                }

                countdownLabel.setTextWithPosition(String.valueOf(seconds),
                        (int) offsetX, (int) offsetY);

                countdownLabel.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Resizes the label to the reported bounds, but only once the layout is initialised.
     */
    @Override
    public final void onLayoutChanged(boolean initialized, int left, int top,
                                      int right, int bottom) {
        if (initialized) {
            if (countdownLabel != null) {
                countdownLabel.setSize(right - left, bottom - top);
            }
        }
    }

    /**
     * Only acts for a BeautificationView. If onStart disabled the bar for a running model timer,
     * message 55 is sent and the countdown is stopped. Otherwise any queued message 55 is removed
     * before sending one, so a single message is pending, and interrupted freezes visibility
     * updates.
     */
    @Override
    public final void onInterrupt() {
        capturing = false;

        if (cameraView instanceof BeautificationView) {
            if ((cameraView.getController() != null) && countdownBar.isDisabled()) {
                ControllerMessages.sendEmptyMessage(
                        cameraView.getController(), 55);
                stopCountdown(true);
            } else if (cameraView.getController() != null) {
                ControllerMessages.removeMessages(
                        cameraView.getController(), 55);
                ControllerMessages.sendEmptyMessage(
                        cameraView.getController(), 55);
                interrupted = true;
            }
        }
    }

    /**
     * When the beauty UI feature is on and the cling has not been shown yet, the mode button shows
     * the cling instead of the settings. Otherwise it opens the settings, or closes them if their
     * control is already shown.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.shutter_mode_button: {
                if (FeatureEnabler.BEAUTY_UI_ENABLED) {
                    if (cameraView.getModel().shouldShowCling(ClingPage.CLING_BEAUTY_UI)) {
                        Message message = Utility.obtainMessage(
                                ClingPage.CLING_BEAUTY_UI,
                                0, 0, 31);
                        ControllerMessages.sendMessage(
                                cameraView.getController(), message);
                        break;
                    }
                }
                if ((beautySettingView == null)
                        || !beautySettingView.isControlShown()) {
                    toggleBeautySetting();
                } else {
                    closeBeautySetting(false);
                }
                break;
            }
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Reacts only to the layout of this bar's own layout. An existing countdown bar with id 33555
     * is reused; otherwise the countdown bar and label are built once, after the back button has
     * been measured.
     */
    @Override
    public final void onLayoutChanged(BarRelativeLayout barView, int left, int right) {
        int targetId = barView.getId();
        if ((barLayout != null) && (barLayout.getId() == targetId)) {
            Log.v("CameraApp", "beauty time bar");

            if (countdownBar == null) {
                countdownBar = (SlideCountdownButton) mainLayout.findViewById(33555);
            }

            if (countdownBar == null) {
                boolean professional = (CameraModel.getBeautyStyle() == BeautySettingStyle.PROFESSIONAL);

                if (backButton != null) {
                    int[] location = new int[] { 0, 0 };
                    backButton.getLocationOnScreen(location);

                    Rect rect = new Rect();
                    backButton.getGlobalVisibleRect(rect);

                    int index = CameraAppController.isFlippedLandscape() ? 0 : 1;
                    // Right margin = right zone width + its right margin − back button width. For
                    // example, 300 + 20 − 120 = 180. Without a right zone, the larger display
                    // dimension minus the button's screen coordinate is used: x when flipped
                    // landscape, y otherwise.
                    int rights = rightZone != null ? rightZone.getMeasuredWidth() :
                            (cameraView.getModel().getDisplayLarger() - location[index]);
                    if (rightZone != null) {
                        rights += ((RelativeLayout.LayoutParams)
                                rightZone.getLayoutParams()).rightMargin;
                    }
                    rights -= backButton.getMeasuredWidth();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.rightMargin = rights;

                    // Finds the shared bar container among mainLayout's children so the new views
                    // can be inserted just after it. If it is not found, or it is at index 0, the
                    // views are appended at the end.
                    int position = -1;
                    for (int i = 0; i < mainLayout.getChildCount(); i++) {
                        View child = mainLayout.getChildAt(i);
                        if ((child != null) && (child.getId() == R.id.bar_stages_bar_relative_layout)) {
                            position = i;
                            break;
                        }
                    }

                    // Professional style uses the plain slide button with the beauty shutter
                    // drawables. The simple style uses the centred variant with the beautification
                    // drawables.
                    if (professional) {
                        countdownBar = new SlideCountdownButton(activity, null);
                        countdownBar.loadDrawables(
                                R.drawable.ic_beauty_shutter_off,
                                R.drawable.ic_beauty_shutter_on,
                                R.drawable.ic_gallery_shutter_capture_off,
                                R.drawable.ic_gallery_shutter_capture_disabled);
                    } else {
                        countdownBar = new CenteredCountdownButton(activity, null);
                        countdownBar.loadDrawables(
                                R.drawable.ic_beautification_shutter_pressed,
                                R.drawable.ic_beautification_shutter_off,
                                R.drawable.ic_gallery_shutter_capture_on,
                                R.drawable.ic_gallery_shutter_capture_disabled);
                    }

                    countdownBar.setId(33555);
                    countdownBar.loadStartDrawable(R.drawable.shutter_ht_icon_drag);
                    countdownBar.setListener(this);

                    if (position > 0) {
                        mainLayout.addView(countdownBar, (position + 1), params);
                    } else {
                        mainLayout.addView(countdownBar, params);
                    }

                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Anchors the label to the left of the countdown bar through id 33555, so the
                    // bar has to be added before the label.
                    params.addRule(RelativeLayout.LEFT_OF, 33555);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    if (!professional) {
                        params.rightMargin = activity.getResources().
                                getDimensionPixelSize(R.dimen.beautification_countdown_label_short_right_margin);
                    }

                    countdownLabel = new RotatingTextButton(activity, null);
                    countdownLabel.setId(33556);
                    // The label's bitmap and size match the measured back button, so the label is
                    // as large as the shutter it sits beside.
                    countdownLabel.setBitmapSize(backButton.getMeasuredWidth(),
                            backButton.getMeasuredHeight());
                    countdownLabel.setSize(backButton.getMeasuredWidth(), backButton.getMeasuredHeight());
                    countdownLabel.setTextSize((int) activity.getResources().getDimension(
                            R.dimen.beautification_countdown_label_main_text_size));
                    countdownLabel.setVisibility(View.VISIBLE);
                    countdownLabel.setSubText(activity.getString(R.string.beauty_face_detecting));
                    countdownLabel.setSubTextSize((int) activity.getResources().getDimension(
                            R.dimen.beautification_countdown_label_sub_text_size));
                    countdownLabel.setFontPath("dense.ttf");
                    if (position > 0) {
                        mainLayout.addView(countdownLabel, (position + 1), params);
                    } else {
                        mainLayout.addView(countdownLabel, params);
                    }

                    mainLayout.requestLayout();
                }
            }

            // Chooses the shutter from the setting button's visibility. A visible setting button
            // means the settings are up, so the normal shutter is shown. The drag hint timeout
            // then starts.
            if ((countdownBar != null) && !isSettingPopup()) {
                if (settingButton.getVisibility() != View.VISIBLE) {
                    setCaptureButtonVisible(true);
                    setNormalCaptureButtonVisible(false);
                } else {
                    setCaptureButtonVisible(false);
                    setNormalCaptureButtonVisible(true);
                }
                showCountdownWithTimeout();
            }

            // Unregisters this listener, so the setup runs once per registration.
            barView.setLayoutListener(null);
        }
    }

    /**
     * Ends any drag (cancel is passed to finishDrag), re-enables the bar, saves the elapsed
     * seconds to the model and clears capturing.
     */
    public final void stopCountdown(boolean cancel) {
        if (countdownBar != null) {
            countdownBar.finishDrag(cancel);
            countdownBar.setDisabled(false);
        }
        finishCountdown(false);
        capturing = false;
    }

    /**
     * Back discards the countdown: 0 seconds are saved, the label is cleared and the mode bar
     * shown again before the base class handles the key.
     */
    @Override
    public final boolean onBackPressed() {
        interrupted = false;
        finishCountdown(true);

        setBeautyBarVisibility(View.VISIBLE);

        return super.onBackPressed();
    }

    /**
     * The parameter shadows the field of the same name. Passing true forces 0 seconds. Otherwise
     * the elapsed time is truncated to whole seconds: 4500 ms gives 4. A zero result clears and
     * hides the label.
     */
    private void finishCountdown(boolean interrupted) {
        int secs = 0;
        if (!interrupted && (countdownBar != null)) {
            long elapsed = countdownBar.getElapsedMillis();
            if (elapsed > 0) {
                secs = (int) (elapsed / 1000);
            }
        }

        if (secs <= 0 && countdownLabel != null) {
            countdownLabel.setText("");
            countdownLabel.setVisibility(View.GONE);
        }

        if ((cameraView != null) && (cameraView.getModel() != null)) {
            cameraView.getModel().setSelfTimerSeconds(secs);
        }
    }

    /**
     * Cancels the delayed setting task, then passes the action on to a camera view that implements
     * the callback.
     */
    @Override
    public final void onBeautyViewAction(BeautyViewType viewType) {
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }

        if ((cameraView != null)
                && (cameraView instanceof BeautySettingCallback)) {
            ((BeautySettingCallback) cameraView).onBeautyViewAction(viewType);
        }
    }

    /**
     * Cancels the delayed setting task, then passes the touch on to a camera view that implements
     * the callback.
     */
    @Override
    public final void onTouchSetting(MotionEvent e) {
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }

        if ((cameraView != null)
                && (cameraView instanceof BeautySettingCallback)) {
            ((BeautySettingCallback) cameraView).onTouchSetting(e);
        }
    }

    /**
     * Cancels the delayed setting task, then passes the click on to a camera view that implements
     * the callback.
     */
    @Override
    public final void onButtonClick(View view) {
        if (handler != null) {
            handler.removeCallbacks(showSettingTask);
        }

        if ((cameraView != null)
                && (cameraView instanceof BeautySettingCallback)) {
            ((BeautySettingCallback) cameraView).onButtonClick(view);
        }
    }

    /**
     * Returns the countdown bar to an undragged, unarmed state with its hint hidden, and turns off
     * the custom self-timer. The bar is used without a null check, so it must already exist when
     * this is called.
     */
    public final void resetCountdownState(boolean idle) {
        countdownBar.setDisabled(false);
        countdownBar.setStartDrawableVisible(false);
        countdownBar.touchPhase = 0;
        countdownBar.clearArmed(false);

        if (cameraView != null) {
            cameraView.getModel().setSelfTimerCustom(false);
        }
    }
}
