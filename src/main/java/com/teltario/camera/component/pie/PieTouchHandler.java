/*
 * Routes raw touch events for the pie panel. handleTouch records each event and, on a down, resets
 * the mode and keeps a copy of the event. While the panel is open, every event goes to the
 * overlay; otherwise events go to a scale detector and a gesture detector whose listener may hand
 * the gesture to the panel. A starting pinch sets mode 2 and cancels the gesture detector.
 * setOverlay must run first, because both the open-panel path and the listener dispatch through
 * the overlay field.
 */
package com.teltario.camera.component.pie;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class PieTouchHandler implements
        ScaleGestureDetector.OnScaleGestureListener {
    private MotionEvent currentEvent;
    private GestureDetector.SimpleOnGestureListener mGestureListener = new PieGestureListener(this);
    boolean gestureBlocked;
    GestureDetector mGestureDetector;
    private PieListener mListener = null;
    private boolean mEnabled;
    /**
     * Set to 0 on each down and to 2 when a scale begins; PieGestureListener skips scrolling in
     * mode 2.
     */
    int mMode;
    BasePieRenderer mPanel;
    ScaleGestureDetector mScaleDetector;
    MotionEvent downEvent;
    RenderOverlay overlay;
    private boolean scaleLocked;

    public PieTouchHandler(Context context, PieListener listener,
            BasePieRenderer renderer) {
        this.mListener = listener;
        this.mPanel = renderer;
        this.mMode = 0;
        this.mScaleDetector = new ScaleGestureDetector(context, this);
        this.mEnabled = true;
        this.mGestureDetector = new GestureDetector(this.mGestureListener);
    }

    public final void setOverlay(RenderOverlay overlay) {
        this.overlay = overlay;
    }

    public final void resetScaleLock(boolean paramBoolean) {
        this.scaleLocked = false;
    }

    public final boolean isEnabled() {
        return this.mEnabled;
    }

    public final boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        if (mEnabled) {
            currentEvent = event;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMode = 0;
                // The previous copy is recycled before a new one is obtained, so at most one
                // pooled copy is held at a time.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                // The event is copied because the listener replays this down event later, after
                // the original has been dispatched.
                downEvent = MotionEvent.obtain(event);
            }
            // While the panel is open, the detectors see nothing and the overlay's answer is
            // returned. Otherwise the result stays false, whatever the detectors do.
            if (mPanel != null && mPanel.isOpen()) {
                handled = overlay.dispatchItemTouch(event, mPanel);
            } else {
                mScaleDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
            }
        }
        return handled;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if ((mPanel == null) || (!mPanel.isOpen())) {
            mMode = 2;
            // A cancel copy of the current event makes the gesture detector drop any pending long
            // press or scroll once a pinch starts.
            mGestureDetector.onTouchEvent(obtainCancelEvent(currentEvent));
            if (!scaleLocked) {
            }
        }
        // Returning false tells the detector not to continue this scale gesture.
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

    // Copy of the given event turned into ACTION_CANCEL.
    static MotionEvent obtainCancelEvent(MotionEvent event) {
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        return cancelEvent;
    }
}
