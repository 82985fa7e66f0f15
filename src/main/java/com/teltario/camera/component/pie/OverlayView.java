/*
 * Hosts the overlay's render items as a single view. Touch goes to the delegate item if one is
 * set, and otherwise to every top item. Layout refreshes the overlay, then gives each item the
 * view's bounds. Draw paints each non-null item and advances its animation, then invalidates again
 * while any item is still animating, so frames repeat until all items stop.
 */
package com.teltario.camera.component.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

final class OverlayView extends View {
    final RenderOverlay mOverlay;
    private RenderItem mTouchDelegate;

    public OverlayView(RenderOverlay overlay, Context context) {
        super(context);
        this.mOverlay = overlay;
        // Clears the no-draw flag so the framework runs draw for this view, which is where the
        // items are painted.
        setWillNotDraw(false);
    }

    public final void setTouchDelegate(RenderItem delegate) {
        this.mTouchDelegate = delegate;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        // When a delegate is set, it alone sees the event, and the top items get nothing.
        if (this.mTouchDelegate != null) {
            handled = this.mTouchDelegate.onTouchEvent(event);
        } else {
            if (this.mOverlay.topItems != null) {
                Iterator iterator = this.mOverlay.topItems.iterator();
                // Every top item receives the event even after an earlier one handled it; the OR
                // makes the result true if any did.
                while (iterator.hasNext())
                    handled |= ((RenderItem) iterator.next())
                            .onTouchEvent(event);
            }
        }
        return handled;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        // The overlay's layout is refreshed before the items are laid out, so they see the updated
        // state.
        mOverlay.updateLayout();
        super.onLayout(changed, left, top, right, bottom);
        if (this.mOverlay.items != null) {
            Iterator iterator = this.mOverlay.items.iterator();
            while (iterator.hasNext())
                ((RenderItem) iterator.next()).layout(left, top, right, bottom);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (mOverlay.items != null) {
            boolean redraw = false;
            for (RenderItem item : mOverlay.items) {
                if (item != null) {
                    item.draw(canvas);
                    // Each item is cast to PieElement, so every item in the list must be one.
                    // Reading isAnimating before tickAnimation gives an item that finishes on this
                    // tick one more frame.
                    redraw = redraw || ((PieElement) item).isAnimating();
                    ((PieElement) item).tickAnimation();
                }
            }
            // Scheduling another draw is what keeps animations running, one frame per pass.
            if (redraw)
                invalidate();
        }
    }
}
