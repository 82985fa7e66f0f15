package com.teltario.camera.burst.pie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout the burst circle bar is drawn on: its renderers draw on a view that fills it, and
 * touches go to its gesture handler, which may hand them to one renderer directly.
 */
public class RenderOverlay extends FrameLayout {
    private final OverlayView overlayView;
    private TouchGestureHandler gestures;
    List<OverlayElement> renderers = new ArrayList<OverlayElement>(10);
    List<OverlayElement> touchClients = new ArrayList<OverlayElement>(10);

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayView = new OverlayView(this, context);
        addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** The gesture handler that gets the touches of this overlay. */
    public final void addTouchReceiver(TouchGestureHandler handler) {
        gestures = handler;
    }

    public final void addRenderer(OverlayElement renderer) {
        renderers.add(renderer);
        renderer.attach(this);
        if (renderer.isActive()) {
            touchClients.add(0, renderer);
        }
        renderer.layout(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestures != null) {
            return gestures.isEnabled() && gestures.handleTouch(event);
        }
        return overlayView.dispatchTouchEvent(event);
    }

    /** Gives the event to one element, bypassing the gesture handler. */
    public final boolean directDispatchTouch(MotionEvent event, OverlayElement element) {
        overlayView.setTouchListener(element);
        boolean handled = overlayView.dispatchTouchEvent(event);
        overlayView.setTouchListener(null);
        return handled;
    }

    /** Called before the renderers are laid out. */
    final void updateLayout() {
    }

    public final void update() {
        overlayView.invalidate();
    }
}
