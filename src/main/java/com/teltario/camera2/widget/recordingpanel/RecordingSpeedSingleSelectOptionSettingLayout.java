/*
 * Turns the recording-speed values a camera feature offers into entries for a single-choice panel
 * titled with the recording-speed string. buildOptions maps each offered speed to one of four
 * preset entries, and each entry carries its own label string and icon.
 */
package com.teltario.camera2.widget.recordingpanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.RecordingSpeedFeature.RecordingSpeed;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.BaseSingleSelectionLayout.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class RecordingSpeedSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<RecordingSpeed> {
    /**
     * Shared by all instances, so every list that buildOptions returns holds these same objects
     * rather than new ones.
     */
    private static final OptionItem speed30xOption = new OptionItem(RecordingSpeed.SPEED_30X, R.string.time_lapse_recording_speed_30x_dnt, R.drawable.ic_recording_speed_30x);
    private static final OptionItem speed90xOption = new OptionItem(RecordingSpeed.SPEED_90X, R.string.time_lapse_recording_speed_90x_dnt, R.drawable.ic_recording_speed_90x);
    private static final OptionItem speed150xOption = new OptionItem(RecordingSpeed.SPEED_150X, R.string.time_lapse_recording_speed_150x_dnt, R.drawable.ic_recording_speed_150x);
    private static final OptionItem speed300xOption = new OptionItem(RecordingSpeed.SPEED_300X, R.string.time_lapse_recording_speed_300x_dnt, R.drawable.ic_recording_speed_300x);

    @Override
    protected int getTitleResId() {
        return R.string.recording_speed;
    }

    public RecordingSpeedSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public RecordingSpeedSingleSelectOptionSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingSpeedSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the order of the given array. A repeated speed adds the same entry twice, a speed
     * with no case here is skipped, and a null array gives an empty list.
     */
    @Override
    protected List<OptionItem<RecordingSpeed>> buildOptions(RecordingSpeed[] paramTypeOptions) {
        List<OptionItem<RecordingSpeed>> options = new ArrayList();
        if (paramTypeOptions != null) {
            for (RecordingSpeed paramType : paramTypeOptions) {
                switch (paramType) {
                    case SPEED_30X:
                        options.add(speed30xOption);
                        break;
                    case SPEED_90X:
                        options.add(speed90xOption);
                        break;
                    case SPEED_150X:
                        options.add(speed150xOption);
                        break;
                    case SPEED_300X:
                        options.add(speed300xOption);
                    default:
                        break;
                }
            }
        }
        return options;
    }
}
