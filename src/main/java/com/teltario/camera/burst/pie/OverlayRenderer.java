/*
 * Holds the bounds, overlay and visibility shared by overlay drawers; draw calls the subclass's
 * onDraw only while visible.
 */
package com.teltario.camera.burst.pie;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn on a RenderOverlay: it keeps its bounds and its visibility, and draws only
 * while visible.
 */
public abstract class OverlayRenderer implements OverlayElement {
    protected RenderOverlay overlay;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    /**
     * Also returned by isActive, which RenderOverlay.addRenderer checks when it registers a
     * renderer as a touch client.
     */
    protected boolean visible = true;

    @Override
    public void attach(RenderOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (visible) {
            onDraw(canvas);
        }
    }

    protected abstract void onDraw(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isActive() {
        return visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // A visibility change asks the overlay to redraw, so showing or hiding takes effect
        // without a separate invalidate.
        invalidate();
    }

    public void invalidate() {
        // Before attach there is no overlay, and invalidate does nothing.
        if (overlay != null) {
            overlay.update();
        }
    }
}
