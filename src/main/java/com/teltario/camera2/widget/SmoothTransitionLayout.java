/*
 * Hosts the camera zoom controls in one frame layout: a same-facing FOV switch handed in at
 * initialization, and either a plain zoom bar or a ruler-shifting zoom bar, picked by the
 * ruler-shifting mode from the zoom config. init() must run first because it builds the
 * translation animators that initialize() cancels. initialize() then binds settings and state,
 * resets translation and margin, replaces the transition listeners and inflates the chosen bar
 * from its ViewStub on first use. Most calls go to whichever bar the mode selects, and each show
 * or hide of a control recomputes the background state. While the switch gesture is active in
 * ruler-shifting mode, touches are turned into drags on the ruler bar through the drag helper, and
 * user actions go out through the listener interfaces.
 */
package com.teltario.camera2.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.camera.base.feature.CameraFeature;
import app.camera.base.feature.ExpandedWideLens;
import app.camera.base.feature.FovInfo;
import app.camera.base.feature.VideoConfig;
import app.camera.base.settings.CameraSettings;
import app.camera.base.settings.LensTable;
import app.camera.base.state.CameraState;
import app.camera.base.util.AnimationUtil;
import app.camera.base.util.Logger;
import app.camera.base.util.Transition;
import app.camera.base.zoom.ZoomAction;

import com.teltario.camera.R;
import com.teltario.camera2.widget.bubbletip.BubbleTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Orientation changes arrive through OrientationListener and are passed on to the switch and to
 * the active zoom bar.
 */
public class SmoothTransitionLayout
        extends BaseFrameLayout
        implements OrientationListener {
    /**
     * Not found in this layout but passed in by initialize(), so it stays null until then; every
     * use below checks for null first.
     */
    private SameFacingFovSwitchLayout sameFacingFovSwitchLayout;
    /**
     * Found in onFinishInflate() and only handed to the switch layout when it is bound.
     */
    private MultiFOVSwitchLayout multiFovSwitchLayout;
    /**
     * Found in onFinishInflate(); updateBackgroundState() uses it without a null check, so the
     * inflated layout must contain this view.
     */
    private ZoomWidgetBackgroundView backgroundView;

    /**
     * Created at most once each, by initZoomBar(), and never set back to null. Both can exist
     * after the mode changes between initializations, which is why hasVisibleZoomBar() checks
     * both.
     */
    private ZoomBarLayout zoomBarLayout = null;
    private RulerShiftingZoomBarLayout rulerShiftingZoomBarLayout = null;
    /**
     * Every dispatch below goes to the plain bar when isZoomBarUsed() is true and to the
     * ruler-shifting bar otherwise. Only initZoomBar() overwrites this value, so it keeps its
     * earlier value when the zoom bar feature is disabled.
     */
    private ZoomRatioUtil.RulerShiftingMode rulerShiftingMode = ZoomRatioUtil.RulerShiftingMode.POINTER_SHIFTING;
    /**
     * Used both as the normal bottom margin and as the translationY target of translateDownward();
     * both sizes are pixel values read in init().
     */
    private int marginBottom;
    private int marginBottomLarge;
    /**
     * Set by initialize(); while true, translateDownward() does nothing.
     */
    private boolean hasLargeMargin;
    private int fadeDuration;
    /**
     * The fade animators are replaced on each animated show or hide; the two translation animators
     * are built once in init() and reused with new values each time.
     */
    private ObjectAnimator fadeInAnimator = null;
    private ObjectAnimator fadeOutAnimator = null;
    private ObjectAnimator downwardAnimator = null;
    private ObjectAnimator upwardAnimator = null;
    /**
     * Raw list holding TransitionEventListener objects, cast back on each dispatch; initialize()
     * clears and refills it, skipping null entries and duplicates.
     */
    private List transitionListeners = new ArrayList<>();
    private CameraSettings cameraSettings;
    private CameraState cameraState;
    private LayoutHelper layoutHelper;
    /**
     * Package-private; assigned only when initZoomBar() inflates the ruler-shifting bar from its
     * stub, so it stays null in plain zoom bar mode.
     */
    DragHelper dragHelper;

    private EffectiveButtonClickListener effectiveButtonClickListener = null;

    /**
     * The switch's third callback argument, named lensName here, arrives in onSameFacingFovClick()
     * as currentLensId.
     */
    private SameFacingFovSwitchLayout.OnFovClickListener sameFacingClickListener =
            (cameraId, lensId, lensName, fovType, view)
                    -> onSameFacingFovClick(cameraId, lensId, lensName, fovType, view);
    /**
     * Created once per layout and registered again on each initZoomBar(), so a bar always gets the
     * same listener instance.
     */
    private ZoomBarLayout.ZoomBarLayoutListener zoomBarListener =
            new ZoomBarListener(SmoothTransitionLayout.this);
    private RulerShiftingZoomBarLayout.RulerShiftingZoomBarLayoutListener rulerShiftingZoomBarListener =
            new RulerShiftingZoomBarListener(SmoothTransitionLayout.this);

    private SmoothTransitionListener smoothTransitionListener;
    private SameFacingFovSwitchLayout.OnFOVSwitchLayoutGestureListener fovSwitchGestureListener =
            new FovSwitchGestureListener(SmoothTransitionLayout.this);

    public SmoothTransitionLayout(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a single CHANGED event, shared by every listener, and skips building it when the list
     * is empty.
     */
    final void notifyVisibilityChanged(int visibility) {
        if (!transitionListeners.isEmpty()) {
            Transition.Event transitionEvent =
                    new Transition.Event(
                            Transition.Event.Type.CHANGED,
                            visibility);
            for (Object transitionListener : transitionListeners) {
                ((TransitionEventListener) transitionListener)
                        .onTransitionEvent(transitionEvent);
            }
        }
    }

    /**
     * Does nothing when no SmoothTransitionListener is set.
     */
    final void notifyZoomBarStateChanged(int state) {
        if (smoothTransitionListener != null) {
            smoothTransitionListener.onZoomBarStateChanged(state);
        }
    }

    /**
     * Pushes the latest settings into the switch before reapplying its state, with no animation,
     * for the given orientation.
     */
    private void updateSameFacingFov(int orientation) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.setCameraSettings(cameraSettings);
            sameFacingFovSwitchLayout.applyState(orientation, false);
        }
    }

    /**
     * Changes the current LayoutParams in place, so the parent must supply
     * FrameLayout.LayoutParams or the cast throws. The left, top and right margins are set to 0.
     */
    private void setBottomMargin(int margin) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(
                0,
                0,
                0,
                margin);
    }

    /**
     * The switch may be shown when the config makes it visible and either no zoom bar is visible
     * or the ruler bar is still animating its hide. In the second case the switch can come back
     * while the ruler bar fades out.
     */
    private boolean canShowSameFacingFov() {
        return cameraSettings != null
                && cameraSettings.getLensConfig().isFovSwitchVisible()
                && (!hasVisibleZoomBar() || isRulerHideAnimating());
    }

    /**
     * The config check from canShowSameFacingFov() without the zoom bar condition; false before
     * initialize() and after detach().
     */
    private boolean isSwitchAllowed() {
        if (cameraSettings != null) {
            return cameraSettings.getLensConfig().isFovSwitchVisible();
        }
        return false;
    }

    /**
     * Reads cameraSettings without a null check, so it is only valid while settings are bound.
     */
    private boolean canSwitchCamera() {
        return cameraSettings.getLensConfig().isSwitchCameraMode();
    }

    private boolean canShowZoomBar() {
        return isZoomBarAvailable()
                && isEnabled();
    }

    private void clearSameFacingFov() {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.clear();
        }
    }

    /**
     * Clears only the listener of the bar that the current mode selects.
     */
    private void clearZoomBarListener() {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.setZoomBarLayoutListener(null);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.setRulerShiftingZoomBarLayoutListener(null);
            }
        }
    }

    /**
     * Asks whether the feature is enabled, while the two checks below ask whether a feature is
     * supported; these are separate settings queries.
     */
    private boolean hasZoomBarZoomFeature() {
        if (cameraSettings != null) {
            return cameraSettings.isFeatureEnabled(
                    CameraFeature.CameraFeatureKey.ZOOM_BAR_ZOOM_FEATURE);
        }
        return false;
    }

    private boolean isHyperSteadyFeature() {
        if (cameraSettings != null) {
            return cameraSettings.isFeatureSupported(
                    CameraFeature.CameraFeatureKey.HYPER_STEADY_FEATURE);
        }
        return false;
    }

    /**
     * Goes through setSameFacingFovVisible(false), which passes the flag unchanged to
     * hideSwitch().
     */
    private void hideSameFacingFovLayout() {
        setSameFacingFovVisible(false);
    }

    /**
     * isStarted() is also true during an animator's start delay, so a fade that is scheduled but
     * not yet running counts as running.
     */
    private boolean isFadeInRunning() {
        return fadeInAnimator != null
                && fadeInAnimator.isStarted();
    }

    private boolean isFadeOutRunning() {
        return fadeOutAnimator != null
                && fadeOutAnimator.isStarted();
    }

    /**
     * True only in ruler-shifting mode, while that bar reports its hide animation in progress.
     */
    private boolean isRulerHideAnimating() {
        return isRulerShiftingMode()
                && rulerShiftingZoomBarLayout != null
                && rulerShiftingZoomBarLayout.isHideAnimating();
    }

    /**
     * Needs bound state, support for the feature and the stabilization mode set to hyper-steady.
     */
    private boolean isHyperSteadyOn() {
        return cameraState != null
                && isHyperSteadyFeature()
                && cameraState.getStabilizationMode() == VideoConfig.Stabilization.Mode.HYPER_STEADY_ON;
    }

    /**
     * Returns the empty string when the active bar has not been created.
     */
    private String getZoomBarSelectedLensType() {
        String lensType = "";

        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                lensType = zoomBarLayout.getSelectedLensType();
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                lensType = rulerShiftingZoomBarLayout.getSelectedLensType();
            }
        }

        return lensType;
    }

    final boolean isRulerShiftingMode() {
        return ZoomRatioUtil.isRulerShiftingMode(rulerShiftingMode);
    }

    private boolean isZoomBarUsed() {
        return ZoomRatioUtil.isZoomBarMode(rulerShiftingMode);
    }

    /**
     * The INITIALIZATION event carries the layout's visibility at the moment initialize() runs,
     * not a fixed value.
     */
    private void notifyInitialized() {
        if (!transitionListeners.isEmpty()) {
            Transition.Event transitionEvent =
                    new Transition.Event(
                            Transition.Event.Type.INITIALIZATION,
                            getVisibility());
            for (Object transitionListener : transitionListeners) {
                ((TransitionEventListener) transitionListener)
                        .onTransitionEvent(transitionEvent);
            }
        }
    }

    /**
     * The plain bar gets the whole camera state, while the ruler bar gets only the zoom ratio
     * after toDisplayZoomRatio(). The ruler branch reads cameraState without a null check.
     */
    private void updateZoomBarLayout() {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.updateLensData(
                        cameraSettings,
                        cameraState);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout
                        .updateLensData(
                                cameraSettings,
                                toDisplayZoomRatio(cameraState.getZoomRatio()));
            }
        }
    }

    /**
     * With the zoom bar feature and a visible bar, the bar is hidden without animation, and
     * hideZoomBar() then adjusts the switch. With no visible bar, only the switch is deactivated.
     * Without the feature, the switch is deactivated only if the config allows it.
     */
    final void resetZoomBar() {
        if (hasZoomBarZoomFeature()) {
            if (hasVisibleZoomBar()) {
                hideZoomBar(false);
            } else {
                disableSameFacingFov();
            }
        } else {
            if (isSwitchAllowed()) {
                disableSameFacingFov();
            }
        }
    }

    /**
     * setSameFacingFovActive() acts only when canShowSameFacingFov() is true, so this can do
     * nothing.
     */
    private void disableSameFacingFov() {
        setSameFacingFovActive(false);
    }

    /**
     * Lets the lens config decide from the current camera state; false when no settings are bound.
     */
    final boolean isZoomBarAvailable() {
        boolean isSupported = false;

        if (cameraSettings != null) {
            isSupported = cameraSettings.getLensConfig().isZoomBarAvailable(cameraState);
        }

        return isSupported;
    }

    /**
     * Checked in priority order: a visible ruler bar that is not hiding, then a shown FOV ring
     * that is not hiding and supplies its own state, else NONE. A visible plain zoom bar has no
     * state of its own here and falls through to the later cases.
     */
    private void updateBackgroundState() {
        if (isRulerShiftingMode()
                && hasVisibleZoomBar()
                && rulerShiftingZoomBarLayout != null
                && !rulerShiftingZoomBarLayout.isHideAnimating()) {
            backgroundView.setState(ZoomFovState.RULER_SHIFTING_ZOOM_BAR);
        } else if (sameFacingFovSwitchLayout != null
                && sameFacingFovSwitchLayout.isFovRingShown()
                && !sameFacingFovSwitchLayout.isHideAnimating()) {
            backgroundView.setState(
                    sameFacingFovSwitchLayout.getFOVSwitchLayoutState());
        } else {
            backgroundView.setState(ZoomFovState.NONE);
        }
    }

    private boolean isExpandedWideLensFov() {
        if (cameraSettings != null) {
            return cameraSettings.isFeatureSupported(
                    CameraFeature.CameraFeatureKey.EXPANDED_WIDE_LENS_FOV_FEATURE);
        }
        return false;
    }

    /**
     * These switch setters do nothing until initialize() has supplied the switch layout.
     */
    private void setSameFacingFovSelected(FovInfo.FovType fovType) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.setFOVSelected(fovType);
        }
    }

    private void setSameFacingFovEnabled(boolean enabled) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.setSwitchEnabled(enabled);
        }
    }

    private void setSameFacingFovNumbed(boolean numbed) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.setSwitchNumbed(numbed);
        }
    }

    private void setZoomBarLayoutEnabled(boolean enabled) {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.setEnabled(enabled);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.setEnabled(enabled);
            }
        }
    }

    private void setZoomBarLayoutNumbed(boolean numbed) {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.setNumbed(numbed);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.setNumbed(numbed);
            }
        }
    }

    /**
     * Despite the name, the flag is passed straight to hideSwitch(), so showZoomBar() ends up
     * forwarding its animate flag here.
     */
    private void setSameFacingFovVisible(boolean visible) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.hideSwitch(visible);
        }
    }

    /**
     * Forwards to showSwitch() only when the switch may be shown at all.
     */
    private void setSameFacingFovActive(boolean active) {
        if (canShowSameFacingFov()
                && sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.showSwitch(active);
        }
    }

    /**
     * Checks both bars whatever the current mode, so a bar left over from an earlier mode still
     * counts.
     */
    public boolean hasVisibleZoomBar() {
        return (zoomBarLayout != null && zoomBarLayout.getVisibility() == View.VISIBLE)
                || (rulerShiftingZoomBarLayout != null && rulerShiftingZoomBarLayout.getVisibility() == View.VISIBLE);
    }

    public void cancelAutoHide() {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.cancelAutoHide();
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.cancelAutoHide();
            }
        }
    }

    /**
     * Needs bound settings. It resets the zoom bar first, then refreshes the switch and bar data,
     * and only then recomputes the selected FOV and the background from the refreshed controls.
     */
    public void updateLayout(int orientation) {
        resetZoomBar();

        if (cameraSettings.getLensConfig().isFovSwitchSupported()) {
            updateSameFacingFov(orientation);
        }

        if (cameraSettings.isFeatureEnabled(
                CameraFeature.CameraFeatureKey.ZOOM_BAR_ZOOM_FEATURE)) {
            updateZoomBarLayout();
        }

        updateSelectedFov();
    }

    public void scheduleAutoHide() {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.scheduleAutoHide();
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.scheduleAutoHide();
            }
        }
    }

    /**
     * With hyper-steady on, the FOV type comes straight from the camera state. Otherwise it is
     * mapped from the lens config's FOV value at the current zoom ratio. An undefined result
     * becomes FOV_NORMAL; for example, after detach() both checks fail, FOV_UNDEFINED stays, and
     * NORMAL is selected.
     */
    public void updateSelectedFov() {
        FovInfo.FovType fovType = FovInfo.FovType.FOV_UNDEFINED;
        if (isHyperSteadyOn()) {
            if (cameraState != null) {
                fovType = cameraState.getFovType();
            }
        } else {
            if (cameraSettings != null) {
                fovType = FovInfo.FovType
                        .fromValue(cameraSettings.getLensConfig()
                                .getFovValue(cameraState.getZoomRatio()));
            }
        }

        // Falls back to NORMAL so the switch always has some FOV selected.
        if (fovType == FovInfo.FovType.FOV_UNDEFINED) {
            Logger.w(
                    "SmoothTransitionLayout",
                    "FOV_UNDEFINED, force selectedFOVType to be FOV_NORMAL");
            fovType = FovInfo.FovType.FOV_NORMAL;
        }

        setSameFacingFovSelected(fovType);
        updateBackgroundState();
    }

    /**
     * The reset and the listener clearing must come before settings are set to null. With null
     * settings, resetZoomBar() finds neither the feature nor the switch allowed and would leave a
     * visible bar showing.
     */
    public void detach() {
        resetZoomBar();
        clearZoomBarListener();

        this.cameraSettings = null;
        this.cameraState = null;
    }

    /**
     * Cancelling a fade-in first lets a layout that is still fading in start fading out, since it
     * is already VISIBLE. A fade-out already in progress is left alone. Without animation, the
     * layout is set GONE, the bar is reset and listeners hear GONE at once.
     */
    public void hideLayout(boolean animate) {
        if (isFadeInRunning()) {
            fadeInAnimator.cancel();
        }

        if (getVisibility() == View.VISIBLE
                && !isFadeOutRunning()) {
            if (animate) {
                fadeOutAnimator =
                        AnimationUtil.fadeOut(
                                this,
                                fadeDuration,
                                0L,
                                new FadeOutEndListener(
                                        SmoothTransitionLayout.this));
            } else {
                setVisibility(View.GONE);
                resetZoomBar();
                notifyVisibilityChanged(View.GONE);
            }
        }
    }

    /**
     * Each bar's hide() returns whether it hid, and the switch and background are updated only
     * then. The plain bar deactivates the switch, while the ruler bar passes the animate flag as
     * the switch's active flag.
     */
    public void hideZoomBar(boolean animate) {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null && zoomBarLayout.hide()) {
                disableSameFacingFov();
                updateBackgroundState();
            }
        } else {
            if (rulerShiftingZoomBarLayout != null && rulerShiftingZoomBarLayout.hide(animate)) {
                setSameFacingFovActive(animate);
                updateBackgroundState();
            }
        }
    }

    public RulerShiftingZoomBarLayout getRulerShiftingZoomBarLayout() {
        return rulerShiftingZoomBarLayout;
    }

    public String getSelectedLensType() {
        return getZoomBarSelectedLensType();
    }

    /**
     * Defaults to 1.0 when the active bar has not been created.
     */
    public Float getSelectedUIZoomRatio() {
        Float selectedUIZoomRatio = 1.0F;

        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                selectedUIZoomRatio =
                        zoomBarLayout.getSelectedUIZoomRatio();
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                selectedUIZoomRatio = rulerShiftingZoomBarLayout.getSelectedUIZoomRatio();
            }
        }

        return selectedUIZoomRatio;
    }

    public ZoomBarLayout getZoomBarLayout() {
        return zoomBarLayout;
    }

    /**
     * Moves the layout back to translationY 0 and needs init() to have run. The start point
     * defaults to marginBottom, the rest position left by translateDownward(), and is replaced by
     * the live value of any animator it cancels. For example, with a downward run cancelled at 20
     * px, the upward run goes from 20 to 0.
     */
    public void resetTranslation(boolean animate) {
        float currentTranslationY = marginBottom;
        if (downwardAnimator.isRunning()) {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[resetTranslation] DownwardAnimator is running, cancel DownwardAnimator.");
            currentTranslationY =
                    (float) downwardAnimator
                            .getAnimatedValue();
            downwardAnimator.cancel();
        }

        // With animation requested, an upward run already in progress is left to finish instead of
        // being restarted.
        if (upwardAnimator.isRunning()) {
            if (animate) {
                Logger.d(
                        "SmoothTransitionLayout",
                        "[resetTranslation] UpwardAnimator is running, return.");
                return;
            }
            Logger.d(
                    "SmoothTransitionLayout",
                    "[resetTranslation] UpwardAnimator is running, cancel UpwardAnimator.");
            currentTranslationY =
                    ((float) upwardAnimator
                            .getAnimatedValue());
            upwardAnimator.cancel();
        }

        // Animates only when not already at 0; otherwise it snaps to 0, which also covers the
        // animate case when translationY is already 0.
        if (animate
                && getTranslationY() != 0) {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[resetTranslation] Translate with animation.");
            upwardAnimator.setFloatValues(
                    currentTranslationY, 0.0F);
            upwardAnimator.start();
        } else {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[resetTranslation] Translate without animation.");
            setTranslationY(0.0F);
        }
    }

    /**
     * Cancelling a fade-out first lets a layout that is fading out, and is still VISIBLE, skip the
     * restart here. Otherwise the bar is reset before the layout is shown, so it reappears with
     * the zoom bar hidden. Listeners hear VISIBLE at once, even when a fade-in has just begun.
     */
    public void showLayout(boolean animate) {
        if (isFadeOutRunning()) {
            fadeOutAnimator.cancel();
        }

        if (getVisibility() != View.VISIBLE
                && !isFadeInRunning()) {
            resetZoomBar();
            setVisibility(View.VISIBLE);
            if (animate) {
                fadeInAnimator = AnimationUtil.fadeIn(this, fadeDuration);
            }
            notifyVisibilityChanged(View.VISIBLE);
        }
    }

    /**
     * Reads the margins and durations from resources and builds both translation animators. Must
     * run before initialize(), resetTranslation() or translateDownward(), which use the animators
     * without null checks.
     */
    public void init() {
        Resources res = getResources();

        marginBottom =
                res.getDimensionPixelSize(
                        com.teltario.camera.R.dimen.smooth_transition_layout_margin_bottom);
        marginBottomLarge =
                res.getDimensionPixelSize(
                        com.teltario.camera.R.dimen.smooth_transition_layout_margin_bottom_large);
        fadeDuration =
                res.getInteger(com.teltario.camera.R.integer.zoom_widget_fade_anim_duration);

        int translationDuration = res.getInteger(R.integer.zoom_widget_translation_anim_duration);

        // Init downward animator
        this.downwardAnimator =
                ObjectAnimator.ofFloat(this, "translationY", 0.0F, 0.0F);
        this.downwardAnimator.setInterpolator(
                new AccelerateDecelerateInterpolator());
        this.downwardAnimator
                .setDuration(translationDuration);

        // Init upward animator
        this.upwardAnimator =
                ObjectAnimator.ofFloat(this, "translationY", 0.0F, 0.0F);
        this.upwardAnimator.setInterpolator(
                new AccelerateDecelerateInterpolator());
        this.upwardAnimator
                .setDuration(translationDuration);
    }

    /**
     * Only when a bar is available and this layout is enabled. The plain bar hides the switch,
     * while the ruler bar passes its animate flag through setSameFacingFovVisible(). The
     * background is updated only when the bar's show() reports that it showed.
     */
    public void showZoomBar(boolean animate) {
        if (canShowZoomBar()) {
            if (isZoomBarUsed()) {
                if (zoomBarLayout != null && zoomBarLayout.show()) {
                    hideSameFacingFovLayout();
                    updateBackgroundState();
                }
            } else {
                if (rulerShiftingZoomBarLayout != null && rulerShiftingZoomBarLayout.show(animate)) {
                    setSameFacingFovVisible(animate);
                    updateBackgroundState();
                }
            }
        }
    }

    /**
     * Mirrors resetTranslation() with marginBottom as the target; it is skipped while the large
     * margin applies. The start is 0 unless a running animator is cancelled. For example, with
     * marginBottom 40 and an upward run stopped at 15, the downward run goes from 15 to 40.
     */
    public void translateDownward(boolean animate) {
        if (hasLargeMargin) {
            Logger.d(
                    "SmoothTransitionLayout",
                    "NOT translateDownward since it should apply large margin bottom");
            return;
        }
        float currentTranslationY = 0.0F;
        float targetTranslationY = marginBottom;
        if (upwardAnimator.isRunning()) {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[translateDownward] UpwardAnimator is running, cancel UpwardAnimator.");
            currentTranslationY =
                    ((float) upwardAnimator.getAnimatedValue());
            upwardAnimator.cancel();
        }

        // With animation requested, a downward run already in progress is left to finish.
        if (downwardAnimator.isRunning()) {
            if (animate) {
                Logger.d(
                        "SmoothTransitionLayout",
                        "[translateDownward] DownwardAnimator is running, return.");
                return;
            }
            Logger.d(
                    "SmoothTransitionLayout",
                    "[translateDownward] DownwardAnimator is running, cancel DownwardAnimator.");
            currentTranslationY =
                    (float) downwardAnimator
                            .getAnimatedValue();
            downwardAnimator.cancel();
        }

        if (animate
                && getTranslationY() != targetTranslationY) {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[translateDownward] Translate with animation.");
            downwardAnimator.setFloatValues(
                    currentTranslationY, targetTranslationY);
            downwardAnimator.start();
        } else {
            Logger.d(
                    "SmoothTransitionLayout",
                    "[translateDownward] Translate without animation.");
            setTranslationY(targetTranslationY);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only these two children are looked up here; the zoom bars come from stubs later, and the
        // switch layout is passed in.
        this.backgroundView = findViewById(R.id.zoom_widget_background_view);
        this.multiFovSwitchLayout = findViewById(R.id.multi_fov_switch_layout);
    }

    /**
     * Watches the gesture without consuming it until the FOV switch gesture becomes active in
     * ruler-shifting mode; from then on the events are taken over. Events are ignored while
     * disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (!isEnabled()) {
            return false;
        }

        boolean intercept = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (sameFacingFovSwitchLayout != null) {
                    // Clears any gesture left over from an earlier touch before a new one begins.
                    sameFacingFovSwitchLayout.cancelGesture();
                    Rect fovRingRect = sameFacingFovSwitchLayout.getFovRingRect();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Keep the parent from intercepting touches that start inside the fov ring
                    if (sameFacingFovSwitchLayout.isFovRingShown()
                            && fovRingRect.contains(x, y)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // In ruler-shifting mode, an active switch gesture starts a drag: the move goes to
                // the drag helper in its own coordinates, and the ruler bar is shown animated.
                if (isZoomBarAvailable() && isRulerShiftingMode()) {
                    if (sameFacingFovSwitchLayout != null
                            && sameFacingFovSwitchLayout.isGestureActive()) {
                        if (dragHelper != null) {
                            Logger.d(
                                    "SmoothTransitionLayout",
                                    "start drag triggered by long pressing or dragging fov switch layout");
                            dragHelper.dispatchDragEvent(
                                    offsetEvent(
                                            event,
                                            dragHelper.getLeft(),
                                            dragHelper.getTop()));
                            showZoomBar(true);
                        }
                        // Take over the following events while the fov switch layout is pressed
                        intercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.d("SmoothTransitionLayout", "onInterceptTouchEvent ACTION_CANCEL");
                if (sameFacingFovSwitchLayout != null) {
                    sameFacingFovSwitchLayout.cancelGesture();
                }
                if (dragHelper != null) {
                    dragHelper.reset();
                }
                break;
            // Returning true for an up while the gesture is active makes the child receive a
            // cancel instead of the up, so the switch does not also treat it as a click. The
            // gesture and drag state are then cleared either way.
            case MotionEvent.ACTION_UP:
                Logger.d("SmoothTransitionLayout", "onInterceptTouchEvent ACTION_UP");
                if (isZoomBarAvailable() && isRulerShiftingMode()) {
                    if (sameFacingFovSwitchLayout != null
                            && sameFacingFovSwitchLayout.isGestureActive()) {
                        Logger.d(
                                "SmoothTransitionLayout",
                                "intercept touch event because same facing fov switch layout is long pressed");
                        intercept = true;
                    }
                }
                if (sameFacingFovSwitchLayout != null) {
                    sameFacingFovSwitchLayout.cancelGesture();
                }
                if (dragHelper != null) {
                    dragHelper.reset();
                }
                break;
        }
        return intercept;
    }

    /**
     * A down is not consumed here, so this method sees later events only after
     * onInterceptTouchEvent() has taken them over.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                return handleTouchMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // handleTouchMove() runs before cancelGesture() because it checks that the gesture
                // is active; cancelling first would skip the drag end.
                boolean handled = handleTouchMove(event);
                if (sameFacingFovSwitchLayout != null) {
                    sameFacingFovSwitchLayout.cancelGesture();
                }
                return handled;
            default:
                break;
        }
        return false;
    }

    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        this.effectiveButtonClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabled and numbed states are passed to the switch and to the bar of the current mode.
        setSameFacingFovEnabled(enabled);
        setZoomBarLayoutEnabled(enabled);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);

        setSameFacingFovNumbed(numbed);
        setZoomBarLayoutNumbed(numbed);
    }

    /**
     * The plain bar's second argument is fixed to true. The FOV is then recomputed from the camera
     * state's zoom ratio, not from the ratio passed in.
     */
    public void setSelectedUIZoomRatio(Float selectedRatio) {
        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.setSelectedUIZoomRatio(
                        selectedRatio,
                        true);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.setSelectedUIZoomRatio(selectedRatio);
            }
        }

        updateSelectedFov();
    }

    public void setSmoothTransitionLayoutListener(SmoothTransitionListener listener) {
        this.smoothTransitionListener = listener;
    }

    /**
     * Uses fixed flags rather than the animation argument: no animation for the switch, animation
     * for either bar.
     */
    @Override
    public void onOrientationChanged(int orientation, boolean animation) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout.applyState(orientation, false);
        }

        if (isZoomBarUsed()) {
            if (zoomBarLayout != null) {
                zoomBarLayout.onOrientationChanged(orientation, true);
            }
        } else {
            if (rulerShiftingZoomBarLayout != null) {
                rulerShiftingZoomBarLayout.setRatioTextOrientation(orientation, true);
            }
        }
    }

    /**
     * Consumes the event only while a fov switch gesture is active in ruler-shifting mode. In that
     * case the drag helper gets a move as a drag event, and any other action as a drag end, in its
     * own coordinates. Otherwise it returns false and the event is not consumed.
     */
    private boolean handleTouchMove(MotionEvent event) {
        if (sameFacingFovSwitchLayout != null
                && sameFacingFovSwitchLayout.isGestureActive()) {
            if (isRulerShiftingMode()) {
                if (dragHelper != null) {
                    MotionEvent dragEvent =
                            offsetEvent(
                                    event,
                                    dragHelper.getLeft(),
                                    dragHelper.getTop());
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        dragHelper.dispatchDragEvent(dragEvent);
                    } else {
                        dragHelper.dispatchDragEnd(dragEvent);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Click reports from the switch always carry UNDEFINED as the tip position.
     */
    private void notifyButtonClick(View view, BubbleTip.TipPosition tipPosition) {
        if (effectiveButtonClickListener != null) {
            effectiveButtonClickListener.onButtonClick(
                    view,
                    tipPosition);
        }
    }

    /**
     * These notify helpers do nothing while no SmoothTransitionListener is set.
     */
    private void notifyFovSwitch(
            String cameraId,
            String lensId,
            FovInfo.FovType newFovType) {
        if (smoothTransitionListener != null) {
            smoothTransitionListener.onFovSwitch(
                    cameraId,
                    lensId,
                    newFovType);
        }
    }

    private void notifyLensChanged(
            int lensId,
            String lensType) {
        if (smoothTransitionListener != null) {
            smoothTransitionListener.onLensChanged(lensId, lensType);
        }
    }

    private void notifyZoomAction(
            ZoomAction action,
            Float targetRatio) {
        if (smoothTransitionListener != null) {
            smoothTransitionListener.onZoomAction(
                    action,
                    targetRatio);
        }
    }

    /**
     * Null listeners are dropped; contains() uses equals(), so equal listeners are added only
     * once.
     */
    private void addTransitionListener(TransitionEventListener listener) {
        if (listener != null) {
            if (!transitionListeners.contains(listener)) {
                transitionListeners.add(listener);
            }
        }
    }

    /**
     * Binds the switch to the settings, the multi-FOV layout and the click lambda, attaches the
     * gesture listener and applies the orientation without animation.
     */
    private void initSameFacingFov(
            CameraSettings cameraSettings,
            int orientation) {
        if (sameFacingFovSwitchLayout != null) {
            sameFacingFovSwitchLayout
                    .bind(
                            cameraSettings,
                            multiFovSwitchLayout,
                            sameFacingClickListener);
            sameFacingFovSwitchLayout
                    .setOnFOVSwitchLayoutGestureListener(fovSwitchGestureListener);
            sameFacingFovSwitchLayout.applyState(orientation, false);
        }
    }

    private void initZoomBar(
            CameraSettings cameraSettings,
            CameraState cameraState,
            int orientation) {
        // Read first because isZoomBarUsed() below depends on it.
        rulerShiftingMode = cameraSettings.getZoomConfig().getRulerShiftingMode();

        if (isZoomBarUsed()) {
            if (zoomBarLayout == null) {
                // A view already in the tree is reused; the stub is inflated only when none is
                // found. init(), the layout helper and the drag helper are set only on that
                // inflate path.
                zoomBarLayout = findViewById(R.id.zoom_bar_layout);
                if (zoomBarLayout == null) {
                    zoomBarLayout =
                            (ZoomBarLayout) ((ViewStub) findViewById(
                                    R.id.stub_zoom_bar_layout)).inflate();
                    zoomBarLayout.init();
                }
            }

            zoomBarLayout.onOrientationChanged(orientation, false);
            zoomBarLayout.setLensData(cameraSettings, cameraState);
            zoomBarLayout.setZoomBarLayoutListener(zoomBarListener);
        } else {
            if (rulerShiftingZoomBarLayout == null) {
                rulerShiftingZoomBarLayout = findViewById(R.id.ruler_shifting_zoom_bar_layout);
                if (rulerShiftingZoomBarLayout == null) {
                    rulerShiftingZoomBarLayout =
                            (RulerShiftingZoomBarLayout) ((ViewStub) findViewById(
                                    R.id.stub_ruler_shifting_zoom_bar_layout)).inflate();
                    rulerShiftingZoomBarLayout.init();
                    rulerShiftingZoomBarLayout
                            .setLayoutHelper(layoutHelper);
                    dragHelper =
                            rulerShiftingZoomBarLayout
                                    .getDragHelper();
                }
            }

            rulerShiftingZoomBarLayout.setRatioTextOrientation(orientation, false);
            // Uses the field cameraState, which initialize() has already set to the same object
            // passed in here.
            rulerShiftingZoomBarLayout
                    .setLensData(
                            cameraSettings,
                            toDisplayZoomRatio(this.cameraState.getZoomRatio()),
                            rulerShiftingMode);
            rulerShiftingZoomBarLayout.setRulerShiftingZoomBarLayoutListener(
                    rulerShiftingZoomBarListener);
        }
    }

    /**
     * Needs init() to have run, and non-null settings and listener list. Each call rebinds
     * everything.
     */
    public void initialize(
            CameraSettings cameraSettings,
            CameraState cameraState,
            int orientation,
            SameFacingFovSwitchLayout sameFacingFovSwitchLayout,
            List transitionEventListeners,
            boolean applyLargeMargin) {
        this.cameraSettings = cameraSettings;
        this.cameraState = cameraState;

        // Cancel translation animators
        downwardAnimator.cancel();
        upwardAnimator.cancel();

        // Reset translation
        resetTranslation(false);

        hasLargeMargin = applyLargeMargin;

        // Set bottom margin
        if (applyLargeMargin) {
            setBottomMargin(marginBottomLarge);
        } else {
            setBottomMargin(marginBottom);
        }

        // Add transition event listeners
        transitionListeners.clear();
        for (Object listener : transitionEventListeners) {
            addTransitionListener((TransitionEventListener) listener);
        }
        notifyInitialized();

        this.sameFacingFovSwitchLayout = sameFacingFovSwitchLayout;
        // The new switch is cleared before it is bound, even when FOV switching is unsupported and
        // it is never bound.
        clearSameFacingFov();

        if (this.cameraSettings.getLensConfig().isFovSwitchSupported()) {
            initSameFacingFov(
                    this.cameraSettings,
                    orientation);
        }

        if (canShowSameFacingFov()) {
            disableSameFacingFov();
        } else {
            hideSameFacingFovLayout();
        }

        // Hides the bar that the current mode selects, before initZoomBar() reads the mode again.
        hideZoomBar(false);

        if (this.cameraSettings.isFeatureEnabled(
                CameraFeature.CameraFeatureKey.ZOOM_BAR_ZOOM_FEATURE)) {
            initZoomBar(
                    this.cameraSettings,
                    cameraState,
                    orientation);
        }

        updateSelectedFov();
    }

    /**
     * In ruler-shifting mode with the expanded wide lens supported and on, the fixed ratio of
     * EXPANDED_WIDE_LENS_FOV_ON is returned whatever the target. Otherwise the lens config
     * converts the target.
     */
    public Float toDisplayZoomRatio(Float targetRatio) {
        if (isZoomBarUsed()) {
            return cameraSettings.getLensConfig().toDisplayZoomRatio(targetRatio);
        } else {
            if (isExpandedWideLensFov()
                    && cameraState.isExpandedWideLensOn()) {
                return ExpandedWideLens.State.EXPANDED_WIDE_LENS_FOV_ON.getZoomRatio();
            }
            return cameraSettings
                    .getLensConfig().toDisplayZoomRatio(targetRatio);
        }
    }

    /**
     * Every click is first reported to the button click listener. In camera-switch mode, the zoom
     * ratio of the lens for cameraId in the current mode is sent as a SWITCH_CAMERA action; if no
     * lens is found, nothing else happens. Otherwise the selection goes to onFovSelected().
     */
    private void onSameFacingFovClick(
            String cameraId,
            String targetLensId,
            String currentLensId,
            FovInfo.FovType targetFovType,
            View targetView) {
        notifyButtonClick(
                targetView,
                BubbleTip.TipPosition.UNDEFINED);

        if (canSwitchCamera()) {
            LensTable.Lens lensInfo =
                    cameraSettings
                            .getLensConfig()
                            .getLens(cameraId);
            if (lensInfo != null) {
                Float targetZoomRatio =
                        lensInfo.getZoomRatio(
                                cameraSettings
                                        .getLensConfig()
                                        .getCurrentMode());
                notifyZoomAction(
                        ZoomAction.SWITCH_CAMERA,
                        targetZoomRatio);
            }
        } else {
            if (smoothTransitionListener != null) {
                smoothTransitionListener.onFovSelected(
                        cameraId,
                        targetLensId,
                        currentLensId,
                        targetFovType);
            }
        }
    }

    /**
     * Maps a touch from this layout's coordinates to the drag helper's by adding the scroll and
     * subtracting the helper's left and top. For example, scroll 0, left 30, top 200 and a touch
     * at (100, 250) give (70, 50). obtain() makes a copy, so the original event is left unchanged.
     */
    private MotionEvent offsetEvent(MotionEvent event, int dragLeft, int dragTop) {
        float offsetX = getScrollX() - dragLeft;
        float offsetY = getScrollY() - dragTop;
        MotionEvent offsetEvent = MotionEvent.obtain(event);
        offsetEvent.offsetLocation(offsetX, offsetY);
        return offsetEvent;
    }

    /**
     * Receives FOV, zoom, lens and zoom bar state events, each forwarded only when a listener is
     * set.
     */
    public interface SmoothTransitionListener {
        void onFovSwitch(
                String cameraId,
                String lensId,
                FovInfo.FovType fovType);

        void onFovSelected(
                String cameraId,
                String targetLensId,
                String currentLensId,
                FovInfo.FovType fovType);

        void onZoomAction(
                ZoomAction action,
                Float targetRatio);

        void onLensChanged(int lensId, String lensType);

        void onZoomBarStateChanged(int state);
    }

    /**
     * Adds reset(), which onInterceptTouchEvent() calls on up and cancel to drop any drag in
     * progress.
     */
    public interface DragHelper
            extends RulerShiftingZoomBarLayout.DragHelper {
        void reset();
    }

    /**
     * Receives the INITIALIZATION event from initialize() and the CHANGED events carrying the new
     * visibility.
     */
    public interface TransitionEventListener {
        void onTransitionEvent(Transition.Event event);
    }
}
