/*
 * A View that hosts a RenderOverlay's parts, reading the overlay's touchClients and renderers
 * lists directly. Touches go either to one captured listener or to every touch client. On layout,
 * every renderer receives this view's bounds. Each draw paints every renderer over the view's own
 * content, and the view schedules another frame while any renderer reports visible.
 */
package com.teltario.camera.burst.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

final class OverlayView extends View {
    final RenderOverlay overlay;
    private OverlayElement touchListener;

    public OverlayView(RenderOverlay renderOverlay, Context context) {
        super(context);
        this.overlay = renderOverlay;
        this.setWillNotDraw(false);
    }

    public final void setTouchListener(OverlayElement overlayElement) {
        this.touchListener = overlayElement;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        // A set touch listener takes every event alone. Otherwise every client sees the event,
        // even after an earlier one handled it, because |= does not short-circuit; the result is
        // true if any client returned true.
        if (this.touchListener != null) {
            handled = touchListener.onTouchEvent(motionEvent);
        } else if (this.overlay.touchClients != null) {
            handled = false;
            Iterator iterator = this.overlay.touchClients.iterator();
            while (iterator.hasNext()) {
                OverlayElement element = (OverlayElement) iterator.next();
                handled |= element.onTouchEvent(motionEvent);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The overlay updates its layout before the view's own layout and before any renderer
        // receives bounds.
        this.overlay.updateLayout();
        super.onLayout(changed, left, top, right, bottom);
        if (this.overlay.renderers != null) {
            Iterator iterator = this.overlay.renderers.iterator();
            while (iterator.hasNext()) {
                OverlayElement renderer = (OverlayElement) iterator.next();
                renderer.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        boolean needsRedraw;
        super.draw(canvas);
        if (this.overlay.renderers != null) {
            Iterator iterator = this.overlay.renderers.iterator();
            boolean visible = false;
            while (iterator.hasNext()) {
                OverlayElement renderer = (OverlayElement) iterator.next();
                renderer.draw(canvas);
                // This equals visible || isVisible(), so the flag stays true once any renderer is
                // visible; for example, false then a visible renderer gives true, and a later
                // invisible one keeps it true.
                visible = !visible && !((OverlayRenderer) renderer).isVisible() ? false : true;
            }

            needsRedraw = visible;
        } else {
            needsRedraw = false;
        }
        // keep redrawing while any renderer is visible
        if (needsRedraw) {
            this.invalidate();
        }
    }
}
