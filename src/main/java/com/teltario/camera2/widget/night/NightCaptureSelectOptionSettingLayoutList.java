/*
 * Wraps a single-selection list of night capture strategies in a panel that can be shown and
 * hidden. The panel forwards level, selected strategy and click listener to that inner list, and
 * reports visibility changes to a listener. initOptions has to run first, because it finds and
 * wires the inner list. Before then, the forwarding setters do nothing. Selections from the inner
 * list reach a NightCaptureOptionSelectedListener that was built with a reference to this panel.
 */
package com.teltario.camera2.widget.night;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.NightCaptureFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.EffectiveButtonClickListener;
import com.teltario.camera2.widget.OptionLayoutListBase;

public class NightCaptureSelectOptionSettingLayoutList extends OptionLayoutListBase {
    private NightCaptureSingleSelectOptionSettingLayout singleSelectLayout;
    /**
     * Package-private, unlike the other fields, and null until the setter is called. While it is
     * null, show and hide do nothing.
     */
    NightCaptureSelectOptionListener listener;
    /**
     * Created together with the panel, but attached to the inner list only in initOptions.
     */
    private BaseSingleSelectionLayout.OptionSelectedListener<NightCaptureFeature.NightCaptureStrategy> optionListener = new NightCaptureOptionSelectedListener(this);

    public interface NightCaptureSelectOptionListener {
        void onHide();
        void onShow();
        void onOptionSelected(NightCaptureFeature.NightCaptureStrategy strategy);
    }

    public NightCaptureSelectOptionSettingLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLayoutVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setCurrentLevel(int level) {
        if (singleSelectLayout != null) {
            singleSelectLayout.setCurrentLevel(level);
        }
    }

    /**
     * Returns true only when it actually hid the panel. It returns false if no listener is set or
     * the panel is already not VISIBLE, and in that case onHide is not called.
     */
    public boolean hide() {
        if (listener != null && isLayoutVisible()) {
            setVisibility(GONE);
            listener.onHide();
            return true;
        }
        return false;
    }

    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        if (singleSelectLayout != null) {
            singleSelectLayout.setEffectiveButtonClickListener(listener);
        }
    }

    public void setNightCaptureSelectOptionSettingLayoutListListener(NightCaptureSelectOptionListener listener) {
        // Setting the same instance again is a no-op. Passing null switches off show and hide.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public void setNightCaptureStrategyOption(NightCaptureFeature.NightCaptureStrategy strategy) {
        if (singleSelectLayout != null) {
            singleSelectLayout.setSelectedOption(strategy);
        }
    }

    public void show() {
        // Acts only on a real change from not-visible to visible, so repeated calls send onShow
        // just once.
        if (listener != null && !isLayoutVisible()) {
            setVisibility(VISIBLE);
            listener.onShow();
        }
    }

    public void initOptions(NightCaptureFeature.NightCaptureStrategy strategy, NightCaptureFeature.NightCaptureStrategy[] strategies) {
        // Base initialisation runs before the inner list is looked up and given its options.
        super.init();
        // The cast throws if the view with this id is of another type. A missing view leaves null,
        // and the next line then throws.
        singleSelectLayout = (NightCaptureSingleSelectOptionSettingLayout) findViewById(R.id.night_capture_single_select_option_layout);
        singleSelectLayout.setOptions(strategy, strategies);
        singleSelectLayout.setSingleSelectedOptionListener(optionListener);
    }
}
