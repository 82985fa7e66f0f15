package com.teltario.camera.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Feeds touch events to a GestureDetector and tracks five state flags. After onDispatch,
 * dispatchTouchEvent returns false.
 */
public final class GestureDispatcher
    implements ComponentCallback
{
    private GestureDetector detector;
    private BarSensorGestureListener gestureListener;
    ArrayList<StateCallback> listeners;
    boolean consumed;
    private boolean firstState;
    private boolean secondState;
    private boolean thirdState;
    private boolean fourthState;
    private boolean fifthState;

    public GestureDispatcher(Context context)
    {
        detector = null;
        gestureListener = null;
        listeners = null;
        consumed = false;
        firstState = false;
        secondState = false;
        thirdState = false;
        fourthState = false;
        fifthState = false;
        gestureListener = new BarSensorGestureListener(this);
        detector = new GestureDetector(context, gestureListener, null);
        listeners = new ArrayList<StateCallback>();
    }

    final void setStateFlags(boolean first, boolean second, boolean third, boolean fourth, boolean fifth)
    {
        firstState = first;
        secondState = second;
        thirdState = third;
        fourthState = fourth;
        fifthState = fifth;
    }

    final boolean matchesStateFlags(boolean first, boolean second, boolean third, boolean fourth, boolean fifth)
    {
        boolean matches;
        // True only when all five flags equal the arguments.
        if (firstState == first && secondState == second && thirdState == third && fourthState == fourth && fifthState == fifth)
            matches = true;
        else
            matches = false;
        return matches;
    }

    public final void clearConsumed(boolean flag)
    {
        // Always clears the flag, whatever the argument.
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
            detector.onTouchEvent(event);

            // 0 is a down event: unless something consumed it, all five flags are reset.
            if (event.getAction() == 0)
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
            // 1 is an up event.
            if (event.getAction() == 1)
            {
                BarSensorGestureListener gesturelistener1 = gestureListener;
                if (gesturelistener1.area != null && gesturelistener1.area.listeners != null)
                {

                    if (gesturelistener1.area.matchesStateFlags(false, false, false, false, false))
                    {
                        // Listeners are walked without being notified.
                        for (Object listener : gesturelistener1.area.listeners)
                        {
                        }
                    }
                    for (Object listener : gesturelistener1.area.listeners)
                    {
                    }
                }
            }
            // Every event that reaches a live detector is reported as handled, whether or not a
            // gesture matched.
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onDispatch()
    {
        if (listeners != null)
        {
            // Cleared before the reference is dropped, and the listener's area is unlinked so
            // nothing is reached after teardown.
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
    public final void onOrientationChange(int i)
    {

    }

    @Override
    public final void onScreenSizeChange(int i, int j)
    {

    }
}
