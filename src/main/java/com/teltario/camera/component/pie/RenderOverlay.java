package com.teltario.camera.component.pie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame layout that hosts OverlayView and the RenderItems drawn on it. When a PieTouchHandler is
 * set, every touch goes to it.
 */
public class RenderOverlay extends FrameLayout {
    // Objects to handle input events
    private PieTouchHandler mGestures;

    // Reference to the overlay view
    private OverlayView overlayView;

    // A list for internal bookkeeping
    List<RenderItem> items;
    List<RenderItem> topItems;
    int[] windowLocation = {0, 0};

    // Stores the overlay's position in its window.
    static void access$3000(RenderOverlay overlay) {
        overlay.getLocationInWindow(overlay.windowLocation);
    }

    /**
     * Constructor for internal use in instantiating objects via layout.
     *
     * @param c     The current context
     * @param attrs The attribute set containing the parameters
     */
    public RenderOverlay(Context c, AttributeSet attrs) {
        super(c, attrs);
        overlayView = new OverlayView(this, c);
        addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        items = new ArrayList<RenderItem>(10);
        topItems = new ArrayList<RenderItem>(10);
        // FrameLayout skips onDraw by default; this call turns drawing on.
        setWillNotDraw(false);
    }

    /**
     * Set the {@link PieTouchHandler} to dispatch gestures to.
     *
     * @param gestures A reference to the {@link PieTouchHandler}
     */
    public final void setGestureHandler(PieTouchHandler gestures) {
        mGestures = gestures;
    }

    /**
     * Add a RenderOverlayItem
     *
     * @param item The item to add
     */
    public final void addOverlayItem(RenderItem item) {
        items.add(item);
        item.attachOverlay(this);
        // Active items go to the front of topItems, so the most recently added active item comes
        // first.
        if (item.isActive()) topItems.add(0, item);
        // A new item is laid out at once with the overlay's current bounds.
        item.layout(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no handler, every touch is reported as consumed. With a disabled handler, none is,
        // so the parent can offer the touch to other views.
        boolean ret = true;
        // Dispatch gesture to {@link PieTouchHandler} if set
        if (mGestures != null) {
            if (mGestures.isEnabled()) {
                ev.getX();
                ret = (mGestures.handleTouch(ev));
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Helper method to dispatch touch events selectively to items.
     *
     * @param event The touch event
     * @param item  the item to receive touch events
     */
    public final boolean dispatchItemTouch(MotionEvent event, RenderItem item) {
        boolean ret = true;

        // The delegate is set only for this one dispatch and cleared afterwards, so later events
        // do not reach the item.
        overlayView.setTouchDelegate(item);
        ret = overlayView.dispatchTouchEvent(event);
        overlayView.setTouchDelegate((RenderItem) null);

        return ret;
    }

    /**
     * Stores the overlay's position in its window before its items are laid out.
     */
    final void updateLayout() {
        getLocationInWindow(windowLocation);
    }

    public final void update() {
        overlayView.invalidate();
    }
}
