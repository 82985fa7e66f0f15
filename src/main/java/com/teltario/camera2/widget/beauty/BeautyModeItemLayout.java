/*
 * A beauty on/off item. It reads the mode from CaptureState, finds the supported modes, and maps
 * the inherited CURRENT_VALUE to indicator text, color and icon resources. Item changes and entry
 * clicks go to a single BeautyModeListener when one is set.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.feature.BeautifyFeature;
import camera.app.core.feature.BeautifyFeature.BeautifyMode;
import camera.app.core.feature.FeatureKeys;
import camera.app.core.capability.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class BeautyModeItemLayout extends BaseItemLayout {

    public interface BeautyModeListener {
        void onItemChanged(ItemKey key, String description);
        void onEntryClicked();
    }

    private BeautyModeListener beautyModeListener = null;

    public BeautyModeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyValue(Object value) {
        BeautifyMode mode = (BeautifyMode) value;
        this.applyMode(mode);
    }

    /**
     * Hook for subclasses: applyValue casts the incoming value to BeautifyMode and passes it here;
     * this class does nothing with it.
     */
    protected void applyMode(BeautifyMode mode) {
        // Do nothing
    }

    @Override
    protected BeautifyMode extractMode(CaptureState state) {
        return state.getBeautifyMode();
    }

    @Override
    protected BeautifyMode[] getAvailableModes(FeatureSet set) {
        // A non-null AVAILABLE_OPTIONS takes precedence. Otherwise the feature for this item's id
        // is looked up, and if the FeatureSet lacks it a warning is logged and null is returned.
        if(AVAILABLE_OPTIONS != null) {
            return (BeautifyMode[]) AVAILABLE_OPTIONS;
        } else {
            FeatureKeys.FeatureId beautyFeatureId = toFeatureId(getBeautyItemId());
            BeautifyFeature beautifyFeature = (BeautifyFeature)set.getFeature(beautyFeatureId);
            if(beautifyFeature != null) {
                return beautifyFeature.getSupportedModes();
            }
            DebugLog.w("BeautyModeItemLayout", "Fail to get available option list from feature: " + beautyFeatureId.toString());
        }

        return null;
    }

    @Override
    protected View.OnClickListener getOnClickListener() {
        return new ModeItemClickListener(this);
    }

    @Override
    protected void refreshIndicator() {
        // Text and color both come from CURRENT_VALUE. The helpers below compare with ==, so a
        // null value picks the off resources instead of throwing.
        this.setIndicatorText(this.getContext().getResources().getString(getTextRes((BeautifyMode) CURRENT_VALUE)));
        this.setIndicatorTextColor(this.getContext().getResources().getColorStateList(getColorSelectorRes((BeautifyMode) CURRENT_VALUE), null));
    }

    @Override
    protected void refreshIcon() {
        this.setItemIcon(getIconRes((BeautifyMode) CURRENT_VALUE));
    }

    protected void notifyEntryClicked() {
        if(this.beautyModeListener != null) {
            this.beautyModeListener.onEntryClicked();
        }
    }

    @Override
    protected void notifyItemChanged(ItemKey key, String description) {
        if(this.beautyModeListener != null) {
            this.beautyModeListener.onItemChanged(key, description);
        }
    }

    /**
     * Drops only the listener; the superclass clear is not called.
     */
    @Override
    public void clear() {
        this.beautyModeListener = null;
    }

    public void setBeautyModeItemListener(BeautyModeListener listener) {
        this.beautyModeListener = listener;
    }

    /**
     * Only BEAUTIFY_ON selects the on resource. Every other mode, and null, selects the off one,
     * and the icon and text helpers below follow the same rule.
     */
    public static int getColorSelectorRes(BeautifyMode mode) {
        return mode == BeautifyMode.BEAUTIFY_ON ? R.color.beauty_mode_item_on_color_selector : R.color.beauty_mode_item_off_color_selector;
    }

    public static int getIconRes(BeautifyMode mode) {
        return mode == BeautifyMode.BEAUTIFY_ON ? R.drawable.ic_beauty_item_mode_on : R.drawable.ic_beauty_item_mode_off;
    }

    public static int getTextRes(BeautifyMode mode) {
        return mode == BeautifyMode.BEAUTIFY_ON ? R.string.beauty_mode_on : R.string.beauty_mode_off;
    }
}
