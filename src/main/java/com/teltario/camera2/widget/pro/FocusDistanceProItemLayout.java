/*
 * Drives a focus distance control on an arc dial. It loads the supported options without the auto
 * option and in reverse order, and labels each graduation with the option's enum ordinal. The text
 * shows AF in auto mode and MF otherwise. In auto mode, the dial rests on the first entry of the
 * reversed list. Selections are reported to one listener.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.CameraCapture.CaptureState;
import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.FeatureKeys.FeatureId;
import app.camera.core.feature.FocusDistanceFeature;
import app.camera.core.util.DebugLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FocusDistanceProItemLayout extends ProItemLayout {
    private static final String TAG = "FocusDistanceProItemLayout";
    /**
     * Holds one listener at a time; while it is null, selections are dropped.
     */
    private FocusDistanceProItemListener focusDistanceListener = null;

    public interface FocusDistanceProItemListener {
        void onProItemSelected(ProItems.ProItemId proItemId);
        void onFocusDistanceSelected(FocusDistanceFeature.Option focusDistanceOption);
    }

    public FocusDistanceProItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateText() {
        // The text reflects only the mode, not the chosen distance, so the graduation labels never
        // appear here.
        if (isAutoMode()) {
            setText("AF");
        } else {
            setText("MF");
        }
    }

    public void setFocusDistanceProItemListener(FocusDistanceProItemListener listener) {
        focusDistanceListener = listener;
    }

    @Override
    protected void onProItemSelected(ProItems.ProItemId proItemId) {
        if (focusDistanceListener != null)
            focusDistanceListener.onProItemSelected(proItemId);
    }

    protected void notifyOptionSelected(FocusDistanceFeature.Option option) {
        if (focusDistanceListener != null)
            focusDistanceListener.onFocusDistanceSelected(option);
    }

    @Override
    protected int getCurrentGraduationIndex() {
        FocusDistanceFeature.Option graduationOption = (FocusDistanceFeature.Option) selectedOption;
        if (isAutoMode()) {
            // In auto mode the dial shows the default UI option, which is index 0 here, not the
            // middle.
            graduationOption = getDefaultUIOption();
        }

        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // The option type is an enum (ordinal is used below), so == compares constants
                // directly.
                if (options[i] == graduationOption) {
                    return i;
                }
            }
        }

        DebugLog.w(TAG, "Fail to get graduation index of pro item: "
                + getProItemId().toString()
                + " with option "
                + graduationOption.toString());
        // With no match, the dial falls back to index 0.
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        String[] graduationList = null;
        if (options != null && options.length > 0) {
            graduationList = new String[options.length];
            for (int i = 0; i < graduationList.length; i++) {
                // Each label is the enum ordinal as text; an option with ordinal 3 is labelled
                // "3".
                graduationList[i] = String.valueOf(((FocusDistanceFeature.Option[]) options)[i].ordinal());
            }
        }
        return graduationList;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        return ProArcLayout.ArcStyle.FOCUS_DISTANCE_ARC;
    }

    @Override
    protected void notifyOptionChanged(Object option) {
        notifyOptionSelected((FocusDistanceFeature.Option) option);
    }

    @Override
    public FocusDistanceFeature.Option getAutoOption() {
        return FocusDistanceFeature.Option.AUTO;
    }

    @Override
    protected FocusDistanceFeature.Option getDefaultUIOption() {
        if (options != null && options.length > 0)
            return ((FocusDistanceFeature.Option[]) options)[0];

        // Fallback used only when there are no options.
        return (FocusDistanceFeature.Option) defaultOption;
    }

    @Override
    protected FocusDistanceFeature.Option getOption(int graduationIndex) {
        // The index must be within the options array, or the access throws.
        if (options != null && options.length > 0)
            return ((FocusDistanceFeature.Option[]) options)[graduationIndex];

        DebugLog.w(TAG, "Fail to get option of pro item: "
                + getProItemId().toString()
                + " from pro item option list with graduation index: "
                + graduationIndex);
        return null;
    }

    @Override
    protected FocusDistanceFeature.Option getOptionFromCaptureState(CaptureState state) {
        return state.getFocusDistance();
    }

    @Override
    protected FocusDistanceFeature.Option getOptionFromFeature(FeatureSet featureSet) {
        return featureSet.getCurrentSettings().getFocusDistanceOption();
    }

    @Override
    protected FocusDistanceFeature.Option[] getAvailableOptionListFromFeature(FeatureSet featureSet) {
        // Returns the held options; the feature is read only while options is null.
        if (options != null) {
            return (FocusDistanceFeature.Option[]) options;
        }

        FeatureId featureId = featureIdOf(getProItemId());
        FocusDistanceFeature feature = (FocusDistanceFeature) featureSet.getFeature(featureId);
        if (feature != null) {
            FocusDistanceFeature.Option[] optionList = feature.getSupportedOptions();
            if (optionList != null && optionList.length > 0) {
                List<FocusDistanceFeature.Option> optionArrayList = new LinkedList<>(Arrays.asList(optionList));
                // Drops auto before reversing, so auto can never end up at either end of the dial.
                optionArrayList.remove(getAutoOption());
                // Reverses the feature's order. For example, supported [AUTO, A, B, C] becomes [C,
                // B, A], and index 0 maps to C.
                Collections.reverse(optionArrayList);
                // The array is sized length - 1 for the case where auto was removed; if auto was
                // absent, toArray allocates a full-size array instead.
                return optionArrayList.toArray(new FocusDistanceFeature.Option[optionList.length - 1]);
            }
        }
        DebugLog.w(TAG, "Fail to get feature option list from: " + featureId.toString());
        return null;
    }
}
