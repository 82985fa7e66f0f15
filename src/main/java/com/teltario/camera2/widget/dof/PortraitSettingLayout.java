/*
 * Binds the shared intensity-setting layout to portrait mode. It reads the portrait mode and
 * intensity from CaptureState, gives the base class the portrait view IDs, and relays user events
 * to one PortraitSettingListener. The current level is cached in intensityOption, and loadState or
 * setCurrentIntensityOption must fill it before the strength or display-string getters run, or
 * they throw NullPointerException. initialize hands the base class a PortraitIntensityListener
 * built around this layout, and the package-private notify methods are how events reach the
 * outside listener.
 */
package com.teltario.camera2.widget.dof;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.PortraitApertureFeature;
import app.camera.core.feature.PortraitMode;
import app.camera.core.state.CaptureState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.IntensitySettingLayout;

public class PortraitSettingLayout extends IntensitySettingLayout {

    public interface PortraitSettingListener {
        void onReset();
        void onIntensityPreview(PortraitApertureFeature.Level intensity);
        void onIntensityChanged(PortraitApertureFeature.Level intensity);
        void onMenuShown();
        void onMenuHidden();
    }

    private PortraitSettingListener listener;

    private PortraitApertureFeature.Level intensityOption;
    /**
     * Created with the field, before the constructor body runs, and kept for the life of the
     * layout; it is attached only in initialize.
     */
    private IntensitySettingListener intensityListener = new PortraitIntensityListener(this);

    public PortraitSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The notify methods are package-private and final, so only code in this package can fire
     * them, and each does nothing while no listener is set.
     */
    final void notifyReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    final void notifyIntensityPreview(Object ordinalValue) {
        // Values that are not portrait levels, null included, are dropped silently instead of
        // throwing.
        if (listener != null && ordinalValue instanceof PortraitApertureFeature.Level) {
            listener.onIntensityPreview((PortraitApertureFeature.Level) ordinalValue);
        }
    }

    final void notifyIntensityChanged(Object ordinalValue) {
        if (listener != null && ordinalValue instanceof PortraitApertureFeature.Level) {
            listener.onIntensityChanged((PortraitApertureFeature.Level) ordinalValue);
        }
    }

    final void notifyMenuShown() {
        if (listener != null) {
            listener.onMenuShown();
        }
    }

    final void notifyMenuHidden() {
        if (listener != null) {
            listener.onMenuHidden();
        }
    }

    @Override
    protected boolean isOffState(CaptureState state) {
        return state.getPortraitMode() == PortraitMode.Mode.PORTRAIT_OFF;
    }

    @Override
    protected boolean isOffValue(Object ordinalValue) {
        // The cast means only a PortraitMode.Mode may arrive here; any other type throws
        // ClassCastException, while null just yields false.
        return isPortraitOff((PortraitMode.Mode)ordinalValue);
    }

    protected boolean isPortraitOff(PortraitMode.Mode mode) {
        return mode == PortraitMode.Mode.PORTRAIT_OFF;
    }

    @Override
    protected boolean isZeroValue(Object ordinalValue) {
        // Same cast rule, applied to levels; only LEVEL_0 counts as zero.
        return isZeroLevel((PortraitApertureFeature.Level)ordinalValue);
    }

    protected boolean isZeroLevel(PortraitApertureFeature.Level level) {
        return level == PortraitApertureFeature.Level.LEVEL_0;
    }

    @Override
    protected int getCurrentIntensityStrength() {
        // Throws NullPointerException if no level has been loaded or set yet.
        return intensityOption.getStrength();
    }

    @Override
    protected String getCurrentIntensityString() {
        return intensityOption.getDisplayString();
    }

    public void setPortraitSettingListener(PortraitSettingListener listener) {
        // Setting the same listener again changes nothing, and passing null detaches the current
        // one.
        if ( listener != this.listener ) {
            this.listener = listener;
        }
    }

    @Override
    protected void loadState(CaptureState state) {
        intensityOption = state.getPortraitIntensity();
    }

    @Override
    protected PortraitApertureFeature.Level getCurrentIntensityOption() {
        return intensityOption;
    }

    @Override
    protected void setCurrentIntensityOption(Object currentIntensityOption) {
        setCurrentIntensityOption((PortraitApertureFeature.Level)currentIntensityOption);
    }

    protected void setCurrentIntensityOption(PortraitApertureFeature.Level currentIntensityOption) {
        this.intensityOption = currentIntensityOption;
    }

    @Override
    public void initialize(CaptureState state, FeatureSet featureSet) {
        super.initialize(state, featureSet);

        // The listener is set only after the base initialization has finished.
        setIntensitySettingListener(intensityListener);
    }

    @Override
    protected int getMenuLayoutId() {
        // These IDs tell the base class which portrait-specific views of the layout to use.
        return R.id.portrait_menu_layout;
    }

    @Override
    protected int getIntensityModeTextId() {
        return R.id.portrait_aperture_mode_indicator;
    }

    @Override
    protected int getIntensityTextId() {
        return R.id.portrait_aperture_text;
    }

    @Override
    protected int getIntensityButtonId() {
        return R.id.portrait_aperture_button;
    }

    @Override
    protected int getIntensitySeekBarId() {
        return R.id.portrait_aperture_seek_bar;
    }

    public void applyPortraitMode(PortraitMode.Mode mode) {
        // Typed public entry point that forwards to the base class's untyped applyMode.
        applyMode(mode);
    }

    public void applyIntensityOption(PortraitApertureFeature.Level appliedPortraitOption) {
        // Typed public entry point that forwards to the base class's untyped applyIntensity.
        applyIntensity(appliedPortraitOption);
    }

}
