/*
 * Option button that reports clicks and long presses through a PanelButtonListener and tracks with
 * a two-value press state whether a long press has fired. longPressRunnable acts only while the
 * state is IDLE and moves it to LONG_PRESS, so only one long-press callback fires until clearState
 * or reset returns the state to IDLE. Touch handling is passed to a listener built with this
 * button, which init installs.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

public class QuickAngleShootingPanelButton extends OptionButton {

    public static interface PanelButtonListener {
        void onClicked();
        void onLongPressed();
    }
    private PanelButtonListener listener;

    enum PressState {IDLE, LONG_PRESS}

    /**
     * System long-press timeout in milliseconds, read once when the button is constructed.
     */
    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    PressState mState = PressState.IDLE;

    public QuickAngleShootingPanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void triggerLongPress() {
        mState = PressState.LONG_PRESS;
        if (listener != null)
            listener.onLongPressed();
    }

    /**
     * Returns to IDLE and cancels any pending long press, so one that was already scheduled cannot
     * fire after the reset.
     */
    final void reset() {
        clearState();
        removeCallbacks(longPressRunnable);
    }

    final void notifyClicked() {
        if (listener != null) listener.onClicked();
    }

    public void clearState() {
        mState = PressState.IDLE;
    }

    public PressState getState() {
        return mState;
    }

    Runnable longPressRunnable =  ()-> {
        if( mState == PressState.IDLE ) {
            triggerLongPress();
        }
    };

    public void init() {
        setOnTouchListener( touchListener );
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling cancels a pending long press but leaves mState as it was.
        if (!enabled)
            removeCallbacks(longPressRunnable);
    }

    public void setQuickAngleShootingPanelButtonListener(PanelButtonListener listener) {
        // Passing null clears the listener, so clicks and long presses are then dropped.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    private OnTouchListener touchListener = new PanelButtonTouchListener(this);
}
