/*
 * Ruddy beauty item on the color arc. As with the other items, each graduation is an index into
 * the option array taken from the feature set, but the indicator is a tinted drawable rather than
 * text. Each option's ordinal picks an entry of colorTable, and updateIndicator tints the drawable
 * with the entry at the current graduation. The drawable is loaded in bindItem after the base
 * binding, so earlier updates do nothing, and setEnabled redraws so the tint's alpha follows the
 * new state.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.RuddyFeature;
import camera.app.core.capability.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.ColorUtils;

public class RuddyBeautyItemLayout extends BeautyItemLayout {
    public interface RuddyBeautyItemListener {
        void onOptionChanged(BaseItemLayout.ItemKey itemId, String item);
        void onOptionSelected(RuddyFeature.RuddyOption option);
    }

    // Indicator color for each option, indexed by the option's ordinal.
    private final static int colorTable[] = {
            Color.argb(255, 255, 255, 255),
            Color.argb(255, 255, 242, 245),
            Color.argb(255, 255, 225, 233),
            Color.argb(255, 255, 208, 221),
            Color.argb(255, 255, 191, 209),
            Color.argb(255, 255, 174, 196),
            Color.argb(255, 255, 157, 184),
            Color.argb(255, 255, 140, 172),
            Color.argb(255, 255, 123, 160),
            Color.argb(255, 255, 106, 147),
            Color.argb(255, 255, 89, 135),
    };

    private RuddyBeautyItemListener listener = null;
    /**
     * Null until bindItem loads it; updateIndicator skips while it is null.
     */
    private Drawable indicatorDrawable = null;

    public RuddyBeautyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateIndicator() {
        if (graduationList != null && indicatorDrawable != null) {
            int color = ((Integer[]) graduationList)[getGraduation()];
            // The condition reduces to not enabled and not numbed: enabled makes the last term
            // false, and disabled but numbed makes the middle term false. Only then does the
            // color's alpha drop to 48 of 255, fading the tint.
            if ((!isNumbed() || !isSelected() || isEnabled()) && (!isNumbed() || isEnabled()) && !isEnabled())
                color = ColorUtils.setAlphaComponent(color, 48);
            // With SRC mode the filter color, alpha included, takes the place of the drawable's
            // own colors; the same drawable is tinted and set again on each update.
            indicatorDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
            setIndicatorDrawable(indicatorDrawable);
        }
    }

    @Override
    public void clear() {
        this.listener = null;
    }

    @Override
    protected BeautyArcLayout.ArcType getBeautyEffectItemArcStyle() {
        return BeautyArcLayout.ArcType.COLOR_ARC;
    }

    @Override
    protected int getGraduation() {
        // Reference match over the options; an absent array or option logs a warning and falls
        // back to graduation 0, the first color.
        if (availableOptions != null) {
            for (int i = 0; i < ((RuddyFeature.RuddyOption[]) availableOptions).length; ++i) {
                if (selectedOption == ((RuddyFeature.RuddyOption[]) availableOptions)[i]) {
                    return i;
                }
            }
        }
        DebugLog.w("RuddyBeautyItemLayout", "Fail to get graduation of beautify item: " + getBeautyItemId().toString() + " with option " + ((RuddyFeature.RuddyOption) selectedOption).toString());
        return 0;
    }

    @Override
    protected void dispatchOptionChange(BaseItemLayout.ItemKey key, String option) {
        if (this.listener != null)
            this.listener.onOptionChanged(key, option);
    }

    @Override
    protected void onOptionSelected(Object option) {
        notifyOptionSelected((RuddyFeature.RuddyOption) option);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so the redraw reads the new enabled state.
        super.setEnabled(enabled);

        updateIndicator();
    }

    public void setRuddyBeautyItemListener(RuddyBeautyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseItemLayout.ItemKey key, CaptureState config, FeatureSet featureSet, BeautyArcLayout arcLayout) {
        super.bindItem(key, config, featureSet, arcLayout);

        // Loaded only after super.bindItem and then drawn once; the two-argument getDrawable takes
        // a theme, here none.
        indicatorDrawable = getContext().getResources().getDrawable(R.drawable.ic_beauty_item_ruddy_color_indicator, null);
        updateIndicator();
    }

    @Override
    protected RuddyFeature.RuddyOption optionFromConfig(CaptureState config) {
        return config.getRuddyOption();
    }

    @Override
    protected RuddyFeature.RuddyOption[] fetchOptions(FeatureSet featureSet) {
        RuddyFeature.RuddyOption options[];
        // Returns the array already held, if any; otherwise reads the ruddy feature, giving null
        // with a warning when the feature set lacks it.
        if (availableOptions != null) {
            options = (RuddyFeature.RuddyOption[] ) availableOptions;
        } else {
            FeatureKeys.FeatureId featureId = getFeatureId(getBeautyItemId());
            RuddyFeature feature = (RuddyFeature) featureSet.getFeature(featureId);
            if (feature != null)
                options = feature.getOptions();
            else {
                options = null;
                DebugLog.w("RuddyBeautyItemLayout", "Fail to get available option list from feature: " + featureId.toString());
            }
        }
        return options;
    }

    @Override
    protected Integer[] getGraduationList() {
        Integer optionList[] = null;
        // Each option's ordinal indexes colorTable, so ordinals must stay below its 11 entries.
        // The entries are fully opaque with red fixed at 255 while green and blue both fall:
        // ordinals 0, 5 and 10 give white, the entry with green 174 and blue 196, and the one with
        // green 89 and blue 135.
        if (availableOptions != null && ((RuddyFeature.RuddyOption[]) availableOptions).length > 0) {
            optionList = new Integer[((RuddyFeature.RuddyOption[]) availableOptions).length];
            for (int i = 0; i < ((RuddyFeature.RuddyOption[]) availableOptions).length; ++i) {
                optionList[i] = colorTable[((RuddyFeature.RuddyOption[]) availableOptions)[i].ordinal()];
            }
        }
        return optionList;
    }

    @Override
    protected RuddyFeature.RuddyOption getOption(int graduation) {
        RuddyFeature.RuddyOption option;
        // Bounds are checked only for a null or empty array; a graduation outside the array
        // throws.
        if (availableOptions != null && ((RuddyFeature.RuddyOption[]) availableOptions).length > 0) {
            option = ((RuddyFeature.RuddyOption[]) availableOptions)[graduation];
        } else {
            option = null;
            DebugLog.w("RuddyBeautyItemLayout", "Fail to get option of beautify item: " + getBeautyItemId().toString() +
                    " from available option list with graduation " + graduation);
        }
        return option;
    }

    @Override
    protected RuddyFeature.RuddyOption createOption(FeatureSet featureSet) {
        // Option from the current mode's id and category, via the feature set's option factory.
        return featureSet.getOptionFactory().
                createRuddyOption(getModeInfo().getModeId(), getModeInfo().getModeCategory());
    }

    protected void notifyOptionSelected(RuddyFeature.RuddyOption option) {
        if (this.listener != null)
            this.listener.onOptionSelected(option);
    }
}
