/*
 * Single-selection setting layout for audio recording direction. It maps the direction options it
 * is given to shared title-and-icon items for the base layout, and shows a not-supported text
 * while disabled. The Object[] override casts and forwards to the typed overload.
 */
package com.teltario.camera2.widget.audiopanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.AudioRecordingDirection.AudioRecordingDirectionOption;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordingDirectionSingleSelectionOptionSettingLayout extends BaseSingleSelectionLayout {
    /**
     * The static items are shared by every instance and by every list built from them.
     */
    final static OptionItem surround3dOption = new OptionItem(AudioRecordingDirectionOption.SURROUND_3D, R.string.audio_recording_direction_surround_3d, R.drawable.ic_audio_setting_panel_audio_recording_direction_surround_3d);
    final static OptionItem rearReceivingOption = new OptionItem(AudioRecordingDirectionOption.REAR_RECEIVING, R.string.audio_recording_direction_rear_receiving, R.drawable.ic_audio_setting_panel_audio_recording_direction_rear_receiving);
    final static OptionItem frontReceivingOption = new OptionItem(AudioRecordingDirectionOption.FRONT_RECEIVING, R.string.audio_recording_direction_front_receiving, R.drawable.ic_audio_setting_panel_audio_recording_direction_front_receiving);
    final static OptionItem micFocusOption = new OptionItem(AudioRecordingDirectionOption.MIC_FOCUS, R.string.audio_recording_direction_mic_focus, R.drawable.ic_audio_setting_panel_audio_recording_direction_mic_focus);

    public AudioRecordingDirectionSingleSelectionOptionSettingLayout(Context context) {
        // The constructors chain down to a null attribute set and a zero default style.
        this(context, null);
    }

    public AudioRecordingDirectionSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordingDirectionSingleSelectionOptionSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTitleResId() {
        return R.string.audio_recording_direction;
    }

    @Override
    protected List toOptions(Object[] options) {
        // Any array that is not an AudioRecordingDirectionOption[] fails this cast with a
        // ClassCastException.
        return toOptions((AudioRecordingDirectionOption[]) options);
    }

    protected List toOptions(final AudioRecordingDirectionOption[] audioRecordingDirectionOptions) {
        List<OptionItem> optionItems = new ArrayList<>();
        // A null array yields an empty list. Items keep the input order, a repeated option adds
        // the same item again, a value with no case adds nothing, and a null element throws when
        // switched on.
        if (audioRecordingDirectionOptions != null) {
            for (AudioRecordingDirectionOption audioRecordingDirectionOption : audioRecordingDirectionOptions) {
                switch (audioRecordingDirectionOption) {
                    case SURROUND_3D:
                        optionItems.add(surround3dOption);
                        break;
                    case REAR_RECEIVING:
                        optionItems.add(rearReceivingOption);
                        break;
                    case FRONT_RECEIVING:
                        optionItems.add(frontReceivingOption);
                        break;
                    case MIC_FOCUS:
                        optionItems.add(micFocusOption);
                        break;
                }
            }
        }
        return optionItems;
    }

    @Override
    public String getSelectedOptionText() {
        // While disabled, the not-supported string replaces the selected text regardless of the
        // selection.
        if (isEnabled())
            return super.getSelectedOptionText();
        else
            return getResources().getString(R.string.audio_recording_direction_not_support);
    }
}
