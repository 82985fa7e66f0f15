package com.teltario.commonui.swipeablelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched child sideways with a horizontal drag. A drag starts once the finger has moved
 * farther than the paging slop along the swipe direction (0 = horizontal); on release the child
 * goes back to its place.
 */
public class SwipeHelper {
    public static final int X = 0;
    public static final int Y = 1;

    private final int swipeDirection;
    private final SwipeCallback callback;
    private float densityScale;
    private float pagingTouchSlop;
    private float initialTouchPos;
    private boolean dragging;
    private View currView;

    public SwipeHelper(Context context, int swipeDirection, SwipeCallback callback, float densityScale,
            float pagingTouchSlop) {
        this.swipeDirection = swipeDirection;
        this.callback = callback;
        this.densityScale = densityScale;
        this.pagingTouchSlop = pagingTouchSlop;
    }

    public void setDensityScale(float densityScale) {
        this.densityScale = densityScale;
    }

    public void setPagingTouchSlop(float pagingTouchSlop) {
        this.pagingTouchSlop = pagingTouchSlop;
    }

    private float getPos(MotionEvent ev) {
        return swipeDirection == X ? ev.getX() : ev.getY();
    }

    private void setTranslation(View v, float translate) {
        if (swipeDirection == X) {
            v.setTranslationX(translate);
        } else {
            v.setTranslationY(translate);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                View touched = callback.getTouchedChild(ev);
                currView = touched != null ? callback.getTargetView(touched) : null;
                initialTouchPos = getPos(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currView != null && Math.abs(getPos(ev) - initialTouchPos) > pagingTouchSlop) {
                    callback.disallowIntercept();
                    dragging = true;
                    initialTouchPos = getPos(ev) - (swipeDirection == X
                            ? currView.getTranslationX() : currView.getTranslationY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                currView = null;
                break;
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (currView != null) {
                    setTranslation(currView, getPos(ev) - initialTouchPos);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currView != null) {
                    setTranslation(currView, 0.0F);
                }
                dragging = false;
                currView = null;
                break;
        }
        return true;
    }
}
