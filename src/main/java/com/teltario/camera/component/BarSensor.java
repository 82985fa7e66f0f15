package com.teltario.camera.component;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Turns raw touch events into bar gestures: scrolls are sorted by direction thresholds, and each
 * callback goes to every non-null listener in list order.
 */
public class BarSensor implements RotationView {

    /**
     * Listener that would be called for bar gesture
     */
    public interface SensorListener {
        /**
         * Called on a scroll event whose distance does not reach any of the
         * direction thresholds.
         */
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
        /**
         * Called on a scroll event towards the right, with the distance X as
         * the parameter of the callback.
         */
        void onScrollRight(MotionEvent e1, float distanceX);
        /**
         * Called on a scroll event towards the left, with the distance X as
         * the parameter of the callback.
         */
        void onScrollLeft(MotionEvent e1, float distanceX);
        /**
         * Called on a scroll event towards the top, with the distance Y as
         * the parameter of the callback.
         */
        void onScrollTop(MotionEvent e1, float distanceY);
        /**
         * Called on a scroll event towards the bottom, with the distance Y as
         * the parameter of the callback.
         */
        void onScrollBottom(MotionEvent e1, float distanceY);
        /**
         * Called for every
         * {@link android.view.GestureDetector.SimpleOnGestureListener#onLongPress(MotionEvent)}
         * event is triggered.
         */
        void onLongPress(MotionEvent e);
        /**
         * Called on every action down.
         */
        void onPressStart(MotionEvent e);
        /**
         * Called on action up when no scroll direction has been recorded.
         */
        void onPressDown(MotionEvent e);
        /**
         * Called on every action up.
         */
        void onPressUp(MotionEvent e);
    }
    
    public BarSensor(Context context) {
        mGestureListener = new MyGestureListener(this);
        mGestureDetector = new GestureDetector(context, mGestureListener, null);
        
        mListener = new ArrayList<SensorListener>();
    }
    
    /**
     * Stores the flags of the last dispatched scroll. scrolled marks that some scroll was seen
     * since the last reset.
     */
    void setScrollDirection(boolean right, boolean left, boolean top, boolean bottom, boolean scrolled) {
        mRight = right;
        mLeft = left;
        mTop = top;
        mBottom = bottom; 
        mScrolled = scrolled;
    }
    
    /**
     * True only when all five flags match the stored state exactly.
     */
    boolean isScrollDirection(boolean right, boolean left, boolean top, boolean bottom, boolean scrolled) {
        if (    mRight == right && mLeft == left && mTop == top && mBottom == bottom && mScrolled == scrolled
             ) { 
            return true;
        }
        return false;
    }
    
    /**
     * Sets whether invoke the onScoll multiple times while there is no any action up. 
     */
    public void enableScrollRepeatCallback(boolean allowed) {
        mAllowRepeat = allowed;
    }
    
    /**
     * Removes all the gesture input listener
     */
    public void setBarSensorListener(SensorListener listener) {
        if (listener != null && !mListener.contains(listener)) mListener.add(listener);
    }

    public void removeBarSensorListener(SensorListener listener) { mListener.remove(listener); }

    public void removeAllBarSensorListener() { mListener.clear(); }
    
    /**
     * The detector runs first, so its callbacks for this event fire before onPressStart or
     * onPressUp. Returns true until onDispatch releases the detector, and false after that.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        boolean handled = false;
        
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
            
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mGestureListener.onPressStart(ev);
                // Each new press clears the stored flags, so the first scroll of a gesture always
                // differs from them and is dispatched, and a release without a scroll is a tap.
                setScrollDirection(false, false, false, false, false);
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                mGestureListener.onPressUp(ev);
            }        
            
            handled = true;
        }
        return handled;
    }
    
    private static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        BarSensor mParent = null;
        
        public MyGestureListener(BarSensor parent) {
            mParent = parent;
        }
        
        /**
         * After this, onPressStart, onPressUp and onLongPress return without calling any listener.
         */
        public void onDispatch() {
            mParent = null;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            
            // GestureDetector reports distance as previous minus current position, so a negative
            // distanceX means the finger moved right. X needs 10 px and Y needs 20 px: distanceX
            // -12 gives right, -8 gives none. One horizontal and one vertical flag can both be
            // set.
            boolean right = ((distanceX <= -10.0F)? true : false);
            boolean left = ((distanceX >= 10.0F)? true : false);
            boolean bottom = ((distanceY <= -20.0F)? true : false);
            boolean top = ((distanceY >= 20.0F)? true : false);
            
            // With repeats disabled, a scroll with the same flags as the last one is dropped. This
            // also covers below-threshold scrolls, so only the first plain onScroll of a run is
            // delivered.
            if (!mParent.mAllowRepeat && mParent.isScrollDirection(right, left, top, bottom, true)) {
                Log.v("CameraApp", "BarSensorArea onScroll direction is repeated");
                return true;
            }
            
            // The state is stored even when no listener is registered, because onPressUp checks
            // it.
            mParent.setScrollDirection(right, left, top, bottom, true);
            
            if (mParent != null && mParent.mListener != null) {
                for (SensorListener listener : mParent.mListener) {
                    if  (listener != null) {
                        if (right) {
                            // Directional callbacks get e2, the current move event, not the down
                            // event.
                            listener.onScrollRight(e2, distanceX);
                        }
                        if (left) {
                            listener.onScrollLeft(e2, distanceX);
                        }
                        if (top) {
                            listener.onScrollTop(e2, distanceY);
                        }
                        if (bottom) {
                            listener.onScrollBottom(e2, distanceY);
                        }
                        
                        // Plain onScroll fires only when no threshold was reached.
                        if (!right && !left && !top && !bottom) {
                            listener.onScroll(e1, e2, distanceX, distanceY);
                        }
                    }
                }
            }
            return true;
        }
        
        public void onPressStart(MotionEvent e) {
            if (mParent != null && mParent.mListener != null) {
                for (SensorListener listener : mParent.mListener) {
                    if  (listener != null) {
                        listener.onPressStart(e);
                    }
                }
            }
        }
        
        public void onPressUp(MotionEvent e) {
            if (mParent == null || mParent.mListener == null) 
                return;
            
            // If all five flags are false, nothing scrolled since the reset, so the release counts
            // as a tap and onPressDown fires before the usual onPressUp.
            if (mParent.isScrollDirection(false, false, false, false, false)) {
                for (SensorListener listener : mParent.mListener) {
                    if  (listener != null) {
                        listener.onPressDown(e);
                    }
                }
            }
            
            for (SensorListener listener : mParent.mListener) {
                if  (listener != null) {
                    listener.onPressUp(e);
                }
            }
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
            if (mParent != null && mParent.mListener != null) {
                for (SensorListener listener : mParent.mListener) {
                    if  (listener != null) {
                        listener.onLongPress(e);
                    }
                }
            }
        }
    }
    
    /**
     * Releases the listeners, the detector and the listener's back reference. dispatchTouchEvent
     * returns false from then on.
     */
    @Override
    public void onDispatch() {
        if (mListener != null) mListener.clear();
        mListener = null;
        mGestureDetector = null;
        if (mGestureListener != null) {
            mGestureListener.onDispatch();
            mGestureListener = null;
        }
    }
    
    @Override
    public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {

    }
    
    @Override
    public void onOrientationChange(int newOrientation) {

    }
    
    private ArrayList<SensorListener> mListener;
    private GestureDetector mGestureDetector = null;
    private MyGestureListener mGestureListener = null;
    
    private boolean mAllowRepeat = false;
    
    private boolean mRight = false;
    private boolean mLeft = false;
    private boolean mTop = false;
    private boolean mBottom = false;
    private boolean mScrolled = false;
}
