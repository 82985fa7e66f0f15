/*
 * Turns gestures on a ListMenuLayoutHorizontal into layout actions. Drags scroll it directly,
 * flings start its scroll runnable, taps go to handleTouchUp, and show-press highlights the item
 * under the finger. Scrolling and flinging act only while the layout is scrollable, and a drag
 * cancels any pressed item.
 */
package com.teltario.camera.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

// ListMenuLayoutHorizontal Gesture Listener
// ------------------------------------------------------------------------------------------
//  Description: Detect horizontal scrolling event and handling the button pressed event
// ------------------------------------------------------------------------------------------
public class ListMenuGestureListener extends GestureDetector.SimpleOnGestureListener {
    protected ListMenuGestureListener(
            ListMenuLayoutHorizontal layout) {
        super();
        this.layout = layout;
    }


    @Override
    public boolean onDown(MotionEvent e) {

        layout.touchTracker.addMovement(e);

        // Returning true makes the detector report the down event as handled.
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        boolean consumed = false;

        if (layout.scrollable) {
            consumed = true;

            layout.setPressedItem(null, -1);
            // distanceX is the previous x minus the current x, so dragging the finger 20 px left
            // gives 20 and raises mScrollX by 20.
            layout.scrollToX(
                    layout.mScrollX + (int) distanceX, false);

            if (layout.touchTracker != null) {
                layout.touchTracker.addMovement(e2);
            }

        } else {
            if (layout.pressedItem != null) {
                layout.setPressedItem(null, -1);
            }
        }

        return consumed;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        boolean consumed = false;

        if (layout.scrollable) {
            consumed = true;

            layout.flinging = true;

            if (layout.scrollRunnable.isScrolling()) {
                layout.scrollRunnable.stopScrolling();
            }

            // Velocity is negated to match onScroll's direction: a rightward fling of 1200 px/s
            // starts the runnable with -1200.
            layout.scrollRunnable.start(-(int) velocityX);
        }

        return consumed;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return layout.handleTouchUp(e);
    }


    @Override
    public void onShowPress(MotionEvent e) {

        if (layout.scrollable) {
            // These item types are hit-tested by both coordinates; others are hit-tested by x
            // alone.
            if (layout.pressedItem instanceof BarMenuItem ||
                    layout.pressedItem instanceof RotatableItem) {
                layout.pressAt(
                        (int) e.getX(), (int) e.getY());
            } else {
                layout.pressAtX((int) e.getX());
            }
        }
    }

    final ListMenuLayoutHorizontal layout;
}
