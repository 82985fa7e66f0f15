/*
 * Shows a single-selection row, titled with the mic focus string, that maps MicFocusOption values
 * to two shared OptionItem entries pairing each option with its label and icon. While the row is
 * disabled it reports the off label whatever option is selected.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.util.AttributeSet;

import core.camera.app.feature.MicFocusFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class MicFocusSingleSelectionOptionSettingLayout extends BaseSingleSelectionLayout {

    /**
     * Static, so every instance shares these two items; getSelectedOptionText also reads the off
     * item's text id.
     */
    static final OptionItem micFocusOffOption = new OptionItem(MicFocusFeature.MicFocusOption.MIC_FOCUS_OPTION_OFF,
            R.string.off, R.drawable.ic_audio_setting_panel_mic_focus_off);
    static final OptionItem micFocusOnOption = new OptionItem(MicFocusFeature.MicFocusOption.MIC_FOCUS_OPTION_ON,
            R.string.on, R.drawable.ic_audio_setting_panel_audio_recording_direction_mic_focus);

    public MicFocusSingleSelectionOptionSettingLayout(Context context) {
        this(context, null);
    }

    public MicFocusSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicFocusSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bridges the generic hook from BaseSingleSelectionLayout to the typed overload; the array has
     * to really be a MicFocusOption[], or the cast throws ClassCastException.
     */
    @Override
    protected List buildOptions(Object[] options) {
        return buildOptions((MicFocusFeature.MicFocusOption[]) options);
    }

    /**
     * Keeps the input order and skips any value other than OFF and ON; a null array gives an empty
     * list. For example, {ON, OFF} yields [on item, off item].
     */
    protected List buildOptions(MicFocusFeature.MicFocusOption[] microFocusOptions) {
        List options = new ArrayList<OptionItem>();
        if (microFocusOptions != null) {
            for (MicFocusFeature.MicFocusOption microfocusOption : microFocusOptions) {
                if (microfocusOption == MicFocusFeature.MicFocusOption.MIC_FOCUS_OPTION_OFF) {
                    options.add(micFocusOffOption);
                } else if (microfocusOption == MicFocusFeature.MicFocusOption.MIC_FOCUS_OPTION_ON) {
                    options.add(micFocusOnOption);
                }
            }
        }
        return options;
    }

    @Override
    protected int getTitleResId() {
        return R.string.audio_mic_focus;
    }

    // While disabled, the layout reports the "off" option's text.
    @Override
    public String getSelectedOptionText() {
        if (isEnabled()) {
            return super.getSelectedOptionText();
        } else {
            int resId = MicFocusSingleSelectionOptionSettingLayout.micFocusOffOption.getTextResId();
            return getResources().getString(resId);
        }
    }
}
