/*
 * Wraps the burst view so that touch and visibility changes reach a UserInteractionListener. Down
 * and move report a begin, up and cancel report an end, and becoming visible reports a plain
 * interaction. Every event still goes on to the base view.
 */
package com.teltario.camera.burst;

import android.view.MotionEvent;

import com.android.gallery3d.ui.TiledScreenNail;
import com.android.gallery3d.ui.UserInteractionListener;

public class TimeShiftView extends AsusBurstView
{
    protected UserInteractionListener mUIListener = null;

    /**
     * The listener is called without null checks, so it must be non-null.
     */
    public TimeShiftView(AbstractGalleryActivity activity, AsusBurstPage page, UserInteractionListener listener)
    {
        super(activity, page);

        mUIListener = listener;

        //Disable drawing placeholders for screen nails
        TiledScreenNail.disableDrawPlaceholder();
    }

    protected void initialEdgeView()
    {
        return;
    }

    protected boolean onTouch(MotionEvent event)
    {
        return super.onTouch(event);
    }

    /**
     * Tells the listener before the base view handles the event; other actions are passed on
     * without any report.
     */
    protected boolean dispatchTouchEvent(MotionEvent m)
    {
        switch (m.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                onUserInteractionBegin();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUserInteractionEnd();
                break;
        }

        return super.dispatchTouchEvent(m);
    }

    protected void onVisibilityChanged(int visibility)
    {
        super.onVisibilityChanged(visibility);
        // 0: visible
        if (visibility == 0)
        {
            onUserInteraction();
        }
    }

    public void onUserInteractionBegin()
    {
        mUIListener.onUserInteractionBegin();
    }

    public void onUserInteractionEnd()
    {
        mUIListener.onUserInteractionEnd();
    }

    public void onUserInteraction()
    {
        mUIListener.onUserInteraction();
    }
}
