/*
 * Routes the touch stream for the burst pie. While the pie item is open, every event goes straight
 * to the item through the RenderOverlay. Otherwise events feed a scale detector and a gesture
 * detector, and that detector's PieGestureListener may hand the gesture to the item. The handler
 * keeps a copy of each down event for that replay, plus the current event so a starting pinch can
 * cancel the gesture detector. setOverlay must be called before any event reaches the open item or
 * triggers a hand-over.
 */
package com.teltario.camera.burst.pie;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class TouchGestureHandler implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Reset to 0 on each down and set to 2 when a pinch begins on a closed item;
     * PieGestureListener ignores scrolls while it is 2.
     */
    int mMode;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    PieItem2 item;
    private PieCallback callback;
    private boolean mEnabled;
    private boolean scaleInProgress;
    private MotionEvent currentEvent;
    /**
     * When true, PieGestureListener ignores long presses and scrolls.
     */
    boolean gesturesBlocked;
    /**
     * A private copy of the latest down event, replaced on every down; it is what gets replayed to
     * the item.
     */
    MotionEvent downEvent;
    RenderOverlay renderOverlay;
    private GestureDetector.SimpleOnGestureListener gestureListener = new PieGestureListener(this);

    public TouchGestureHandler(Context context, PieCallback callback, PieItem2 mBurstButtonMenu) {
        this.callback = callback;
        item = mBurstButtonMenu;
        mMode = 0;
        scaleDetector = new ScaleGestureDetector(context, this);
        mEnabled = true;
        gestureDetector = new GestureDetector(gestureListener);
    }

    public final void setOverlay(RenderOverlay overlay) {
        this.renderOverlay = overlay;
    }

    public final void resetScaleState(boolean aLotMoreGestureEvents) {
        scaleInProgress = false;
    }

    public final boolean isEnabled() {
        return mEnabled;
    }

    public final boolean handleTouch(MotionEvent motionEvent) {
        boolean handled = false;
        // While disabled, events are dropped and false is returned.
        if (mEnabled) {
            currentEvent = motionEvent;
            switch (motionEvent.getActionMasked()) {
                case 0: {
                    mMode = 0;
                    // The previous copy is recycled before the new one is obtained, so each down
                    // keeps only one copy alive.
                    if (downEvent != null) {
                        downEvent.recycle();
                    }
                    downEvent = MotionEvent.obtain(motionEvent);
                    break;
                }
            }
            // Only direct dispatch to the open item can report handled; the detector path always
            // leaves the result false.
            if (item != null && item.isOpen()) {
                handled = renderOverlay.directDispatchTouch(motionEvent, item);
            } else {
                scaleDetector.onTouchEvent(motionEvent);
                gestureDetector.onTouchEvent(motionEvent);
            }
        }
        return handled;
    }

    // Copy of the event turned into ACTION_CANCEL
    static MotionEvent cancelEvent(MotionEvent motionEvent) {
        // MotionEvent.obtain copies the event, so the stored down event itself keeps its original
        // action.
        MotionEvent newE = MotionEvent.obtain(motionEvent);
        newE.setAction(3);
        return newE;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // A pinch counts only while the item is closed. Setting mode 2 and cancelling the gesture
        // detector stops a long press or scroll firing mid-pinch. Returning false tells
        // ScaleGestureDetector not to continue with this gesture.
        if (item == null || !item.isOpen()) {
            mMode = 2;
            gestureDetector.onTouchEvent(TouchGestureHandler.cancelEvent(currentEvent));
            if (!scaleInProgress) {
                // empty if block
            }
        }
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

}
