/*
 * Shows a single-selection row, titled with the audio input string, that maps MicrophoneOption
 * values to shared items for the built-in and external microphone, each with its own label and
 * icon. Callers fill it through selectMicrophone, which hands the current option and the available
 * options to the base class.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.util.AttributeSet;

import core.camera.app.feature.MicrophoneFeature;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class MicrophoneSingleSelectionOptionSettingLayout extends BaseSingleSelectionLayout {

    /**
     * Static items shared by all instances; buildOptions adds these same objects instead of
     * creating new ones.
     */
    static final OptionItem builtInMicOption = new OptionItem(MicrophoneFeature.MicrophoneOption.BUILTIN_MIC,
            R.string.audio_input_build_in_mic, R.drawable.ic_audio_setting_panel_microphone_option_build_in_mic);
    static final OptionItem externalMicOption = new OptionItem(MicrophoneFeature.MicrophoneOption.EXTERNAL_MIC,
            R.string.audio_input_external_mic, R.drawable.ic_audio_setting_panel_microphone_option_external_mic);

    public MicrophoneSingleSelectionOptionSettingLayout(Context context) {
        this(context, null);
    }

    public MicrophoneSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicrophoneSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes straight through to setOptions; the base class then calls buildOptions below to turn
     * the array into rows.
     */
    public void selectMicrophone(MicrophoneFeature.MicrophoneOption microphoneOption,
                                 MicrophoneFeature.MicrophoneOption[] microphoneOptions) {
        super.setOptions(microphoneOption, microphoneOptions);
    }

    @Override
    protected int getTitleResId() {
        return R.string.audio_input;
    }

    /**
     * Casts to MicrophoneOption[] for the typed overload; an array of any other runtime type
     * throws ClassCastException.
     */
    @Override
    protected List buildOptions(Object[] options) {
        return buildOptions((MicrophoneFeature.MicrophoneOption[]) options);
    }

    /**
     * Keeps the input order and drops any value other than BUILTIN_MIC and EXTERNAL_MIC; a null
     * array gives an empty list. For example, {EXTERNAL_MIC} yields only the external item.
     */
    protected List buildOptions(MicrophoneFeature.MicrophoneOption[] microphoneOptions) {
        List options = new ArrayList<OptionItem>();
        if (microphoneOptions != null) {
            for (MicrophoneFeature.MicrophoneOption microphoneOption : microphoneOptions) {
                if (microphoneOption == MicrophoneFeature.MicrophoneOption.BUILTIN_MIC) {
                    options.add(builtInMicOption);
                } else if (microphoneOption == MicrophoneFeature.MicrophoneOption.EXTERNAL_MIC) {
                    options.add(externalMicOption);
                }
            }
        }
        return options;
    }
}
