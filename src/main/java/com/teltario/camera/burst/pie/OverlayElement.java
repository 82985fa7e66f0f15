/*
 * Contract for overlay parts that RenderOverlay attaches, lays out, draws, feeds touches and asks
 * whether active.
 */
package com.teltario.camera.burst.pie;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface OverlayElement {

    void attach(RenderOverlay overlay);

    void layout(int left, int top, int right, int bottom);

    void draw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    boolean isActive();

}
