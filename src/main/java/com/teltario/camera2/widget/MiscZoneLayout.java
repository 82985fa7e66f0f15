/*
 * Bottom control strip holding the zoom toggle, the Google Lens button, the compound beautify
 * button and the dual lens switch. onFinishInflate binds the views. init then creates the
 * DualLensController around the switch and loads the beautify tint colors, so every
 * controller-based method does nothing before init. Visibility, enabled and numbed changes fan out
 * to the child controls. Lens selection and beautify state come in from outside and are applied
 * through the controller or the beautify button's drawable and tint.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import camera.app.core.CameraAppController;
import camera.app.core.feature.BeautifyFeature;
import camera.app.core.feature.BeautifyIntensityFeature.BeautifyLevel;
import camera.app.core.config.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class MiscZoneLayout extends BaseFrameLayout implements OrientationListener {
    /**
     * Read only when visibility changes, so setting it alone does not show or hide the toggle.
     */
    private boolean zoomToggleSupported = false;
    private ColorStateList intensityOffColors;
    private ColorStateList intensityOnColors;
    private OptionButton compoundBeautifyButton;
    private OptionButton googleLensButton;
    /**
     * Created by init; each method that uses it checks for null and does nothing before then.
     */
    private DualLensController dualLensController = null;

    private RotateLayout zoomToggleLayout;
    private TextView zoomToggleText;
    private DualLensSwitchLayout dualLensSwitch;
    private LayoutHelper layoutHelper = null;

    public MiscZoneLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void initColorStates() {
        Resources resources = getContext().getResources();
        this.intensityOnColors = resources.getColorStateList(R.color.intensity_on_color_selector, null);
        this.intensityOffColors = resources.getColorStateList(R.color.intensity_off_color_selector, null);
    }

    /**
     * Mirrors this layout's visibility onto the dual lens switch through the controller.
     */
    private void updateLensSwitchVisibility() {
        if (this.dualLensController != null) {
            if (getVisibility() == VISIBLE) {
                showDualLensSwitch();
            } else {
                hideDualLensSwitch();
            }
        }
    }

    /**
     * The toggle shows only when the strip is visible and zoom toggling is supported.
     */
    private void updateZoomToggleVisibility() {
        if (getVisibility() == VISIBLE && this.zoomToggleSupported) {
            this.zoomToggleLayout.setVisibility(VISIBLE);
        } else {
            this.zoomToggleLayout.setVisibility(GONE);
        }
    }

    /**
     * Fixed zoom factor the toggle zooms in to.
     */
    public static float getToggleZoomInRatio() {
        return 2.0f;
    }

    /**
     * Clears the controller and detaches the lens listener so it is no longer called after
     * release.
     */
    public void releaseDualLens() {
        if (this.dualLensController != null) {
            this.dualLensController.clear();
            this.dualLensController.setOnLensSelectedListener(null);
        }
    }

    public void hideDualLensSwitch() {
        if (this.dualLensController != null) {
            this.dualLensController.hideSwitch();
        }
    }

    public void showDualLensSwitch() {
        if (this.dualLensController != null) {
            this.dualLensController.showSwitch();
        }
    }


    public void setCompoundBeautifyVisible(boolean visible) {
        if (visible) {
            this.compoundBeautifyButton.setVisibility(VISIBLE);
        } else {
            this.compoundBeautifyButton.setVisibility(GONE);
        }
    }

    public void setGoogleLensVisible(boolean visible) {
        if (visible) {
            this.googleLensButton.setVisibility(VISIBLE);
        } else {
            this.googleLensButton.setVisibility(GONE);
        }
    }

    public void setLensSetting(DualLensController.LensSetting lensSetting) {
        if (this.dualLensController != null) {
            this.dualLensController.setLensSetting(lensSetting);
        }
    }

    /**
     * Only the zoom toggle receives the caller's transient-state flag; the other three always get
     * false.
     */
    @Override
    public void onOrientationChanged(int orientation, boolean hasTransientState) {
        this.zoomToggleLayout.onOrientationChanged(orientation, hasTransientState);
        this.googleLensButton.onOrientationChanged(orientation, false);
        this.dualLensSwitch.onOrientationChanged(orientation, false);
        this.compoundBeautifyButton.onOrientationChanged(orientation, false);
    }

    /**
     * The enum's ordinal is used as the drawable level, so the level-specific image depends on the
     * declaration order of BeautifyLevel.
     */
    public void setBeautifyLevel(BeautifyLevel beautifyLevel) {
        this.compoundBeautifyButton.getDrawable().setLevel(beautifyLevel.ordinal());
    }

    /**
     * The switch is initialised before the controller is built around it.
     */
    public void init() {
        this.dualLensSwitch.init();
        this.dualLensController = new DualLensController(getContext(), this.dualLensSwitch);
        initColorStates();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.zoomToggleLayout = (RotateLayout) findViewById(R.id.zoom_toggle_layout_root);
        this.zoomToggleText = (TextView) findViewById(R.id.zoom_toggle_text);
        this.googleLensButton = (OptionButton) findViewById(R.id.button_google_lens);
        this.dualLensSwitch = (DualLensSwitchLayout) findViewById(R.id.dual_lens_switch_layout);
        this.compoundBeautifyButton = (OptionButton) findViewById(R.id.button_compound_beautify_setting);
    }

    /**
     * Measures exactly to the helper's misc zone rectangle, the same rectangle MainCameraLayout
     * lays this view out at.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutHelper != null) {
            RectF miscZoneRect = this.layoutHelper.getMiscZoneRect();
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) miscZoneRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) miscZoneRect.height(), MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.d("MiscZoneLayout", "Layout helper needs to be set first.");
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        if (this.dualLensController != null) {
            this.dualLensController.setCameraAppController(cameraAppController);
        }
    }

    public void setCompoundBeautifyButtonClickListener(OnClickListener onClickListener) {
        this.compoundBeautifyButton.setOnClickListener(onClickListener);
    }

    /**
     * Fans the flag out to each control, the dual lens switch through the controller when it
     * exists.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.zoomToggleLayout.setEnabled(enabled);
        this.googleLensButton.setEnabled(enabled);
        if (this.dualLensController != null) {
            this.dualLensController.applyEnabled(enabled);
        }
        this.compoundBeautifyButton.setEnabled(enabled);
    }

    public void setGoogleLensButtonClickListener(OnClickListener onClickListener) {
        this.googleLensButton.setOnClickListener(onClickListener);
    }

    /**
     * The switch always receives the helper, but the controller only when init has already run; a
     * controller created later does not get it from here.
     */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
        this.dualLensSwitch.setLayoutHelper(this.layoutHelper);
        if (this.dualLensController != null) {
            this.dualLensController.setLayoutHelper(layoutHelper);
        }
    }

    /**
     * Numbed is passed down the same way as enabled.
     */
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        this.zoomToggleLayout.setNumbed(numbed);
        this.googleLensButton.setNumbed(numbed);
        if (this.dualLensController != null) {
            this.dualLensController.applyNumbed(numbed);
        }
        this.compoundBeautifyButton.setNumbed(numbed);
    }

    public void setSameFacingLensSelected(String str) {
        if (this.dualLensController != null) {
            this.dualLensController.setLensSelected(str);
        }
    }

    /**
     * Overridden so every visibility change also refreshes the zoom toggle and lens switch.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateZoomToggleVisibility();
        updateLensSwitchVisibility();
    }

    public void setZoomToggleLayoutClickListener(OnClickListener onClickListener) {
        this.zoomToggleLayout.setOnClickListener(onClickListener);
    }

    public void setZoomToggleSupported(boolean supported) {
        this.zoomToggleSupported = supported;
    }

    public void setZoomToggleText(String text) {
        this.zoomToggleText.setText(text);
    }

    /**
     * Does nothing unless the controller exists and supports the feature set; a null layout resets
     * the lens, otherwise that layout's lens is selected, and the listener is replaced in both
     * cases.
     */
    public void setLensSelection(FeatureSet featureSet, BaseLensSwitchLayout baseLensSwitchLayout, DualLensController.OnLensSelectedListener onLensSelectedListener) {
        if (this.dualLensController != null && this.dualLensController.isSupported(featureSet)) {
            if (baseLensSwitchLayout == null) {
                this.dualLensController.resetLens(featureSet);
            } else {
                this.dualLensController.selectLens(featureSet, baseLensSwitchLayout);
            }
            this.dualLensController.setOnLensSelectedListener(onLensSelectedListener);
        }
    }

    /**
     * Applies level and mode together so the icon image and tint match the same capture state.
     */
    public void applyBeautifyState(CaptureState captureState) {
        BeautifyLevel beautifyLevel = captureState.getBeautifyLevel();
        BeautifyFeature.BeautifyMode beautifyMode = captureState.getBeautifyMode();
        setBeautifyLevel(beautifyLevel);
        applyBeautifyMode(beautifyMode);
    }

    /**
     * BEAUTIFY_OFF uses the off colors; every other mode uses the on colors, and before init both
     * color lists are still null.
     */
    public void applyBeautifyMode(BeautifyFeature.BeautifyMode beautifyMode) {
        if (beautifyMode == BeautifyFeature.BeautifyMode.BEAUTIFY_OFF) {
            this.compoundBeautifyButton.setImageTintList(this.intensityOffColors);
        } else {
            this.compoundBeautifyButton.setImageTintList(this.intensityOnColors);
        }
    }
}
