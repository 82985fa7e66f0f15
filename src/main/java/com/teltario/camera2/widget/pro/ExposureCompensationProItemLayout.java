/*
 * Drives an exposure compensation control on an arc dial. It takes the supported options straight
 * from the feature, with no auto entry and no reordering, labels each one with its EV label, and
 * reports selections to one listener. It extends BaseProItemLayout rather than ProItemLayout, and
 * has no auto mode. The zero-EV option gets its own helpers, which test for it and select it
 * through the inherited setOption.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraCapture.CaptureState;
import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.ExposureCompensationFeature;
import app.camera.core.feature.ExposureCompensationFeatureImpl;
import app.camera.core.feature.FeatureKeys.FeatureId;
import app.camera.core.util.DebugLog;

public class ExposureCompensationProItemLayout extends BaseProItemLayout {
    private static final String TAG = "ExposureCompensationProItemLayout";
    /**
     * Holds one listener at a time; while it is null, selections are ignored.
     */
    private ExposureCompensationProItemListener exposureCompensationListener = null;

    public interface ExposureCompensationProItemListener {
        void onProItemSelected(ProItems.ProItemId proItemId);
        void onExposureCompensationSelected(ExposureCompensationFeature.Option exposureCompensationOption);
    }

    public ExposureCompensationProItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateText() {
        // The text is the label at the current dial index. When no labels exist, the text is left
        // unchanged.
        if (graduationLabels != null)
            setText(graduationLabels[getCurrentGraduationIndex()]);
    }

    public boolean isZeroEvSelected() {
        // Compares by reference with EV_0, so the selection must be that exact option object.
        return selectedOption == getZeroEVOption();
    }

    public void selectZeroEv() {
        // Goes through the inherited setOption, so the usual selection handling runs just as for a
        // user choice.
        setOption(getZeroEVOption());
    }

    public void setExposureCompensationProItemListener(ExposureCompensationProItemListener listener) {
        exposureCompensationListener = listener;
    }

    @Override
    protected void onProItemSelected(ProItems.ProItemId proItemId) {
        if (exposureCompensationListener != null)
            exposureCompensationListener.onProItemSelected(proItemId);
    }

    protected void notifyOptionSelected(ExposureCompensationFeature.Option option) {
        if (exposureCompensationListener != null)
            exposureCompensationListener.onExposureCompensationSelected(option);
    }

    @Override
    protected int getCurrentGraduationIndex() {
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // Unlike the auto-capable items, this searches for selectedOption directly;
                // nothing is put in its place.
                if (options[i] == selectedOption) {
                    return i;
                }
            }
        }

        DebugLog.w(TAG, "Fail to get graduation index of pro item: "
                + getProItemId().toString()
                + " with option "
                + selectedOption.toString());
        // When selectedOption is not in the list, the dial falls back to index 0.
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        String[] graduationList = null;
        if (options != null && options.length > 0) {
            graduationList = new String[options.length];
            for (int i = 0; i < graduationList.length; i++) {
                // Each graduation shows the option's own EV label, in the same order as the
                // options array.
                graduationList[i] = ((ExposureCompensationFeature.Option[]) options)[i].getEvLabel();
            }
        }
        // Null when there are no options; updateText then leaves the text alone.
        return graduationList;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        return ProArcLayout.ArcStyle.EXPOSURE_COMPENSATION_ARC;
    }

    public ExposureCompensationFeature.Option getZeroEVOption() {
        return ExposureCompensationFeature.Option.EV_0;
    }

    @Override
    protected void notifyOptionChanged(Object option) {
        notifyOptionSelected((ExposureCompensationFeature.Option) option);
    }

    @Override
    protected ExposureCompensationFeature.Option getOption(int graduationIndex) {
        // The caller must pass an index within the options array, or the access throws.
        if (options != null && options.length > 0)
            return ((ExposureCompensationFeature.Option[]) options)[graduationIndex];

        DebugLog.w(TAG, "Fail to get option of pro item: "
                + getProItemId().toString()
                + " from pro item option list with graduation index: "
                + graduationIndex);
        return null;
    }

    @Override
    protected ExposureCompensationFeature.Option getOptionFromCaptureState(CaptureState state) {
        return state.getExposureCompensation();
    }

    @Override
    protected ExposureCompensationFeature.Option getOptionFromFeature(FeatureSet featureSet) {
        return featureSet.getCurrentSettings().getExposureCompensationOption();
    }

    @Override
    protected ExposureCompensationFeature.Option[] getAvailableOptionListFromFeature(FeatureSet featureSet) {
        // Returns the already held options, so the feature is read only while options is null.
        if (options != null) {
            return (ExposureCompensationFeature.Option[]) options;
        }

        FeatureId featureId = featureIdOf(getProItemId());
        // The feature is cast to the implementation class, so a feature of any other type under
        // this id throws ClassCastException.
        ExposureCompensationFeatureImpl feature = (ExposureCompensationFeatureImpl) featureSet.getFeature(featureId);
        if (feature != null) {
            // Returned unfiltered, so a null or empty array from the feature passes straight
            // through.
            return feature.getSupportedOptions();
        }
        DebugLog.w(TAG, "Fail to get feature available option list from: " + featureId.toString());
        return null;
    }
}
