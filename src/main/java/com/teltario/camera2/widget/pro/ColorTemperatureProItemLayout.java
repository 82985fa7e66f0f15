/*
 * Drives a color temperature control on an arc dial. It reads the supported options from a
 * FeatureSet without the auto option, labels each one in kelvin, and maps the selected option to a
 * dial index and back. Selections are passed on to one listener. It relies on the state it
 * inherits from ProItemLayout: options, selectedOption and defaultOption. While in auto mode, the
 * dial is centred on the middle option, because auto is never in the options array.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraCapture.CaptureState;
import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.ColorTemperatureFeature;
import app.camera.core.feature.FeatureKeys.FeatureId;
import app.camera.core.util.DebugLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ColorTemperatureProItemLayout extends ProItemLayout {
    private static final String TAG = "ColorTemperatureProItemLayout";
    /**
     * Holds one listener at a time; while it is null, item and option selections are dropped
     * silently.
     */
    private ColorTemperatureProItemListener colorTemperatureListener = null;

    public interface ColorTemperatureProItemListener {
        void onProItemSelected(ProItems.ProItemId proItemId);
        void onColorTemperatureSelected(ColorTemperatureFeature.Option colorTemperatureOption);
    }

    public ColorTemperatureProItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorTemperatureProItemListener(ColorTemperatureProItemListener listener) {
        colorTemperatureListener = listener;
    }

    @Override
    protected void onProItemSelected(ProItems.ProItemId proItemId) {
        if (colorTemperatureListener != null)
            colorTemperatureListener.onProItemSelected(proItemId);
    }

    protected void notifyOptionSelected(ColorTemperatureFeature.Option option) {
        if (colorTemperatureListener != null)
            colorTemperatureListener.onColorTemperatureSelected(option);
    }

    @Override
    protected int getCurrentGraduationIndex() {
        // Auto is removed from the options list, so in auto mode the dial points at the middle
        // option instead. For example, with 5 options it points at index 2.
        ColorTemperatureFeature.Option graduationOption = (ColorTemperatureFeature.Option) selectedOption;
        if (isAutoMode()) {
            graduationOption = getDefaultUIOption();
        }

        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // Options are matched by reference, so only the same instance that sits in the
                // options array is found.
                if (options[i] == graduationOption) {
                    return i;
                }
            }
        }

        DebugLog.w(TAG, "Fail to get graduation index of pro item: "
                + getProItemId().toString()
                + " with option "
                + graduationOption.toString());
        // When there is no match or no options, the dial falls back to the first graduation.
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        String[] graduationList = null;
        if (options != null && options.length > 0) {
            graduationList = new String[options.length];
            for (int i = 0; i < graduationList.length; i++) {
                // Each label is the option's temperature value followed by "K"; a value of 5500
                // gives "5500K".
                graduationList[i] = ((ColorTemperatureFeature.Option[]) options)[i].getColorTemperature() + "K";
            }
        }
        // Stays null when there are no options, so callers must accept a null graduation list.
        return graduationList;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        return ProArcLayout.ArcStyle.COLOR_TEMPERATURE_ARC;
    }

    @Override
    protected void notifyOptionChanged(Object option) {
        notifyOptionSelected((ColorTemperatureFeature.Option) option);
    }

    @Override
    public ColorTemperatureFeature.Option getAutoOption() {
        return ColorTemperatureFeature.Option.COLOR_TEMPERATURE_AUTO;
    }

    @Override
    protected ColorTemperatureFeature.Option getDefaultUIOption() {
        if (options != null && options.length > 0)
            return ((ColorTemperatureFeature.Option[]) options)[options.length / 2];

        // Used only when there are no options to choose a middle from.
        return (ColorTemperatureFeature.Option) defaultOption;
    }

    @Override
    protected ColorTemperatureFeature.Option getOption(int graduationIndex) {
        // The index is not range-checked; it must lie between 0 and options.length - 1, or the
        // array access throws.
        if (options != null && options.length > 0)
            return ((ColorTemperatureFeature.Option[]) options)[graduationIndex];

        DebugLog.w(TAG, "Fail to get option of pro item: "
                + getProItemId().toString()
                + " from pro item option list with graduation index: "
                + graduationIndex);
        return null;
    }

    @Override
    protected ColorTemperatureFeature.Option getOptionFromCaptureState(CaptureState state) {
        return state.getColorTemperature();
    }

    @Override
    protected ColorTemperatureFeature.Option getOptionFromFeature(FeatureSet featureSet) {
        return featureSet.getCurrentSettings().getColorTemperatureOption();
    }

    @Override
    protected ColorTemperatureFeature.Option[] getAvailableOptionListFromFeature(FeatureSet featureSet) {
        // Once an options array is held it is returned as is, so the feature is consulted only
        // while options is null.
        if (options != null) {
            return (ColorTemperatureFeature.Option[]) options;
        }

        FeatureId featureId = featureIdOf(getProItemId());
        ColorTemperatureFeature feature = (ColorTemperatureFeature) featureSet.getFeature(featureId);
        if (feature != null) {
            ColorTemperatureFeature.Option[] optionList = feature.getSupportedOptions();
            if (optionList != null && optionList.length > 0) {
                List<ColorTemperatureFeature.Option> optionArrayList = new LinkedList<>(Arrays.asList(optionList));
                // Removes the first auto entry. The target array has length - 1 slots, which
                // matches exactly when auto was present. If auto was absent, toArray allocates a
                // full-size array, so no entry is lost.
                optionArrayList.remove(getAutoOption());
                return optionArrayList.toArray(new ColorTemperatureFeature.Option[optionList.length - 1]);
            }
        }
        // Reached when the feature is missing or reports no supported options.
        DebugLog.w(TAG, "Fail to get feature available option list from: " + featureId.toString());
        return null;
    }
}
