/*
 * Takes touches on the preview and fans them out. Each event goes first to a GestureDetector, then
 * to a ScaleGestureDetector, and then to every registered TouchListener in the order they were
 * added. Each detector exists only once its listener has been set. Every event is consumed, so
 * views beneath get none. The view also keeps a copy of the latest preview rectangle sent through
 * RatioSourceListener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

import app.camera.core.feature.RatioFeature;

public class PreviewOverlay extends BaseView implements RatioSource.RatioSourceListener {

    private GestureDetector mGestureDetector = null;
	private GestureListener gestureListener = null;
    private ScaleGestureDetector scaleGestureDetector = null;
    private ScaleListener scaleListener = null;

	/**
	 * A raw list; addTouchListener keeps nulls and duplicates out of it.
	 */
	private List touchListeners = new ArrayList();
	private RectF previewRect = new RectF();

	public static interface TouchListener {
		void onTouch(MotionEvent motionEvent);
	}

	public PreviewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

    public void addTouchListener(TouchListener onTouchListener) {
		if (null != onTouchListener) {
			// The duplicate check means a listener is called once per event even if it is added
			// twice.
			if (touchListeners.contains(onTouchListener)) {
				return;
			}
			touchListeners.add(onTouchListener);
		}
    }

    public void removeTouchListener(TouchListener onTouchListener) {
		if (null != onTouchListener) {
			touchListeners.remove(onTouchListener);
		}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) {
            return true;
        }

        if (mGestureDetector != null) {
        	// Checked only on ACTION_DOWN, so when the gesture listener asks for it, the parent is
        	// barred from intercepting for the whole gesture.
        	if (event.getAction() == MotionEvent.ACTION_DOWN  && gestureListener != null && gestureListener.shouldDisallowIntercept()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mGestureDetector.onTouchEvent(event);
        }

        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
            // getAction equals ACTION_UP only when the last finger lifts, so onScaleFinished runs
            // then, whether or not any scaling happened.
            if (scaleListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            	scaleListener.onScaleFinished();
            }
        }

        if (touchListeners != null && !touchListeners.isEmpty()) {
            // Listeners get the event after both detectors. A listener must not add or remove
            // listeners from inside onTouch while this loop is running.
            for (TouchListener listener : (List<TouchListener>) touchListeners) {
            	listener.onTouch(event);
            }
        }

        return true;
    }

    public void setGestureListener(GestureListener listener) {
        if (null != listener) {
	    	gestureListener = listener;
	        // A new detector is made on each call, so only the last listener set receives
	        // gestures. A null argument keeps the previous one.
	        mGestureDetector = new GestureDetector(getContext(), listener);
        }
    }

    public void setScaleGestureListener(ScaleListener listener) {
        if (listener != null) {
            scaleListener = listener;
            scaleGestureDetector = new ScaleGestureDetector(getContext(), listener);
        }
    }

	@Override
	public void onRatioChanged(RatioFeature.Ratio ratio, RectF rect) {
        // Copies the values, so later changes to the caller's RectF do not alter the stored
        // rectangle.
        previewRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * onTouchEvent calls onScaleFinished on every final ACTION_UP, so listeners passed to
     * setScaleGestureListener provide their own version.
     */
    public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    	public void onScaleFinished() {
    		throw null;
    	}
    }
    
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {
    	/**
    	 * By default the parent may still intercept; a subclass returns true to claim the gesture
    	 * on ACTION_DOWN.
    	 */
    	public boolean shouldDisallowIntercept() {
    		return false;
    	}
    }
}
