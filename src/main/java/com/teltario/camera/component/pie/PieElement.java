/*
 * Base for pie elements that hold bounds, a visibility flag and an animation countdown, and that
 * redraw through an attached RenderOverlay. draw runs a subclass's onDraw only while the element
 * is visible. setVisible and resetAnimation ask the overlay to update, and until an overlay is
 * attached they only change state.
 */
package com.teltario.camera.component.pie;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class PieElement implements RenderItem {

    protected RenderOverlay overlay;
    protected int mLeft;
    protected int mRight;
    protected int mTop;
    protected int mBottom;
    /**
     * Countdown of ticks; isAnimating is true while this is above 0 and the element is visible.
     * tickAnimation has no lower bound, so the value can go below 0.
     */
    protected int animationCounter = 100;
    protected boolean mVisible;

    public final void setVisible(boolean visible) {
        mVisible = visible;
        update();
    }

    public final boolean isVisible() {
        return mVisible;
    }

    public boolean isAnimating() {
        return isVisible() && animationCounter > 0;
    }

    public final void tickAnimation() {
        animationCounter--;
    }
    /**
     * true restarts a 100-tick run and false a 10-tick run; for example, 10 tickAnimation calls
     * after resetAnimation(false) end the animation.
     */
    public final void resetAnimation(boolean loop) {
    	if (loop) {
    		animationCounter = 100;
    	} else {
    		animationCounter = 10;
    	}
        update();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }

    public abstract void onDraw(final Canvas canvas);

    @Override
    public final void draw(final Canvas canvas) {
        if (isVisible()) {
            onDraw(canvas);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public final void attachOverlay(final RenderOverlay overlay) {
        this.overlay = overlay;
    }

    public final int getWidth() {
        return mRight - mLeft;
    }

    public final int getHeight() {
        return mBottom - mTop;
    }

    /**
     * Stores the edges as given with no checks, so getWidth and getHeight come out negative if
     * right is less than left or bottom is less than top.
     */
    @Override
    public void layout(final int left, final int top, final int right, final int bottom) {
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;
    }

    protected final void update() {
        if (overlay != null) {
            overlay.update();
        }
    }
}
