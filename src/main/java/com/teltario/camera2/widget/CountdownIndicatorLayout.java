/*
 * Countdown overlay that shows a number and runs a timer for countdownTime seconds.
 * showCountdownNumber and notifyCountdownFinished are package-private entry points for each tick
 * and for the end. The finish path hides the view, cancels the timer and then tells the listener.
 * The number text is looked up in onFinishInflate, so startCountdown needs inflation done first.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import camera.app.core.media.CameraEventLogger;

import com.teltario.camera.R;

public class CountdownIndicatorLayout extends BaseLinearLayout {
    public static interface CountdownListener {
        public void onCountdownFinished();
    }

    private CountdownListener countdownListener;

    private CountdownTimer countdownTimer = null;

    private TextView countdownNumberText;
    private int countdownTime = 0;

    public CountdownIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        countdownTimer = new CountdownTimer();
    }

    final void showCountdownNumber(int second) {
        playCountdownTone(second);
        countdownNumberText.setText(String.valueOf(second));
    }

    private void playCountdownTone(int second) {
        // Counts of three seconds or less use sound 6 and higher counts use sound 5. A five-second
        // run plays 5, 5, then 6, 6, 6.
        if (second <= 3) {
            CameraEventLogger.getInstance().playSound(getContext(), 6);
        } else {
            CameraEventLogger.getInstance().playSound(getContext(), 5);
        }
    }

    final void notifyCountdownFinished() {
        hideCountdown();

        if (countdownListener != null)
            countdownListener.onCountdownFinished();
    }

    public void setCountdownListener(CountdownListener listener) {
        countdownListener = listener;
    }

    public boolean isTimerRunning() {
        if (countdownTimer != null){
            return countdownTimer.isRunning();
        }else {
            return false;
        }

    }

    public boolean hasCountdownTime() {
        return countdownTime != 0;
    }

    public void setCountdownTime(int seconds) {
        // Zero is accepted and makes hasCountdownTime return false; negative values throw.
        if (seconds >= 0) {
            countdownTime = seconds;
        } else {
            throw new IllegalArgumentException("must > 0");
        }
    }

    public void hideCountdown() {
        // INVISIBLE keeps the layout space. The timer is cancelled as well, so hiding stops any
        // running countdown.
        setVisibility(INVISIBLE);
        countdownTimer.cancel();
    }

    public void startCountdown() {
        // The full count shows at once, before the first tick arrives.
        countdownNumberText.setText(String.valueOf(countdownTime));
        setVisibility(VISIBLE);

        // Seconds become milliseconds, so 10 gives 10000.
        final long millisInFuture = countdownTime * 1000;
        if (countdownTimer != null) {
            countdownTimer.start(millisInFuture, new CountdownTickListener(this));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countdownNumberText = (TextView) findViewById(R.id.text_countdown_number);
    }
}
