package com.teltario.camera.component.pie;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Element that the overlay view lays out, draws and sends touches to.
 */
public abstract interface RenderItem {
    public abstract boolean onTouchEvent(MotionEvent paramMotionEvent);

    public abstract void layout(int paramInt1, int paramInt2, int paramInt3,
            int paramInt4);

    public abstract void draw(Canvas paramCanvas);

    public abstract boolean isActive();

    public abstract void attachOverlay(RenderOverlay overlay);

}
