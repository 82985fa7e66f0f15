/*
 * Variant for ListModeMenuLayout. Its drag handling scrolls the mode layout like the parent does,
 * but leaves a pressed item alone when the layout cannot scroll. Fling, tap and show-press come
 * from the parent.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;

//ListModeMenuLayout Gesture Listener
//---------------------------------------------------------------------
// Description: Detect horizontal scrolling event
//---------------------------------------------------------------------
/* package */
final class ListModeGestureListener extends ListMenuGestureListener {
    ListModeGestureListener(
            ListModeMenuLayout layout) {
        super(layout);
        modeLayout = layout;
    }


    /**
     * The byte argument is not read; this only delegates to the one-argument constructor.
     */
    ListModeGestureListener(
            ListModeMenuLayout layout, byte b) {
        this(layout);
    }


    @Override
    public final boolean onScroll(
                    MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        boolean consumed = false;

        if (modeLayout.scrollable) {
            consumed = true;
            modeLayout.setPressedItem(null, -1);
            modeLayout.scrollToX(
                    modeLayout.mScrollX + (int) distanceX, false);

            if (modeLayout.touchTracker != null) {
                modeLayout.touchTracker.addMovement(e2);
            }

        }

        return consumed;
    }

    /**
     * Same object as the parent's layout field, kept with its subclass type.
     */
    final ListModeMenuLayout modeLayout;

}
