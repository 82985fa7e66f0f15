/*
 * Binds a beauty slider item to the white-skin feature. It reads the option list from the feature
 * set and sets the slider position to the index of the current option in that list. Each position
 * is labelled with the option's enum ordinal. Effect changes and selected options are forwarded to
 * one listener, if one is set. This class reads the inherited optionList, currentOption and
 * graduationLabels but never assigns them, so the position, labels and index lookups depend on the
 * list having been filled elsewhere first.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.FeatureSet;
import app.camera.core.feature.FeatureKeys;
import app.camera.core.feature.WhiteSkinFeature;
import app.camera.core.state.CaptureState;
import app.camera.core.util.DebugLog;

public class WhiteSkinBeautyItemLayout extends BeautyItemLayout {

    /**
     * Callback for the two events this item emits; a new registration replaces the old one, and
     * clear removes it.
     */
    public interface WhiteSkinBeautyItemListener {
        void onEffectChanged(BaseItemLayout.ItemKey key, String effect);
        void onOptionSelected(WhiteSkinFeature.Option option);
    }

    private WhiteSkinBeautyItemListener itemListener = null;

    @Override
    protected void updateIndicatorText() {
        // The label at the current position is shown, so labels must follow option-list order:
        // ordinals 1, 4, 6 with the current option at index 1 show "4".
        if(graduationLabels != null) {
            setIndicatorText(((String[]) graduationLabels)[getGraduation()]);
        }
    }

    public WhiteSkinBeautyItemLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void clear() {
        // Releases the listener only; options and labels are kept.
        itemListener = null;
    }

    @Override
    protected BeautyArcLayout.ArcType getBeautyEffectItemArcStyle() {
        return BeautyArcLayout.ArcType.INTENSITY_ARC;
    }

    @Override
    protected int getGraduation() {
        if (optionList != null) {
            for (int i = 0; i < optionList.length; i++) {
                // Enum constants compare by reference, and the first match gives the position.
                if (currentOption == optionList[i]) {
                    return i;
                }
            }
        }
        // When there is no match, or no list, the item logs a warning and uses position 0.
        DebugLog.warn(WhiteSkinBeautyItemLayout.class.getSimpleName(),
                      "Fail to get graduation of beautify " +
                      "item: " + getBeautyItemId().toString() + " with option " + currentOption.toString());
        return 0;
    }

    @Override
    protected void notifyEffectChanged(BaseItemLayout.ItemKey key, String effect) {
        if (itemListener != null) {
            itemListener.onEffectChanged(key, effect);
        }
    }

    @Override
    protected void applyOption(Object option) {
        // The cast fails with ClassCastException for anything but a white-skin option.
        notifyOptionSelected((WhiteSkinFeature.Option)option);
    }

    public void setWhiteSkinBeautyItemListener(WhiteSkinBeautyItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected WhiteSkinFeature.Option loadOption(FeatureSet features) {
        // Default option for the current mode id and variant; readOption instead returns what the
        // capture state currently holds.
        return features.getOptionResolver().resolveWhiteSkinOption(getModeInfo().getModeId(), getModeInfo().getModeVariant());
    }

    @Override
    protected WhiteSkinFeature.Option readOption(CaptureState captureState) {
        return captureState.getWhiteSkinOption();
    }

    @Override
    protected WhiteSkinFeature.Option[] getOptionList(FeatureSet features) {
        // A cached list short-circuits the feature lookup.
        if(optionList != null){
            return (WhiteSkinFeature.Option[]) optionList;
        }
        FeatureKeys.FeatureId featureId = featureIdFor(getBeautyItemId());
        WhiteSkinFeature whiteSkinFeature = (WhiteSkinFeature) features.getFeature(featureId);
        if (whiteSkinFeature != null) {
            return whiteSkinFeature.getAvailableOptions();
        } else {
            DebugLog.warn(WhiteSkinBeautyItemLayout.class.getSimpleName(),
                          "Fail to get available option list from feature: " + featureId.toString());
            return null;
        }
    }

    @Override
    protected String[] getGraduationList() {
        if (optionList != null) {
            String[] graduationList;
            if (optionList.length > 0) {
                graduationList = new String[optionList.length];
                for (int i = 0; i < optionList.length; i++) {
                    // Labels are ordinals as strings, for example "0", "3" for options with
                    // ordinals 0 and 3; a zero-length list returns null.
                    graduationList[i] = String.valueOf(((WhiteSkinFeature.Option[]) optionList)[i].ordinal());
                }
                return graduationList;
            }
        }
        return null;
    }

    @Override
    protected WhiteSkinFeature.Option getOption(int index) {
        if (optionList != null && optionList.length > 0) {
            // The index is not range-checked here and must be a valid position in the option list.
            return ((WhiteSkinFeature.Option[]) optionList)[index];
        } else {
            DebugLog.warn(WhiteSkinBeautyItemLayout.class.getSimpleName(),
                          "Fail to get option of beautify " +
                          "item: " + getBeautyItemId().toString() +
                          " from available option list with graduation " + index);
            return null;
        }
    }

    protected void notifyOptionSelected(WhiteSkinFeature.Option option) {
        if (itemListener != null) {
            itemListener.onOptionSelected(option);
        }
    }
}
