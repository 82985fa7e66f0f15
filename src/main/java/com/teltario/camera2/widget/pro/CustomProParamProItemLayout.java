/*
 * A pro-menu item for the custom pro-param feature that maps ProParamOption values to dial
 * positions and labels. It treats the base fields selectedOption, optionList and graduationTexts
 * as ProParamOption types. loadOptionList returns the cached array, or else the feature's options
 * from the settings. getGraduationList turns that array into display names.
 * getCurrentGraduationIndex finds the selected option's position, and updateItemText uses that
 * position to pick a label. The current option comes from CameraState and the default from the
 * settings' pro params. Clicks are passed to an optional listener.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.capability.CameraSettings;
import app.camera.core.feature.CameraFeature;
import app.camera.core.feature.ProParamFeature;
import app.camera.core.state.CameraState;
import app.camera.core.util.Logger;

public class CustomProParamProItemLayout extends ProParamItemLayout {
    /**
     * While this is null, item and feature clicks are dropped.
     */
    private CustomProParamProItemListener listener = null;

    public interface CustomProParamProItemListener {
        void onFeatureSelected(ProFeatureEvent event);

        void onItemSelected(ProItem.ItemData itemData);
    }


    public CustomProParamProItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateItemIcon() {
        // A failed cast or a failed icon creation is logged and swallowed, so the previous icon
        // stays in place.
        try {
            ProParamFeature.ProParamOption option = (ProParamFeature.ProParamOption) this.selectedOption;
            if (option != null) {
                setIcon(ProItem.IconFactory.createIcon(getProItemId(), option));
            }
        } catch (Exception e) {
            Logger.d("CustomProParamProItemLayout", "updateItemIcon " + getProItemId().toString() + "fail!");
            e.printStackTrace();
        }
    }

    @Override
    protected void updateItemText() {
        String[] texts = this.graduationTexts;
        if (texts != null) {
            // Uses the index from getCurrentGraduationIndex. When the selection is not found, that
            // index falls back to 0, so the first label is shown.
            setText(texts[getCurrentGraduationIndex()]);
        }
    }

    @Override
    public void bind(ProItem.ItemData itemData, CameraState state, CameraSettings settings, int i, ProArcLayout layout) {
        super.bind(itemData, state, settings, i, layout);
        // Base binding runs first. The item is then hidden from the pro menu when the settings do
        // not support its feature.
        setVisibleInProMenu(isFeatureSupported(settings, getFeatureKey(itemData)));
    }

    @Override
    protected int getCurrentGraduationIndex() {
        // Matches by reference (==). For example, with [PARAM1, PARAM2, PARAM3] and PARAM2
        // selected the result is 1. A null list or no match logs a warning and returns 0.
        ProParamFeature.ProParamOption currentOption = (ProParamFeature.ProParamOption) this.selectedOption;
        if (this.optionList != null) {
            int i = 0;
            while (true) {
                ProParamFeature.ProParamOption[] optionArr = (ProParamFeature.ProParamOption[]) this.optionList;
                if (i >= optionArr.length) {
                    break;
                } else if (optionArr[i] == currentOption) {
                    return i;
                } else {
                    i++;
                }
            }
        }
        Logger.w("CustomProParamProItemLayout", "Fail to get graduation index of pro item: " + getProItemId().toString() + " with option " + String.valueOf(currentOption));
        return 0;
    }

    @Override
    protected String[] getGraduationList() {
        ProParamFeature.ProParamOption[] optionArr = (ProParamFeature.ProParamOption[]) this.optionList;
        // A null or empty list gives null, and updateItemText then leaves the text unchanged.
        if (optionArr == null || optionArr.length <= 0) {
            return null;
        }
        int length = optionArr.length;
        String[] displayNames = new String[length];
        for (int i = 0; i < length; i++) {
            // Re-reads the same array through the field. Each label is localised with this view's
            // context.
            displayNames[i] = ((ProParamFeature.ProParamOption[]) this.optionList)[i].getDisplayName(getContext());
        }
        return displayNames;
    }

    @Override
    protected ProArcLayout.ArcStyle getProEffectItemArcStyle() {
        return ProArcLayout.ArcStyle.CUSTOM_PRO_PARAM_ARC;
    }

    @Override
    protected void onItemClicked(ProItem.ItemData itemData) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        CustomProParamProItemListener customProParamProItemListener = this.listener;
        if (customProParamProItemListener != null) {
            customProParamProItemListener.onItemSelected(itemData);
        }
    }

    @Override
    protected void onFeatureClicked(ProFeatureEvent event) {
        CustomProParamProItemListener customProParamProItemListener = this.listener;
        if (customProParamProItemListener != null) {
            customProParamProItemListener.onFeatureSelected(event);
        }
    }

    public void setCustomProParamProItemListener(CustomProParamProItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected ProParamFeature.ProParamOption[] loadOptionList(CameraSettings settings) {
        // Once optionList is non-null it is returned as-is, and the settings are not asked again.
        ProParamFeature.ProParamOption[] optionArr = (ProParamFeature.ProParamOption[]) this.optionList;
        if (optionArr != null) {
            return optionArr;
        }
        CameraFeature.Key featureKey = getFeatureKey(getProItemId());
        // The cast throws if the feature under this key is of another type. A missing feature logs
        // a warning and returns null.
        ProParamFeature proParamFeature = (ProParamFeature) settings.getFeature(featureKey);
        if (proParamFeature != null) {
            return proParamFeature.getOptions();
        }
        Logger.w("CustomProParamProItemLayout", "Fail to get feature option list from: " + featureKey.toString());
        return null;
    }

    @Override
    protected ProParamFeature.ProParamOption getOption(int graduationIndex) {
        ProParamFeature.ProParamOption[] optionArr = (ProParamFeature.ProParamOption[]) this.optionList;
        if (optionArr != null && optionArr.length > 0) {
            // graduationIndex is not range-checked, so an index past the end throws
            // ArrayIndexOutOfBoundsException.
            return optionArr[graduationIndex];
        }
        Logger.w("CustomProParamProItemLayout", "Fail to get option of pro item: " + getProItemId().toString() + " from pro item option list with graduation index: " + graduationIndex);
        return null;
    }

    @Override
    protected ProParamFeature.ProParamOption getCurrentOption(CameraState state) {
        return state.getCurrentProOption();
    }

    @Override
    protected ProParamFeature.ProParamOption getDefaultOption(CameraSettings settings) {
        return settings.getProParams().getDefaultOption();
    }
}
