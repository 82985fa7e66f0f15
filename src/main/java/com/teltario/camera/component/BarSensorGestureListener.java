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
        boolean flag2;
        boolean flag3;
        boolean flag4;
        boolean flag5;
        boolean currentOpen = true;
        // Distances are previous minus current position. A value of -10 or less means the finger
        // moved right by at least 10 px, and 10 or more means it moved left.
        if (distanceX <= -10.0f) {
            flag2 = true;
        } else {
            flag2 = false;
        }
        if (distanceX >= 10.0f) {
            flag3 = true;
        } else {
            flag3 = false;
        }
        if (distanceY <= -20.0f) {
            flag4 = true;
        } else {
            flag4 = false;
        }
        // currentOpen means the finger moved up by 20 px or more. flag4 means it moved down by
        // that much.
        if (distanceY < 20.0f) {
            currentOpen = false;
        }
        flag5 = flag4;
        // Flags that match the last stored set, with consumed false, count as a repeat and notify
        // no one. Otherwise the flags are stored, and listeners are notified only for leftward
        // movement.
        if (!this.area.consumed && this.area.matchesStateFlags(flag2, flag3, currentOpen, flag5, true)) {
            Log.v("CameraApp", "BarSensorArea onScroll direction is repeated");
        } else {
            this.area.setStateFlags(flag2, flag3, currentOpen, flag5, true);
            if (this.area != null && this.area.listeners != null) {
                for (StateCallback h : this.area.listeners) {
                    if (h != null && flag3) {
                        h.onStateChanged();
                    }
                }
            }
        }
        // Always true, so the detector treats every scroll as handled.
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
