/*
 * Relays touch events to a listener it stores itself, and keeps exceptions from child drawing from
 * propagating. onTouchEvent runs the normal handling first and then hands the event to the stored
 * listener. onDispatch drops the listener and empties the pending list.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A RelativeLayout that forwards its touch events to a separately set listener.
 */
public class MainLayout extends RelativeLayout implements ComponentCallback {
    private ArrayList<Object>   pendingDraws    = new ArrayList<Object>();
    private OnTouchListener     touchListener   = null;

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is only stored here, not passed to View, so the platform's own
        // touch-listener path never sees it and it cannot consume events.
        touchListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's return value is ignored; the result comes from the superclass alone.
        boolean result = super.onTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any exception thrown while drawing children is logged and swallowed instead of reaching
        // the view system.
        try {
            super.dispatchDraw(canvas);
            if (pendingDraws != null && !pendingDraws.isEmpty()) {
                for (Object object : pendingDraws) {
                    continue;
                }
            }
        } catch (Exception e) {
            Log.e("MainLayout", "Error while drawing children", e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingDraws != null && !pendingDraws.isEmpty()) {
            for (Object object : pendingDraws) {
                continue;
            }
        }
    }

    @Override
    public void onOrientationChange(int orientation) {}

    @Override
    public void onDispatch() {
        touchListener = null;
        // Clearing the list leaves both draw passes with nothing to iterate.
        pendingDraws.clear();
    }

    @Override
    public void onScreenSizeChange(int mWidth, int mHeight) {
    }
}
