package com.teltario.camera.component.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

final class OverlayView extends View {
    final RenderOverlay mOverlay;
    private RenderItem mTouchDelegate;

    public OverlayView(RenderOverlay paramRenderOverlay, Context paramContext) {
        super(paramContext);
        this.mOverlay = paramRenderOverlay;
        // A plain View skips drawing by default; clearing the flag lets draw render the items.
        setWillNotDraw(false);
    }

    public final void setTouchDelegate(RenderItem paramRenderItem) {
        this.mTouchDelegate = paramRenderItem;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        boolean bool = false;
        // A delegate, when set, gets every event exclusively. Otherwise every top item sees the
        // event, even after one consumed it, and the result is true if any did.
        if (this.mTouchDelegate != null) {
            bool = this.mTouchDelegate.onTouchEvent(paramMotionEvent);
        } else {
            if (this.mOverlay.topItems != null) {
                Iterator localIterator = this.mOverlay.topItems.iterator();
                while (localIterator.hasNext())
                    bool |= ((RenderItem) localIterator.next())
                            .onTouchEvent(paramMotionEvent);
            }
        }
        return bool;
    }

    @Override
    public final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
            int paramInt3, int paramInt4) {
        // The overlay updates its layout before the items are laid out. Each item gets this view's
        // left, top, right and bottom.
        mOverlay.updateLayout();
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        if (this.mOverlay.items != null) {
            Iterator localIterator = this.mOverlay.items.iterator();
            while (localIterator.hasNext())
                ((RenderItem) localIterator.next()).layout(paramInt1, paramInt2, paramInt3, paramInt4);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (mOverlay.items != null) {
            boolean redraw = false;
            for (RenderItem localItem : mOverlay.items) {
                if (localItem != null) {
                    localItem.draw(canvas);
                    // Every non-null item must be a PieElement or this cast throws. isAnimating is
                    // read before tickAnimation, so one more frame is drawn after an animation's
                    // last tick.
                    redraw = redraw || ((PieElement) localItem).isAnimating();
                    ((PieElement) localItem).tickAnimation();
                }
            }
            if (redraw)
                invalidate();
        }
    }
}
