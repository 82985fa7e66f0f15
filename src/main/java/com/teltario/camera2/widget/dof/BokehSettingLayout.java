/*
 * Binds the shared intensity-setting layout to bokeh. It reads the bokeh mode and intensity from
 * CaptureState, gives the base class the bokeh view IDs, and relays user events to one
 * BokehSettingListener. The current level is cached in intensityOption, and loadState or
 * setCurrentIntensityOption must fill it before the strength or display-string getters run, or
 * they throw NullPointerException. initialize hands the base class a BokehIntensityListener built
 * around this layout, and the package-private notify methods are how events reach the outside
 * listener.
 */
package com.teltario.camera2.widget.dof;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.BokehApertureFeature;
import app.camera.core.feature.BokehMode;
import app.camera.core.state.CaptureState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.IntensitySettingLayout;

public class BokehSettingLayout extends IntensitySettingLayout {

    public interface BokehSettingListener {
        void onReset();
        void onIntensityPreview(BokehApertureFeature.Level intensity);
        void onIntensityChanged(BokehApertureFeature.Level intensity);
        void onMenuShown();
        void onMenuHidden();
    }

    private BokehSettingListener listener;

    private BokehApertureFeature.Level intensityOption;
    /**
     * Created with the field, before the constructor body runs, and kept for the life of the
     * layout; it is attached only in initialize.
     */
    private IntensitySettingListener intensityListener = new BokehIntensityListener(this);

    public BokehSettingLayout(Context context, AttributeSet attrs) {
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
        // Values that are not bokeh levels, null included, are dropped silently instead of
        // throwing.
        if (listener != null && ordinalValue instanceof BokehApertureFeature.Level) {
            listener.onIntensityPreview((BokehApertureFeature.Level) ordinalValue);
        }
    }

    final void notifyIntensityChanged(Object ordinalValue) {
        if (listener != null && ordinalValue instanceof BokehApertureFeature.Level) {
            listener.onIntensityChanged((BokehApertureFeature.Level) ordinalValue);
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
        return state.getBokehMode() == BokehMode.Mode.BOKEH_OFF;
    }

    @Override
    protected boolean isOffValue(Object ordinalValue) {
        // The cast means only a BokehMode.Mode may arrive here; any other type throws
        // ClassCastException, while null just yields false.
        return isBokehOff((BokehMode.Mode)ordinalValue);
    }

    protected boolean isBokehOff(BokehMode.Mode mode) {
        return mode == BokehMode.Mode.BOKEH_OFF;
    }

    @Override
    protected boolean isZeroValue(Object ordinalValue) {
        // Same cast rule, applied to levels; only LEVEL_0 counts as zero.
        return isZeroLevel((BokehApertureFeature.Level)ordinalValue);
    }

    protected boolean isZeroLevel(BokehApertureFeature.Level level) {
        return level == BokehApertureFeature.Level.LEVEL_0;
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

    public void setBokehSettingListener(BokehSettingListener listener) {
        // Setting the same listener again changes nothing, and passing null detaches the current
        // one.
        if ( listener != this.listener ) {
            this.listener = listener;
        }
    }

    @Override
    protected void loadState(CaptureState state) {
        intensityOption = state.getBokehIntensity();
    }

    @Override
    protected BokehApertureFeature.Level getCurrentIntensityOption() {
        return intensityOption;
    }

    @Override
    protected void setCurrentIntensityOption(Object currentIntensityOption) {
        setCurrentIntensityOption((BokehApertureFeature.Level)currentIntensityOption);
    }

    protected void setCurrentIntensityOption(BokehApertureFeature.Level currentIntensityOption) {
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
        // These IDs tell the base class which bokeh-specific views of the layout to use.
        return R.id.bokeh_menu_layout;
    }

    @Override
    protected int getIntensityModeTextId() {
        return R.id.bokeh_aperture_mode_indicator;
    }

    @Override
    protected int getIntensityTextId() {
        return R.id.bokeh_aperture_text;
    }

    @Override
    protected int getIntensityButtonId() {
        return R.id.bokeh_aperture_button;
    }

    @Override
    protected int getIntensitySeekBarId() {
        return R.id.bokeh_aperture_seek_bar;
    }

    public void applyBokehMode(BokehMode.Mode mode) {
        // Typed public entry point that forwards to the base class's untyped applyMode.
        applyMode(mode);
    }

    public void applyIntensityOption(BokehApertureFeature.Level appliedBokehOption) {
        // Typed public entry point that forwards to the base class's untyped applyIntensity.
        applyIntensity(appliedBokehOption);
    }

}
