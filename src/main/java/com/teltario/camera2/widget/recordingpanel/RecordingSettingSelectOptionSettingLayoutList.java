/*
 * Hosts the recording panel where the user picks a recording speed and a video length and sees the
 * length of the resulting clip. bind must run first. It looks up the two selection layouts and the
 * duration text, fills each layout from the matching camera feature and the current camera state,
 * and hides a layout whose feature is absent. Choices made in either layout reach the stored
 * lambda listeners, which pass them on to the single RecordingSettingListener. That listener must
 * be set before show or hide do anything, and updateDurationText lets the duration line be
 * refreshed with new values after bind.
 */
package com.teltario.camera2.widget.recordingpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.camera.core.feature.CameraFeature;
import app.camera.core.feature.RecordingSpeedFeature;
import app.camera.core.feature.VideoLengthFeature;
import app.camera.core.settings.CameraSettings;
import app.camera.core.state.CameraState;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseSingleSelectionLayout;
import com.teltario.camera2.widget.EffectiveButtonClickListener;
import com.teltario.camera2.widget.OptionLayoutListBase;

import java.util.Locale;

public class RecordingSettingSelectOptionSettingLayoutList extends OptionLayoutListBase {
    /**
     * These child views are found in bind and stay null until then, so every method that uses them
     * checks for null first.
     */
    private RecordingSpeedSingleSelectOptionSettingLayout speedLayout;
    private ControllableVideoLengthSingleSelectOptionSettingLayout videoLengthLayout;
    private RecordingSettingListener listListener;
    private TextView durationText;

    /**
     * Kept as fields so that each bind registers the same listener objects. They only forward the
     * chosen value to the panel listener, if one is set.
     */
    private BaseSingleSelectionLayout.OptionSelectedListener<RecordingSpeedFeature.RecordingSpeed> speedOptionListener
            = paramType -> onSpeedOptionSelected(paramType);
    private BaseSingleSelectionLayout.OptionSelectedListener<VideoLengthFeature.VideoLength> videoLengthOptionListener
            = paramType -> onVideoLengthOptionSelected(paramType);

    /**
     * A field initializer, so it runs during construction, after the View superclass constructor
     * has made resources available.
     */
    private final String unlimitedText = getResources().getString(R.string.time_unlimited);

    public RecordingSettingSelectOptionSettingLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns an empty string when either value is missing, which blanks the duration line.
     * Milliseconds are cut to whole seconds before they are multiplied by the speed multiplier.
     */
    private String formatDuration(RecordingSpeedFeature.RecordingSpeed speed, VideoLengthFeature.VideoLength length) {
        if (speed == null || length == null) {
            return "";
        } else {
            String duration;
            if (length != null && length == VideoLengthFeature.VideoLength.UNLIMITED) {
                duration = unlimitedText;
            } else {
                // Resulting video duration in seconds: speed multiplier times the recording length
                int videoDuration = speed.getMultiplier() * (length.getMillisecond() / 1000);
                // Splits the total seconds into hours, minutes and seconds. For example, a
                // multiplier of 300 and a 30-second length give 9000 seconds: that is 2 hours,
                // leaving 1800 seconds, which is 30 minutes and 0 seconds, so the text is
                // "02:30:00". Locale.US keeps ASCII digits whatever the device locale.
                int hour = videoDuration / 3600;
                videoDuration = videoDuration - hour * 3600;
                int minutes = videoDuration / 60;
                videoDuration = videoDuration - minutes * 60;
                duration = String.format(Locale.US, "%02d:%02d:%02d", hour, minutes, videoDuration);
            }
            return duration;
        }
    }

    /**
     * Calls init() before any view lookup. The offered options come from cameraSettings, while the
     * speed and length shown as selected come from cameraState.
     */
    public void bind(CameraState cameraState, CameraSettings cameraSettings) {
        init();
        speedLayout = (RecordingSpeedSingleSelectOptionSettingLayout) findViewById(R.id.recording_speed_single_select_option_layout);
        videoLengthLayout = (ControllableVideoLengthSingleSelectOptionSettingLayout) findViewById(R.id.controllable_video_length_single_select_option_layout);
        durationText = (TextView) findViewById(R.id.recording_duration_text);

        updateSpeedLayout(cameraState, cameraSettings);
        updateVideoLengthLayout(cameraState, cameraSettings);
        updateDurationText(cameraState.getRecordingSpeed(), cameraState.getVideoLength());
    }

    /**
     * Returns true only when it actually hid the panel. With no listener set, or with the panel
     * already not visible, it does nothing and returns false.
     */
    public boolean hide() {
        boolean hidden = false;
        if (listListener != null && isPanelVisible()) {
            setVisibility(GONE);
            listListener.onHide();
            hidden = true;
        }
        return hidden;
    }

    public void onSpeedOptionSelected(RecordingSpeedFeature.RecordingSpeed speed) {
        if (listListener != null) {
            listListener.onSpeedSelected(speed);
        }
    }

    public void onVideoLengthOptionSelected(VideoLengthFeature.VideoLength length) {
        if (listListener != null) {
            listListener.onVideoLengthSelected(length);
        }
    }

    /**
     * Has effect only after bind, because the layouts are null before it, and a listener passed
     * earlier is not kept.
     */
    public void setEffectiveButtonClickListener(EffectiveButtonClickListener listener) {
        if (speedLayout != null) {
            speedLayout.setEffectiveButtonClickListener(listener);
        }
        if (videoLengthLayout != null) {
            videoLengthLayout.setEffectiveButtonClickListener(listener);
        }
    }

    /**
     * A null listener is accepted and stops show, hide and the forwarding of selections.
     */
    public void setRecordingSelectOptionSettingLayoutListListener(RecordingSettingListener listener) {
        if (listListener != listener) {
            listListener = listener;
        }
    }

    /**
     * Like hide, it does nothing without a listener, and onShow fires only when the panel actually
     * changes to visible.
     */
    public void show() {
        if (listListener != null && !isPanelVisible()) {
            setVisibility(View.VISIBLE);
            listListener.onShow();
        }
    }

    public void updateDurationText(RecordingSpeedFeature.RecordingSpeed speed, VideoLengthFeature.VideoLength length) {
        if (durationText != null) {
            durationText.setText(formatDuration(speed, length));
        }
    }

    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * If the feature is present but getFeature gives null, the layout's options and visibility are
     * left as they were. A present feature makes the layout visible but may leave it disabled,
     * following the feature's enabled flag.
     */
    private void updateVideoLengthLayout(CameraState cameraState, CameraSettings cameraSettings) {
        if (videoLengthLayout != null) {
            if (cameraSettings.hasFeature(CameraFeature.CameraFeatureKey.CONTROLLABLE_VIDEO_LENGTH_FEATURE)) {
                VideoLengthFeature videoLengthFeature = (VideoLengthFeature) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.CONTROLLABLE_VIDEO_LENGTH_FEATURE);
                if (videoLengthFeature != null) {
                    VideoLengthFeature.VideoLength[] videoLengthOptions = videoLengthFeature.getOptions();
                    videoLengthLayout.setOptions(cameraState.getVideoLength(), videoLengthOptions);
                    videoLengthLayout.setSingleSelectedOptionListener(videoLengthOptionListener);
                    videoLengthLayout.setVisibility(VISIBLE);
                    videoLengthLayout.setEnabled(videoLengthFeature.isEnabled());
                }
            } else {
                videoLengthLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Works the same way as updateVideoLengthLayout, but for the recording speed feature and the
     * speed layout.
     */
    private void updateSpeedLayout(CameraState cameraState, CameraSettings cameraSettings) {
        if (speedLayout != null) {
            if (cameraSettings.hasFeature(CameraFeature.CameraFeatureKey.RECORDING_SPEED_FEATURE)) {
                RecordingSpeedFeature recordingSpeedFeature = (RecordingSpeedFeature) cameraSettings.getFeature(CameraFeature.CameraFeatureKey.RECORDING_SPEED_FEATURE);
                if (recordingSpeedFeature != null) {
                    RecordingSpeedFeature.RecordingSpeed[] recordingSpeedOptions = recordingSpeedFeature.getOptions();
                    speedLayout.setOptions(cameraState.getRecordingSpeed(), recordingSpeedOptions);
                    speedLayout.setSingleSelectedOptionListener(speedOptionListener);
                    speedLayout.setVisibility(VISIBLE);
                    speedLayout.setEnabled(recordingSpeedFeature.isEnabled());
                }
            } else {
                speedLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Implemented by the panel's owner, which receives the panel's visibility changes and each
     * option chosen in either layout.
     */
    public interface RecordingSettingListener {
        void onShow();

        void onHide();

        void onSpeedSelected(RecordingSpeedFeature.RecordingSpeed speed);

        void onVideoLengthSelected(VideoLengthFeature.VideoLength videoLengthSelected);
    }
}
