/*
 * Beautify settings panel built on the intensity-setting base layout, working with beautify modes
 * and intensity levels. It supplies the base class with its view ids, treats BEAUTIFY_OFF and
 * LEVEL_0 as the off states, and keeps the current level taken from the capture state or from a
 * selection. Level, menu and visibility changes go to two optional listeners. initialize installs
 * a change listener built around this layout.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import camera.app.core.feature.BeautifyFeature;
import camera.app.core.feature.IntensityFeature;
import camera.app.core.mode.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.ViewAnimationUtil;

import com.teltario.camera.R;

public class CompoundBeautifySettingLayout extends IntensitySettingLayout {

    /**
     * Callbacks raised by the notify methods below. Each notify method skips the call when no
     * listener is set.
     */
    public static interface CompoundBeautifySettingListener {
        public void onLevelSelected(IntensityFeature.IntensityLevel level);
        public void onLevelDeselected(IntensityFeature.IntensityLevel level);
        public void onMenuReset();
        public void onMenuHidden();
        public void onMenuShown();
    }

    private CompoundBeautifySettingListener compoundSettingListener;

    private IntensitySettingLayout.IntensitySettingListener intensitySettingListener;
    /**
     * Level read by the getters below. It stays null until updateCurrentIntensityOption or
     * setCurrentIntensityOption runs, so the strength and string getters need one of those called
     * first.
     */
    private IntensityFeature.IntensityLevel currentIntensityLevel;

    public static interface VisibilityChangeListener {
        public void onVisibilityChanged(int visibility);
    }

    private VisibilityChangeListener visibilityListener;

    public CompoundBeautifySettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created here but handed to the base class only in initialize.
        intensitySettingListener = new IntensityChangeListener(this);
    }

    @Override
    protected boolean isModeOff(Object intensityOption) {
        // The cast means the base class must pass a BeautifyMode here; any other type throws
        // ClassCastException.
        return isBeautifyOff((BeautifyFeature.BeautifyMode) intensityOption);
    }

    protected boolean isBeautifyOff(BeautifyFeature.BeautifyMode beautifyMode) {
        return beautifyMode == BeautifyFeature.BeautifyMode.BEAUTIFY_OFF;
    }

    @Override
    protected boolean isIntensityOff(Object intensityOption) {
        return isIntensityLevelOff((IntensityFeature.IntensityLevel) intensityOption);
    }

    protected boolean isIntensityLevelOff(IntensityFeature.IntensityLevel intensityLevel) {
        return intensityLevel == IntensityFeature.IntensityLevel.LEVEL_0;
    }

    @Override
    protected int getCurrentIntensityStrength() {
        return currentIntensityLevel.getStrength();
    }

    @Override
    protected IntensityFeature.IntensityLevel getCurrentIntensityOption() {
        return currentIntensityLevel;
    }

    @Override
    protected String getCurrentIntensityString() {
        // LEVEL_0 shows no number. Any other level shows its enum ordinal, so a level at ordinal 3
        // displays "3".
        if (currentIntensityLevel == IntensityFeature.IntensityLevel.LEVEL_0) {
            return "";
        }
        return Integer.toString(currentIntensityLevel.ordinal());
    }

    @Override
    protected void setCurrentIntensityOption(Object intensityLevel) {
        setCurrentIntensityOption((IntensityFeature.IntensityLevel) intensityLevel);
    }

    protected void setCurrentIntensityOption(IntensityFeature.IntensityLevel intensityOption) {
        currentIntensityLevel = intensityOption;
    }

    @Override
    protected void updateCurrentIntensityOption(CaptureState state) {
        currentIntensityLevel = state.getIntensityLevel();
    }

    @Override
    protected boolean isFeatureDisabled(CaptureState state) {
        // Disabled state comes from the mode, not the level. A level other than LEVEL_0 still
        // counts as disabled while the mode is BEAUTIFY_OFF.
        return state.getBeautifyMode() == BeautifyFeature.BeautifyMode.BEAUTIFY_OFF;
    }

    @Override
    protected int getIntensityButtonId() {
        return R.id.compound_beautify_button;
    }

    @Override
    protected int getMenuLayoutId() {
        return R.id.compound_beautify_menu_layout;
    }

    @Override
    protected int getIntensitySeekBarId() {
        return R.id.compound_beautify_seek_bar;
    }

    @Override
    protected int getIntensityTextId() {
        return R.id.compound_beautify_text;
    }

    @Override
    protected int getIntensityModeTextId() {
        return R.id.compound_beautify_mode_indicator;
    }

    @Override
    protected void reset() {
        // The button moves down by 0.2142 of its own height, so a 140 px button shifts about 30
        // px. The menu goes back to zero offset and is then expanded.
        intensityButton.setTranslationY(intensityButton.getHeight() * 0.2142F);
        menuLayout.setTranslationY(0);

        setMenuExpanded(true);
    }

    final void notifyMenuReset() {
        if (compoundSettingListener != null)
            compoundSettingListener.onMenuReset();
    }

    final void notifyLevelSelected(Object intensityOption) {
        // The instanceof check filters out null and non-level options, so they are dropped without
        // a callback.
        if (compoundSettingListener != null && intensityOption instanceof IntensityFeature.IntensityLevel) {
            compoundSettingListener.onLevelSelected((IntensityFeature.IntensityLevel) intensityOption);
        }
    }

    final void notifyLevelDeselected(Object intensityOption) {
        if (compoundSettingListener != null && intensityOption instanceof IntensityFeature.IntensityLevel) {
            compoundSettingListener.onLevelDeselected((IntensityFeature.IntensityLevel) intensityOption);
        }
    }

    private void notifyMenuHidden() {
        if (compoundSettingListener != null)
            compoundSettingListener.onMenuHidden();
    }

    private void notifyMenuShown() {
        if (compoundSettingListener != null)
            compoundSettingListener.onMenuShown();
    }

    private void notifyVisibilityChanged(int visibility) {
        if (visibilityListener != null)
            visibilityListener.onVisibilityChanged(visibility);
    }

    public void setCompoundBeautifySettingListener(CompoundBeautifySettingListener listener) {
        // Passing null clears the listener and silences all five callbacks.
        if (listener != compoundSettingListener) {
            compoundSettingListener = listener;
        }
    }

    public void setOnCompoundBeautifySettingLayoutVisibilityChangeListener(VisibilityChangeListener listener) {
        if (listener != visibilityListener) {
            visibilityListener = listener;
        }
    }

    public boolean isShowing() {
        // INVISIBLE and GONE both count as not showing.
        return getVisibility() == VISIBLE;
    }

    private void hideSettings() {
        notifyMenuHidden();
        notifyVisibilityChanged(GONE);
    }

    private void showSettings() {
        notifyMenuShown();
        notifyVisibilityChanged(VISIBLE);
    }

    @Override
    public void initialize(CaptureState captureState, FeatureSet featureSet) {
        super.initialize(captureState, featureSet);

        // Attached only after super.initialize returns.
        setIntensitySettingListener(intensitySettingListener);
    }

    public void setBeautifyMode(BeautifyFeature.BeautifyMode beautifyMode) {
        selectModeOption(beautifyMode);
    }

    public void selectLevel(IntensityFeature.IntensityLevel intensityLevel) {
        selectIntensityOption(intensityLevel);
    }

    @Override
    public void show() {
        super.show();
        // Runs after the base show; the menu callback fires before the visibility callback.
        showSettings();
    }

    public void showAnimated() {
        super.show();

        // getHeight is 0 before the first layout pass, and then both the offset and the slide
        // distance are zero.
        int height = getHeight();
        setMenuOffset(height);

        // The view starts shifted down by its full height, for example 400 px, and translationY is
        // animated to 0 so it slides up into place.
        ViewAnimationUtil.animateTranslationY(this, height, 0.0f);
        showSettings();
    }

    @Override
    public void hide() {
        super.hide();
        // The visibility listener always receives GONE here, whatever the base hide did.
        hideSettings();
    }
}
