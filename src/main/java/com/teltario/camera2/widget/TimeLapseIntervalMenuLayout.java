/*
 * A sub-menu of three time-lapse interval option buttons. resetOptions hides and deselects every
 * button. updateForMode then reveals only the intervals the mode's time-lapse feature supports and
 * selects the one stored in the capture state. onFinishInflate must find the buttons before init
 * attaches one shared click handler to all three. The outside receiver for a chosen interval is
 * held separately in clickListener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.TimeLapseFeature;
import camera.app.core.mode.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class TimeLapseIntervalMenuLayout extends MenuLayout {
    private static String TAG;
    OptionButton interval1000msButton;
    OptionButton interval3000msButton;
    OptionButton interval5000msButton;
    /**
     * Receives the chosen interval; null until setOnTimeLapseIntervalClickListener is called.
     */
    IntervalClickListener clickListener;

    public interface IntervalClickListener {
        void onIntervalSelected(TimeLapseFeature.TimeLapseInterval interval);
    }

    static {
        TAG = "TimeLapseIntervalMenuLayout";
    }

    public TimeLapseIntervalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.clickListener = null;
    }

    @Override
    protected void resetOptions() {
        // Hiding all three here matters because updateForMode only ever turns buttons on and
        // selects them. Without this step, buttons from a previous mode would stay visible or
        // selected.
        this.interval1000msButton.setSelected(false);
        this.interval3000msButton.setSelected(false);
        this.interval5000msButton.setSelected(false);
        this.interval1000msButton.setVisibility(View.GONE);
        this.interval3000msButton.setVisibility(View.GONE);
        this.interval5000msButton.setVisibility(View.GONE);
    }

    public void init() {
        // One listener instance, built around this layout, serves all three buttons.
        OnClickListener onClickListener = new TimeLapseIntervalButtonListener(this);
        this.interval1000msButton.setOnClickListener(onClickListener);
        this.interval3000msButton.setOnClickListener(onClickListener);
        this.interval5000msButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.interval1000msButton = (OptionButton) findViewById(R.id.button_time_lapse_interval_1000ms);
        this.interval3000msButton = (OptionButton) findViewById(R.id.button_time_lapse_interval_3000ms);
        this.interval5000msButton = (OptionButton) findViewById(R.id.button_time_lapse_interval_5000ms);
    }

    public void setOnTimeLapseIntervalClickListener(IntervalClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void updateForMode(FeatureSet lastFeatureSet, CaptureState currentState) {
        // currentState is read before any null check, so it must not be null; lastFeatureSet may
        // be.
        TimeLapseFeature.TimeLapseInterval lastTimeLapseInterval = currentState.getTimeLapseInterval();
        TimeLapseFeature timeLapseFeature = null;
        if (lastFeatureSet != null) {
            timeLapseFeature = (TimeLapseFeature) lastFeatureSet.getFeature(FeatureKeys.FeatureId.TIME_LAPSE_FEATURE);
        }
        if (timeLapseFeature != null) {
            // Example: the feature supports INTERVAL_1000MS and INTERVAL_5000MS, and the state
            // holds INTERVAL_5000MS. The first button becomes visible but unselected, the third
            // becomes visible and selected, and the middle one stays as resetOptions left it.
            for (TimeLapseFeature.TimeLapseInterval interval : timeLapseFeature.getSupportedIntervals()) {
                switch (interval) {
                    case INTERVAL_1000MS:
                        this.interval1000msButton.setVisibility(View.VISIBLE);
                        if (interval == lastTimeLapseInterval) {
                            this.interval1000msButton.setSelected(true);
                            break;
                        }
                        break;
                    case INTERVAL_3000MS:
                        this.interval3000msButton.setVisibility(View.VISIBLE);
                        if (interval == lastTimeLapseInterval) {
                            this.interval3000msButton.setSelected(true);
                            break;
                        }
                        break;
                    case INTERVAL_5000MS:
                        this.interval5000msButton.setVisibility(View.VISIBLE);
                        if (interval == lastTimeLapseInterval) {
                            this.interval5000msButton.setSelected(true);
                            break;
                        }
                        break;
                    // Intervals without a matching button are skipped.
                    default:
                        break;
                }
            }
            return;
        }
        // Reached when there is no feature set or it lacks the time-lapse feature; the buttons are
        // left untouched.
        DebugLog.e(TAG, "SHOULD NOT set time lapse interval sub menu if current mode NOT  include time lapse feature");
    }

    @Override
    public void setButtonsState(int orientation, boolean isVideoMode) {
        this.interval1000msButton.onOrientationChanged(orientation, isVideoMode);
        this.interval3000msButton.onOrientationChanged(orientation, isVideoMode);
        this.interval5000msButton.onOrientationChanged(orientation, isVideoMode);
    }
}
