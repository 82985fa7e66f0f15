package com.teltario.camera.component.pie;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PieGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PieTouchHandler mTouchHandler;

    PieGestureListener(PieTouchHandler paramPieTouchHandler) {
        this.mTouchHandler = paramPieTouchHandler;
    }

    @Override
    public final void onLongPress(MotionEvent paramMotionEvent) {
        // Both detectors first get a cancel built from the saved down event so they drop this
        // gesture. Then the down event goes to the overlay, which takes over from there.
        if ((!this.mTouchHandler.gestureBlocked)
                && (this.mTouchHandler.mPanel != null)
                && (!this.mTouchHandler.mPanel.isLocked())) {
            mTouchHandler.mGestureDetector.onTouchEvent(
                    PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
            mTouchHandler.mScaleDetector.onTouchEvent(
                    PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
            mTouchHandler.overlay.dispatchItemTouch(this.mTouchHandler.downEvent,
                    this.mTouchHandler.mPanel);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // A locked panel reports the tap as unhandled.
        if ((this.mTouchHandler.mPanel != null) && (this.mTouchHandler.mPanel.isLocked()))
            return false;
        event.getX();
        event.getY();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        boolean result = false;
        // The detector can report a null start event; that case is skipped.
        if (paramMotionEvent1 != null && !this.mTouchHandler.gestureBlocked) {
            if (this.mTouchHandler.mMode != 2) {
                // Offsets are start minus current, so j is positive when the finger moved up the
                // screen.
                int i = (int) (paramMotionEvent1.getX() - paramMotionEvent2.getX());
                int j = (int) (paramMotionEvent1.getY() - paramMotionEvent2.getY());
                // Passes only when the drag is mostly upward, with |i| < j/2. Moving 100 px up and
                // 40 px sideways passes; 100 up and 60 sideways does not.
                if ((j > i * 2) && (j > i * -2)
                        && (this.mTouchHandler.mPanel != null)
                        && (!this.mTouchHandler.mPanel.isLocked())) {
                    mTouchHandler.mGestureDetector.onTouchEvent(
                            PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
                    mTouchHandler.mScaleDetector.onTouchEvent(
                            PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
                    mTouchHandler.overlay.dispatchItemTouch(this.mTouchHandler.downEvent,
                            this.mTouchHandler.mPanel);
                    result = true;
                }
            }
        }
        return result;
    }
}
