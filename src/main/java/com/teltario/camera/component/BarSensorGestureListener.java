/*
 * Turns scroll events from a GestureDetector into four direction flags and passes them to a shared
 * GestureDispatcher. The dispatcher keeps the last flags it was given. A scroll whose flags match
 * them while the dispatcher is not consumed is only logged. Otherwise the new flags are stored and
 * the dispatcher's StateCallback listeners are told.
 */
package com.teltario.camera.component;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class BarSensorGestureListener extends GestureDetector.SimpleOnGestureListener {
    GestureDispatcher area = null;

    public BarSensorGestureListener(GestureDispatcher gestureDispatcher) {
        this.area = gestureDispatcher;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean movedRight;
        boolean movedLeft;
        boolean movedDown;
        boolean movedUp = true;
        // distanceX is the previous x minus the current x, so -10 or less means the finger went at
        // least 10 px right; e.g. distanceX -12 with distanceY 5 sets only movedRight.
        if (distanceX <= -10.0f) {
            movedRight = true;
        } else {
            movedRight = false;
        }
        if (distanceX >= 10.0f) {
            movedLeft = true;
        } else {
            movedLeft = false;
        }
        if (distanceY <= -20.0f) {
            movedDown = true;
        } else {
            movedDown = false;
        }
        if (distanceY < 20.0f) {
            movedUp = false;
        }
        if (!this.area.consumed && this.area.matchesStateFlags(movedRight, movedLeft, movedUp, movedDown, true)) {
            Log.v("CameraApp", "BarSensorArea onScroll direction is repeated");
        } else {
            this.area.setStateFlags(movedRight, movedLeft, movedUp, movedDown, true);
            if (this.area != null && this.area.listeners != null) {
                // Listeners are called only for a leftward move; other directions just update the
                // stored flags.
                for (StateCallback h : this.area.listeners) {
                    if (h != null && movedLeft) {
                        h.onStateChanged();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        if (this.area != null && this.area.listeners != null) {
            for (StateCallback h : this.area.listeners) {
            }
        }
    }
}
