/*
 * Passes touch events to a GestureDetector whose listener is a BarSensorGestureListener built
 * around this dispatcher. It keeps five flags (right, left, up, down, scrolled), which
 * setStateFlags writes and matchesStateFlags compares. dispatchTouchEvent hands each event to the
 * detector, then resets the flags on ACTION_DOWN unless consumed is set, and on down and up walks
 * the listener list of the gesture listener's area. onDispatch releases the detector, the listener
 * list and the gesture listener. After that, dispatchTouchEvent returns false without touching the
 * event.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class GestureDispatcher
    implements ComponentCallback
{
    private GestureDetector detector;
    private BarSensorGestureListener gestureListener;
    ArrayList<StateCallback> listeners;
    /**
     * While true, ACTION_DOWN keeps the previous flags instead of resetting them. Only
     * clearConsumed sets it back to false.
     */
    boolean consumed;
    private boolean movedRight;
    private boolean movedLeft;
    private boolean movedUp;
    private boolean movedDown;
    private boolean scrolled;

    public GestureDispatcher(Context context)
    {
        detector = null;
        gestureListener = null;
        listeners = null;
        consumed = false;
        movedRight = false;
        movedLeft = false;
        movedUp = false;
        movedDown = false;
        scrolled = false;
        gestureListener = new BarSensorGestureListener(this);
        // With a null Handler, GestureDetector creates its own handler on the calling thread, so
        // this constructor must run on a thread that has a Looper.
        detector = new GestureDetector(context, gestureListener, null);
        listeners = new ArrayList<StateCallback>();
    }

    final void setStateFlags(boolean right, boolean left, boolean up, boolean down, boolean scroll)
    {
        movedRight = right;
        movedLeft = left;
        movedUp = up;
        movedDown = down;
        scrolled = scroll;
    }

    /**
     * Returns true only when all five flags equal the arguments. For example, right after a
     * down-event reset, matchesStateFlags(false, false, false, false, false) is true.
     */
    final boolean matchesStateFlags(boolean right, boolean left, boolean up, boolean down, boolean scroll)
    {
        boolean matches;
        if (movedRight == right && movedLeft == left && movedUp == up && movedDown == down && scrolled == scroll)
            matches = true;
        else
            matches = false;
        return matches;
    }

    /**
     * The argument is ignored; consumed is always set to false.
     */
    public final void clearConsumed(boolean flag)
    {
        consumed = false;
    }

    public final void clearListeners()
    {
        listeners.clear();
    }

    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        if (detector != null)
        {
            // The detector sees the event before the down and up handling below, so any callbacks
            // it fires for this event run first.
            detector.onTouchEvent(event);

            // On a down event, unless something consumed it, all five flags are reset.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                BarSensorGestureListener gesturelistener = gestureListener;
                if (gesturelistener.area != null && gesturelistener.area.listeners != null)
                {
                    // Listeners are walked without being notified.
                    for (Object listener : gesturelistener.area.listeners)
                    {
                    }
                }
                if (!consumed)
                {
                    setStateFlags(false, false, false, false, false);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                BarSensorGestureListener gesturelistener = gestureListener;
                if (gesturelistener.area != null && gesturelistener.area.listeners != null)
                {

                    // The extra walk happens first, and only when none of the area's direction or
                    // scroll flags is set.
                    if (gesturelistener.area.matchesStateFlags(false, false, false, false, false))
                    {
                        // Listeners are walked without being notified.
                        for (Object listener : gesturelistener.area.listeners)
                        {
                        }
                    }
                    for (Object listener : gesturelistener.area.listeners)
                    {
                    }
                }
            }
            // The result is true whenever a detector exists, whatever the detector did with the
            // event.
            handled = true;
        }
        return handled;
    }

    /**
     * The area reference is cleared before the gesture listener is dropped. clearListeners must
     * not be called after this, because listeners is then null.
     */
    @Override
    public final void onDispatch()
    {
        if (listeners != null)
        {
            listeners.clear();
            listeners = null;
        }     
        detector = null;

        if (gestureListener != null)
        {
            gestureListener.area = null;
            gestureListener = null;
        }
    }

    @Override
    public final void onOrientationChange(int orientation)
    {

    }

    @Override
    public final void onScreenSizeChange(int w, int h)
    {

    }
}
