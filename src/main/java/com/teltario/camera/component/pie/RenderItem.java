/*
 * Contract for touchable, drawable pieces that the overlay view lays out, draws and feeds events;
 * attachOverlay links each piece to its overlay.
 */
package com.teltario.camera.component.pie;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract interface RenderItem {
    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void layout(int left, int top, int right,
            int bottom);

    public abstract void draw(Canvas canvas);

    public abstract boolean isActive();

    public abstract void attachOverlay(RenderOverlay overlay);

}
