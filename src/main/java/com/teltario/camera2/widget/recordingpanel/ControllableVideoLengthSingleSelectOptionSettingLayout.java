/*
 * Turns the video-length values a camera feature offers into entries for a single-choice panel,
 * and supplies the label for the current choice. buildOptions maps each offered value to one of
 * four preset entries. getSelectedOptionText builds the label for a timed length from its
 * millisecond count, while the unlimited choice keeps the base class's text.
 */
package com.teltario.camera2.widget.recordingpanel;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.feature.VideoLengthFeature.VideoLength;
import app.camera.core.util.TimeFormatter;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.BaseSingleSelectionLayout.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class ControllableVideoLengthSingleSelectOptionSettingLayout extends BaseSingleSelectionLayout<VideoLength> {
    /**
     * There is one preset entry per supported length, and each is shared by every instance and by
     * every list that buildOptions returns. The timed entries pass 0 where the unlimited entry
     * passes a string resource, because their label is built from the length itself in
     * getSelectedOptionText.
     */
    private static final OptionItem fifteenSecondOption = new OptionItem(VideoLength.FIFTEEN_SECOND, 0, R.drawable.ic_controllable_video_length_15s);
    private static final OptionItem twentySecondOption = new OptionItem(VideoLength.TWENTY_SECOND, 0, R.drawable.ic_controllable_video_length_20s);
    private static final OptionItem thirtySecondOption = new OptionItem(VideoLength.THIRTY_SECOND, 0, R.drawable.ic_controllable_video_length_30s);
    private static final OptionItem unlimitedOption = new OptionItem(VideoLength.UNLIMITED, R.string.time_unlimited, R.drawable.ic_controllable_video_length_unlimited);

    @Override
    protected int getTitleResId() {
        return R.string.video_length;
    }

    public ControllableVideoLengthSingleSelectOptionSettingLayout(Context context) {
        super(context);
    }

    public ControllableVideoLengthSingleSelectOptionSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllableVideoLengthSingleSelectOptionSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the order of the given array. A repeated value adds the same entry twice, a value with
     * no case here is skipped, and a null array gives an empty list.
     */
    @Override
    protected List<OptionItem<VideoLength>> buildOptions(VideoLength[] paramTypeOptions) {
        List<OptionItem<VideoLength>> options = new ArrayList();
        if (paramTypeOptions != null) {
            for (VideoLength paramType : paramTypeOptions) {
                switch (paramType) {
                    case FIFTEEN_SECOND:
                        options.add(fifteenSecondOption);
                        break;
                    case TWENTY_SECOND:
                        options.add(twentySecondOption);
                        break;
                    case THIRTY_SECOND:
                        options.add(thirtySecondOption);
                        break;
                    case UNLIMITED:
                        options.add(unlimitedOption);
                        break;
                    default:
                        break;
                }
            }
        }
        return options;
    }

    /**
     * A timed choice such as the thirty-second entry is labelled with TimeFormatter output for its
     * millisecond count, so the text does not depend on a string resource in the option entry.
     */
    @Override
    public String getSelectedOptionText() {
        VideoLength videoLength = getSelectedOption();
        if (videoLength == VideoLength.UNLIMITED) {
            return super.getSelectedOptionText();
        } else {
            return TimeFormatter.format(getContext(), videoLength.getMillisecond(), 0);
        }
    }
}
