/*
 * Eye beauty item shown on the intensity arc. Its options come from the eye feature of the feature
 * set and its current option from the capture state, and each arc position, or graduation, is an
 * index into that option array. The indicator shows the option's enum ordinal as text, so options
 * with ordinals 0, 2 and 4 show "2" at graduation 1. Changes and selections are passed to one
 * optional EyeBeautyItemListener.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;

import camera.app.core.feature.EyeFeature;
import camera.app.core.feature.FeatureKeys;
import camera.app.core.capability.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

public class EyeBeautyItemLayout extends BeautyItemLayout {
    public interface EyeBeautyItemListener {
        void onOptionChanged(BaseItemLayout.ItemKey itemId, String item);
        void onOptionSelected(EyeFeature.EyeOption option);
    }

    private EyeBeautyItemListener beautyListener = null;

    public EyeBeautyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateIndicator() {
        if (graduationList != null) {
            // getGraduation falls back to 0, so a selection missing from the array shows the first
            // label.
            setIndicatorText(((String[]) graduationList)[getGraduation()]);
        }
    }

    @Override
    public void clear() {
        // Drops only the listener; the option array is kept.
        this.beautyListener = null;
    }

    @Override
    protected BeautyArcLayout.ArcType getBeautyEffectItemArcStyle() {
        return BeautyArcLayout.ArcType.INTENSITY_ARC;
    }

    @Override
    protected int getGraduation() {
        // Matches by reference, which for enum constants is identity; a null array or an unmatched
        // option logs a warning and yields graduation 0.
        if (availableOptions != null) {
            for (int i = 0; i < ((EyeFeature.EyeOption[]) availableOptions).length; ++i) {
                if (selectedOption == ((EyeFeature.EyeOption[]) availableOptions)[i]) {
                    return i;
                }
            }
        }
        DebugLog.w("EyeBeautyItemLayout", "Fail to get graduation of beautify item: " + getBeautyItemId().toString() + " with option " + ((EyeFeature.EyeOption) selectedOption).toString());
        return 0;
    }

    @Override
    protected void dispatchOptionChange(BaseItemLayout.ItemKey key, String option) {
        if (this.beautyListener != null)
            this.beautyListener.onOptionChanged(key, option);
    }

    @Override
    protected void onOptionSelected(Object option) {
        // The base hands over an untyped option, which this cast requires to be an eye option.
        notifyOptionSelected((EyeFeature.EyeOption) option);
    }

    public void setEyeBeautyItemListener(EyeBeautyItemListener listener) {
        this.beautyListener = listener;
    }

    @Override
    protected EyeFeature.EyeOption createOption(FeatureSet featureSet) {
        // Option built from the current mode's id and category.
        return featureSet.getOptionFactory().
                createEyeOption(getModeInfo().getModeId(), getModeInfo().getModeCategory());
    }

    @Override
    protected EyeFeature.EyeOption optionFromConfig(CaptureState config) {
        return config.getEyeOption();
    }

    @Override
    protected EyeFeature.EyeOption[] fetchOptions(FeatureSet featureSet) {
        EyeFeature.EyeOption[] options;
        // An existing availableOptions array is returned as is, so the feature set is consulted
        // only while none is set; a missing feature gives null with a warning.
        if (availableOptions != null) {
            options = (EyeFeature.EyeOption[] ) availableOptions;
        } else {
            FeatureKeys.FeatureId featureId = getFeatureId(getBeautyItemId());
            EyeFeature feature = (EyeFeature) featureSet.getFeature(featureId);
            if (feature != null)
                options = feature.getOptions();
            else {
                options = null;
                DebugLog.w("EyeBeautyItemLayout", "Fail to get available option list from feature: " + featureId.toString());
            }
        }
        return options;
    }

    @Override
    protected String[] getGraduationList() {
        String optionList[] = null;
        // A null or an empty option array both give null, not an empty list, and updateIndicator
        // then shows nothing.
        if (availableOptions != null && ((EyeFeature.EyeOption[]) availableOptions).length > 0) {
            optionList = new String[((EyeFeature.EyeOption[]) availableOptions).length];
            for (int i = 0; i < ((EyeFeature.EyeOption[]) availableOptions).length; ++i) {
                optionList[i] = String.valueOf(((EyeFeature.EyeOption[]) availableOptions)[i].ordinal());
            }
        }
        return optionList;
    }

    @Override
    protected EyeFeature.EyeOption getOption(int graduation) {
        EyeFeature.EyeOption option;
        // Only the null or empty array is guarded, returning null with a warning; any other
        // graduation must lie inside the array or the index throws.
        if (availableOptions != null && ((EyeFeature.EyeOption[]) availableOptions).length > 0) {
            option = ((EyeFeature.EyeOption[]) availableOptions)[graduation];
        } else {
            option = null;
            DebugLog.w("EyeBeautyItemLayout", "Fail to get option of beautify item: " + getBeautyItemId().toString() +
                    " from available option list with graduation " + graduation);
        }
        return option;
    }

    protected void notifyOptionSelected(EyeFeature.EyeOption option) {
        if (this.beautyListener != null)
            this.beautyListener.onOptionSelected(option);
    }
}
