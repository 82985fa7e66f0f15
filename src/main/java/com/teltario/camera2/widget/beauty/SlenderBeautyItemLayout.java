/*
 * Slender beauty item on the intensity arc. Options are read from the slender feature of the
 * feature set and the current one from the capture state, and the arc's graduation indexes that
 * option array. The indicator label is the option's enum ordinal as text, and changes and
 * selections go to one optional SlenderBeautyItemListener.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;

import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.SlenderFeature;
import camera.app.core.capability.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

public class SlenderBeautyItemLayout extends BeautyItemLayout {
    public interface SlenderBeautyItemListener {
        void onOptionChanged(BaseItemLayout.ItemKey itemId, String item);
        void onOptionSelected(SlenderFeature.SlenderOption option);
    }

    private SlenderBeautyItemListener listener = null;

    public SlenderBeautyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateIndicator() {
        if (graduationList != null) {
            // Indexing relies on getGraduation, which returns 0 when the selection is not found,
            // so the first label shows then.
            setIndicatorText(((String[]) graduationList)[getGraduation()]);
        }
    }

    @Override
    public void clear() {
        // Only the listener is released; the option array is left untouched.
        this.listener = null;
    }

    @Override
    protected BeautyArcLayout.ArcType getBeautyEffectItemArcStyle() {
        return BeautyArcLayout.ArcType.INTENSITY_ARC;
    }

    @Override
    protected int getGraduation() {
        // Identity comparison over the array: with options of ordinals 1, 3 and 5 and the
        // ordinal-3 option selected, the result is 1. No array or no match logs a warning and
        // returns 0.
        if (availableOptions != null) {
            for (int i = 0; i < ((SlenderFeature.SlenderOption[]) availableOptions).length; ++i) {
                if (selectedOption == ((SlenderFeature.SlenderOption[]) availableOptions)[i]) {
                    return i;
                }
            }
        }
        DebugLog.w("SlenderBeautyItemLayout", "Fail to get graduation of beautify item: " + getBeautyItemId().toString() + " with option " + ((SlenderFeature.SlenderOption) selectedOption).toString());
        return 0;
    }

    @Override
    protected void dispatchOptionChange(BaseItemLayout.ItemKey key, String option) {
        if (this.listener != null)
            this.listener.onOptionChanged(key, option);
    }

    @Override
    protected void onOptionSelected(Object option) {
        // The cast assumes the base passes a slender option.
        notifyOptionSelected((SlenderFeature.SlenderOption) option);
    }

    public void setSlenderBeautyItemListener(SlenderBeautyItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected SlenderFeature.SlenderOption createOption(FeatureSet featureSet) {
        // Asks the feature set's option factory for a slender option for this mode's id and
        // category.
        return featureSet.getOptionFactory().
                createSlenderOption(getModeInfo().getModeId(), getModeInfo().getModeCategory());
    }

    @Override
    protected SlenderFeature.SlenderOption optionFromConfig(CaptureState config) {
        return config.getSlenderOption();
    }

    @Override
    protected SlenderFeature.SlenderOption[] fetchOptions(FeatureSet featureSet) {
        SlenderFeature.SlenderOption options[];
        if (availableOptions != null) {
            // A held array short-circuits the feature lookup; without one, a missing slender
            // feature yields null and a warning.
            options = (SlenderFeature.SlenderOption[] ) availableOptions;
        } else {
            FeatureKeys.FeatureId featureId = getFeatureId(getBeautyItemId());
            SlenderFeature feature = (SlenderFeature) featureSet.getFeature(featureId);
            if (feature != null)
                options = feature.getOptions();
            else {
                options = null;
                DebugLog.w("SlenderBeautyItemLayout", "Fail to get available option list from feature: " + featureId.toString());
            }
        }
        return options;
    }

    @Override
    protected String[] getGraduationList() {
        String optionList[] = null;
        // Labels are ordinals, not array positions: ordinals 1, 3 and 5 give labels "1", "3" and
        // "5" at graduations 0, 1 and 2. A null or empty array gives null.
        if (availableOptions != null && ((SlenderFeature.SlenderOption[]) availableOptions).length > 0) {
            optionList = new String[((SlenderFeature.SlenderOption[]) availableOptions).length];
            for (int i = 0; i < ((SlenderFeature.SlenderOption[]) availableOptions).length; ++i) {
                optionList[i] = String.valueOf(((SlenderFeature.SlenderOption[]) availableOptions)[i].ordinal());
            }
        }
        return optionList;
    }

    @Override
    protected SlenderFeature.SlenderOption getOption(int graduation) {
        SlenderFeature.SlenderOption option;
        if (availableOptions != null && ((SlenderFeature.SlenderOption[]) availableOptions).length > 0) {
            // There is no range check on the graduation beyond the null or empty case, which logs
            // and returns null; out-of-range values throw.
            option = ((SlenderFeature.SlenderOption[]) availableOptions)[graduation];
        } else {
            option = null;
            DebugLog.w("SlenderBeautyItemLayout", "Fail to get option of beautify item: " + getBeautyItemId().toString() +
                    " from available option list with graduation " + graduation);
        }
        return option;
    }

    protected void notifyOptionSelected(SlenderFeature.SlenderOption option) {
        if (this.listener != null)
            this.listener.onOptionSelected(option);
    }
}
