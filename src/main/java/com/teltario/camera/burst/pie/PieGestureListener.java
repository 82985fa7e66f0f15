/*
 * Gesture callbacks for TouchGestureHandler that decide when to hand the touch stream to the pie
 * item. Either a long press or a mostly upward scroll can do this, but only while gestures are not
 * blocked and the item is not animating. The hand-over cancels both detectors with copies of the
 * stored down event, then replays that down event straight to the item through the overlay.
 */
package com.teltario.camera.burst.pie;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PieGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchGestureHandler handler;

    PieGestureListener(TouchGestureHandler touchGestureHandler) {
        this.handler = touchGestureHandler;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (!handler.gesturesBlocked && handler.item != null && !handler.item.isAnimating()) {
            handler.gestureDetector.onTouchEvent(TouchGestureHandler.cancelEvent(handler.downEvent));
            handler.scaleDetector.onTouchEvent(TouchGestureHandler.cancelEvent(handler.downEvent));
            handler.renderOverlay.directDispatchTouch(handler.downEvent, handler.item);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Returns false while the item is animating; otherwise the tap is consumed.
        if (!(handler.item == null || !handler.item.isAnimating())) {
            return false;
        }
        float px = e.getX();
        float py = e.getY();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are ignored while mMode is 2, the value onScaleBegin sets when a pinch starts.
        if (e1 != null && !handler.gesturesBlocked && handler.mMode != 2) {
            int offsetX = (int)(e1.getX() - e2.getX());
            // Offsets are start minus current, so an upward finger gives a positive offsetY. The
            // test needs |offsetX| below offsetY / 2: offsetY 50 passes with offsetX 20, since 40
            // < 50, but fails with offsetX 30, since 60 > 50.
            int offsetY = (int)(e1.getY() - e2.getY());
            // mostly vertical upward swipe
            if (offsetY > offsetX * 2 && offsetY > offsetX * -2 && handler.item != null && !handler.item.isAnimating()) {
                handler.gestureDetector.onTouchEvent(TouchGestureHandler.cancelEvent(handler.downEvent));
                handler.scaleDetector.onTouchEvent(TouchGestureHandler.cancelEvent(handler.downEvent));
                handler.renderOverlay.directDispatchTouch(handler.downEvent, handler.item);
                return true;
            }
        }
        return false;
    }
}
