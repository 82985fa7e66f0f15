/*
 * Gesture callbacks for PieTouchHandler that read and drive the handler's package fields. A long
 * press or a mostly upward scroll hands the handler's saved down event to its panel through the
 * overlay. Before that, cancel copies go to both detectors so they drop the gesture in progress.
 * Both paths need gestures unblocked and the panel present and unlocked. Scroll also stays
 * inactive in mode 2, which onScaleBegin sets when a pinch starts.
 */
package com.teltario.camera.component.pie;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PieGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PieTouchHandler mTouchHandler;

    PieGestureListener(PieTouchHandler touchHandler) {
        this.mTouchHandler = touchHandler;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if ((!this.mTouchHandler.gestureBlocked)
                && (this.mTouchHandler.mPanel != null)
                && (!this.mTouchHandler.mPanel.isLocked())) {
            // Both detectors are cancelled first, so neither keeps tracking the gesture now passed
            // to the panel. The panel gets the original down event, not the long-press event.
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
        // A locked panel takes no taps; any other single tap up reports handled.
        if ((this.mTouchHandler.mPanel != null) && (this.mTouchHandler.mPanel.isLocked()))
            return false;
        event.getX();
        event.getY();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1,
            MotionEvent e2, float distanceX, float distanceY) {
        boolean result = false;
        // e1 is the gesture's first down event and may be null. Mode 2 marks a scale in progress,
        // so scrolling is ignored then.
        if (e1 != null && !this.mTouchHandler.gestureBlocked) {
            if (this.mTouchHandler.mMode != 2) {
                // Offsets are start minus current, so offsetY is positive when the finger moved up the
                // screen.
                int offsetX = (int) (e1.getX() - e2.getX());
                int offsetY = (int) (e1.getY() - e2.getY());
                // Passes only when the drag is mostly upward, with |offsetX| < offsetY/2. Moving 100 px up and
                // 40 px sideways passes; 100 up and 60 sideways does not.
                if ((offsetY > offsetX * 2) && (offsetY > offsetX * -2)
                        && (this.mTouchHandler.mPanel != null)
                        && (!this.mTouchHandler.mPanel.isLocked())) {
                    mTouchHandler.mGestureDetector.onTouchEvent(
                            PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
                    mTouchHandler.mScaleDetector.onTouchEvent(
                            PieTouchHandler.obtainCancelEvent(this.mTouchHandler.downEvent));
                    mTouchHandler.overlay.dispatchItemTouch(this.mTouchHandler.downEvent,
                            this.mTouchHandler.mPanel);
                    // True only when the panel took over the gesture; other scrolls report
                    // unhandled.
                    result = true;
                }
            }
        }
        return result;
    }
}
