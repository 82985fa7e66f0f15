/*
 * Drives an exposure time control on an arc dial. It loads the supported options from a FeatureSet
 * without the auto option, labels each one with its exposure time label, and reports selections to
 * one listener. While in auto mode, the dial is centred on the middle option. It uses the
 * intensity arc style, which ProArcLayout also gives to sensitivity, so both items share one arc
 * view.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraCapture.CaptureState;
import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.ExposureTimeFeature;
import app.camera.core.feature.FeatureKeys.FeatureId;
import app.camera.core.util.DebugLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ExposureTimeProItemLayout extends ProItemLayout {
    private static final String TAG = "ExposureTimeProItemLayout";
    /**
     * Holds one listener at a time; while it is null, selections are not reported.
     */
    private ExposureTimeProItemListener exposureTimeListener = null;

    public interface ExposureTimeProItemListener {
        void onProItemSelected(ProItems.ProItemId proItemId);
        void onExposureTimeSelected(ExposureTimeFeature.Option exposureTimeOption);
    }

    public ExposureTimeProItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateText() {
        // The parent sets the text first; the override only covers the case where it had no labels
        // to use.
        super.updateText();

        if (graduationLabels == null) {
            // With no graduation labels, as when the feature gave no options, the text reads
            // "Auto".
            setText("Auto");
        }
    }

    public void setExposureTimeProItemListener(ExposureTimeProItemListener listener) {
        exposureTimeListener = listener;
    }

    @Override
    protected void onProItemSelected(ProItems.ProItemId proItemId) {
        if (exposureTimeListener != null)
            exposureTimeListener.onProItemSelected(proItemId);
    }

    protected void notifyOptionSelected(ExposureTimeFeature.Option option) {
        if (exposureTimeListener != null)
            exposureTimeListener.onExposureTimeSelected(option);
    }

    @Override
    protected int getCurrentGraduationIndex() {
        ExposureTimeFeature.Option graduationOption = (ExposureTimeFeature.Option) selectedOption;
        // Auto is not in the options array, so auto mode points the dial at the middle option from
        // getDefaultUIOption.
        if (isAutoMode()) {
            graduationOption = getDefaultUIOption();
        }

        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // Matching is by reference against the entries of the options array.
                if (options[i] == graduationOption) {
                    return i;
                }
            }
        }

        DebugLog.w(TAG, "Fail to get graduation index of pro item: "
                + getProItemId().toString()
                + " with option "
                + graduationOption.toString());
        // With no match, the first graduation is used.
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        String[] graduationList = null;
        if (options != null && options.length > 0) {
            graduationList = new String[options.length];
            for (int i = 0; i < graduationList.length; i++) {
                // Labels follow the order of the options array, so label i always describes option
                // i.
                graduationList[i] = ((ExposureTimeFeature.Option[]) options)[i].getExposureTimeLabel();
            }
        }
        return graduationList;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        // Shares INTENSITY_ARC with sensitivity, which matches arcStyleFor in ProArcLayout.
        return ProArcLayout.ArcStyle.INTENSITY_ARC;
    }

    @Override
    protected void notifyOptionChanged(Object option) {
        notifyOptionSelected((ExposureTimeFeature.Option) option);
    }

    @Override
    public ExposureTimeFeature.Option getAutoOption() {
       return ExposureTimeFeature.Option.AUTO;
    }

    @Override
    protected ExposureTimeFeature.Option getDefaultUIOption() {
        if (options != null && options.length > 0)
            return ((ExposureTimeFeature.Option[]) options)[options.length / 2];

        // Fallback used only while there are no options.
        return (ExposureTimeFeature.Option) defaultOption;
    }

    @Override
    protected ExposureTimeFeature.Option getOption(int graduationIndex) {
        // No bounds check: the index must lie within the options array.
        if (options != null && options.length > 0)
            return ((ExposureTimeFeature.Option[]) options)[graduationIndex];

        DebugLog.w(TAG, "Fail to get option of pro item: "
                + getProItemId().toString()
                + " from pro item option list with graduation index: "
                + graduationIndex);
        return null;
    }

    @Override
    protected ExposureTimeFeature.Option getOptionFromCaptureState(CaptureState state) {
        return state.getExposureTime();
    }

    @Override
    protected ExposureTimeFeature.Option getOptionFromFeature(FeatureSet featureSet) {
        return featureSet.getCurrentSettings().getExposureTimeOption();
    }

    @Override
    protected ExposureTimeFeature.Option[] getAvailableOptionListFromFeature(FeatureSet featureSet) {
        // Returns the held options; the feature is queried only while options is null.
        if (options != null) {
            return (ExposureTimeFeature.Option[]) options;
        }

        FeatureId featureId = featureIdOf(getProItemId());
        ExposureTimeFeature feature = (ExposureTimeFeature) featureSet.getFeature(featureId);
        if (feature != null) {
            ExposureTimeFeature.Option[] optionList = feature.getSupportedOptions();
            if (optionList != null && optionList.length > 0) {
                List<ExposureTimeFeature.Option> optionArrayList = new LinkedList<>(Arrays.asList(optionList));
                // Drops the auto entry. A target array of length - 1 fits when auto was present;
                // otherwise toArray allocates a larger one and keeps every entry.
                optionArrayList.remove(getAutoOption());
                return optionArrayList.toArray(new ExposureTimeFeature.Option[optionList.length - 1]);
            }
        }
        // Reached when the feature is missing or its supported list is null or empty.
        DebugLog.w(TAG, "Fail to get feature available option list from: " + featureId.toString());
        return null;
    }
}
