/*
 * Makes an option button blink by skipping its drawing on alternate ticks. startBlink schedules a
 * BlinkTask on a Timer every 500 ms. The task posts to BlinkHandler, which increments blinkCount
 * and invalidates the button, and onDraw draws only on odd counts while blinking. stopBlink
 * cancels the timer and resets the state.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

// ------------------------------------------------------------------------------------------
// Image&Text button with auto-blinking
// ------------------------------------------------------------------------------------------
public final class BlinkingImageTextButton extends OptionImageTextButton {
    @Override
    protected final void onDraw(
            Canvas canvas) {
        // Count 0 hides, 1 shows and 2 hides again, so each state lasts one 500 ms period.
        if (!blinking) {
            super.onDraw(canvas);
        } else if (blinkCount % 2 != 0) {
            super.onDraw(canvas);
        }
    }


    // Start blinking button.
    public final void startBlink() {
        if (!blinking) {
            if (blinkTimer == null) {
                blinkTimer = new Timer();
            }

            if (blinkTask == null) {
                blinkTask = new BlinkTask(this);
            }

            blinkTimer.schedule(
                    blinkTask, 0L, (long) 500);
            blinking = true;
        }

    }


    // Stop blinking button.
    public final void stopBlink() {
        if (blinking) {
            if (blinkTimer != null) {
                // A cancelled Timer and an already scheduled TimerTask cannot be scheduled again,
                // so both are dropped here and recreated by the next startBlink.
                blinkTimer.cancel();
            }

            blinkTimer = null;
            blinkTask = null;
            blinkCount = 0L;
            blinking = false;
        }

    }


    // Check blinking
    public final boolean isBlinking() {
        return blinking;
    }


    // constructor
    public BlinkingImageTextButton(
            Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // number of blink ticks; the button is drawn on odd ticks
    protected long blinkCount = 0L;
    protected Timer blinkTimer = null;
    // blinking state
    private boolean blinking = false;
    // blinking task and handler
    private TimerTask blinkTask = null;
    /**
     * Created with the Looper of the thread that constructs the button; BlinkTask posts here so
     * the counter update and invalidate run on that thread.
     */
    Handler mHandler = new BlinkHandler(this);
}
