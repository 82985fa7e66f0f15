/*
 * Drives the recording status row: a state icon, an elapsed-time text and a resolution text, all
 * found in onFinishInflate. init() must run before startRecording, pauseRecording or
 * resumeRecording, because it loads the two icon drawables those methods apply. startRecording
 * clears the timing fields, stamps the start time and posts updateTimer. Pausing removes that
 * runnable and stamps the pause time. Resuming adds the paused interval to pausedDuration and
 * posts the runnable again. The timing fields, maxDuration and playbackTime are package-private,
 * and two formatters turn millisecond values into display strings.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.R;

import java.util.Locale;

public class RecordingIndicatorLayout extends BaseLinearLayout {

    private TextView resolution;
    /**
     * Defaults to 60 and is overwritten only by setResolution, together with resolutionHeight.
     */
    float resolutionWidth;
    float resolutionHeight;
    /**
     * Milliseconds per scaled second: setResolution stores scale × 1000, so 0.5f gives 500 and the
     * default 1000 matches a scale of 1.0.
     */
    int timeScale;
    private boolean showMillis;
    /**
     * Wall-clock milliseconds when the current recording started, or 0 after resetTimes.
     */
    long startTime;
    private long pauseTime;
    /**
     * Sum of every paused interval in this recording, grown by each resumeRecording call.
     */
    long pausedDuration;
    TextView playbackTime;
    /**
     * Zero means no limit; a positive value also makes formatElapsedTime use the short form
     * without fractions.
     */
    int maxDuration;
    private Drawable recordingDrawable;
    private Drawable pauseDrawable;
    private ImageView recordingStateIcon;
    /**
     * post and removeCallbacks are passed this same instance, which is why pausing and stopping
     * can cancel a pending run.
     */
    Runnable updateTimer;

    public RecordingIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resolutionWidth = 60;
        resolutionHeight = 60;
        timeScale = 1000;
        showMillis = false;
        startTime = 0;
        pauseTime = 0;
        pausedDuration = 0;
        maxDuration = 0;
        updateTimer = new RecordingTimeUpdater(this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        recordingStateIcon = findViewById(R.id.recording_state_icon);
        playbackTime = findViewById(R.id.text_playback_time);
        resolution = findViewById(R.id.text_resolution);
    }

    private void resetTimes() {
        startTime = 0;
        pauseTime = 0;
        pausedDuration = 0;
    }

    /**
     * Drawables stay null until this runs, and setting a null drawable would leave the state icon
     * blank.
     */
    public void init() {
        Resources resources = getContext().getResources();
        recordingDrawable = resources.getDrawable(R.drawable.ic_recording_state_recording, null);
        pauseDrawable = resources.getDrawable(R.drawable.ic_recording_state_pause, null);
    }

    public void startRecording(int in_maxDuration) {
        maxDuration = in_maxDuration;
        // The icon is hidden but not GONE, so blinkIcon can toggle it and the row's layout does
        // not shift.
        recordingStateIcon.setVisibility(INVISIBLE);
        recordingStateIcon.setImageDrawable(recordingDrawable);
        // Clearing the fields first makes pausedDuration start at zero for the new recording
        // before startTime is stamped.
        resetTimes();
        startTime = System.currentTimeMillis();
        // Queues the runnable on this view's message queue, so it runs on the UI thread.
        post(updateTimer);
    }

    public void pauseRecording() {
        // With the timer callbacks removed, the pause icon stays shown.
        recordingStateIcon.setVisibility(VISIBLE);
        recordingStateIcon.setImageDrawable(pauseDrawable);
        pauseTime = System.currentTimeMillis();
        removeCallbacks(updateTimer);
    }

    public void resumeRecording() {
        recordingStateIcon.setVisibility(INVISIBLE);
        recordingStateIcon.setImageDrawable(recordingDrawable);
        // Relies on pauseRecording having stamped pauseTime in this recording; e.g. a pause at
        // 10000 and a resume at 13500 add 3500 ms.
        pausedDuration += System.currentTimeMillis() - pauseTime;
        post(updateTimer);
    }

    public void stopRecording() {
        recordingStateIcon.setVisibility(INVISIBLE);
        removeCallbacks(updateTimer);
    }

    /**
     * Flips the icon between VISIBLE and INVISIBLE only, so an icon set to GONE elsewhere stays
     * GONE.
     */
    final void blinkIcon() {
        if (recordingStateIcon.getVisibility() == View.VISIBLE) {
            recordingStateIcon.setVisibility(View.INVISIBLE);
        } else if (recordingStateIcon.getVisibility() == View.INVISIBLE) {
            recordingStateIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits milliseconds into h/m/s. Tracing 3725430: totalSeconds 3725, hours 1, minutes 2,
     * seconds 5. With maxDuration > 0 this gives "01:02:05"; with showMillis it gives
     * "01:02:05.43"; otherwise it also gives "01:02:05". Under an hour, the maxDuration form drops
     * the hours (65000 → "01:05"), while the plain form keeps them ("00:01:05"). Locale.US keeps
     * ASCII digits whatever the device locale.
     */
    final String formatElapsedTime(long time) {
        String formatted;

        long totalSeconds = time / 1000;

        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) (totalSeconds % 3600 / 60);
        int seconds = (int) (totalSeconds % 60);

        // A set limit takes precedence over showMillis, so hundredths never appear while recording
        // against a maximum.
        if (maxDuration > 0) {
            if (hours > 0) {
                formatted = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                formatted = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            }
        } else if (showMillis) {
            // Truncated, not rounded: 999 ms gives 99.
            int hundredths = (int) (time % 1000 / 10);
            if (hours > 0) {
                formatted = String.format(Locale.US, "%02d:%02d:%02d.%02d", hours, minutes, seconds, hundredths);
            } else {
                formatted = String.format(Locale.US, "%02d:%02d.%02d", minutes, seconds, hundredths);
            }
        } else {
            formatted = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return formatted;
    }

    /**
     * Builds the "/limit" suffix: 90000 gives "/01:30" and 3600000 gives "/01:00:00". Zero or
     * negative input gives an empty string, so no suffix is shown when there is no limit.
     */
    final String formatTotalTime(int timeMillis) {
        int totalSeconds = (int) (timeMillis / 1000);

        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        if (timeMillis > 0) {
            String formattedString;
            if (hours > 0) {
                formattedString = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                formattedString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            }
            return "/" + formattedString;
        } else {
            return "";
        }
    }

    public void setResolution(String resolutionText, float resolutionWidth, float resolutionHeight, boolean showMillis) {
        // Uses a time scale of 1.0, which stores timeScale as 1000.
        setResolution(resolutionText, resolutionWidth, resolutionHeight, showMillis, 1.0f);
    }

    public void setResolution(String resolutionText, float resolutionWidth, float resolutionHeight, boolean showMillis, float timeScale) {
        resolution.setText(resolutionText);
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        this.showMillis = showMillis;
        // The cast truncates, e.g. 0.3333f becomes 333.
        this.timeScale = (int) (timeScale * 1000);
    }
}
