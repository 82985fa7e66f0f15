/*
 * Forwards fling, scroll and single-tap callbacks to a SliderBar and returns its result. With no
 * bar, each of the three returns false, so the detector sees the event as unhandled.
 */
package com.teltario.camera.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
    SliderBar bar = null;

    public SliderGestureListener(SliderBar bar) {
        this.bar = bar;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return bar != null ? bar.onFling(velocityX, velocityY) : false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return bar != null ? bar.onScroll(e1, e2, distanceX, distanceY) : false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return bar != null ? bar.onSingleTapUp(motionEvent) : false;
    }
}
