/*
 * A banner that can be swiped sideways to dismiss it. onTouch moves the view horizontally by how
 * far the finger has travelled since the first touch, and on release hands off to snapBack or
 * dismiss. show slides the view down from above its own height into place. dismiss slides it out
 * sideways if it was dragged, or upward if it was not. Each move uses a 300 ms
 * ViewPropertyAnimator whose listener object is given this view.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OverHeatFakeNotificationView extends BaseRelativeLayout implements View.OnTouchListener
{
    public OverHeatFakeNotificationView(Context context) {
        this(context, null);
    }

    public OverHeatFakeNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverHeatFakeNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OverHeatFakeNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The view registers itself as its own touch listener, so every constructor chain ends
        // here and drags work without outside wiring.
        setOnTouchListener(this);
    }

    /**
     * Raw screen X of the ACTION_DOWN; each later move event measures the drag against it.
     */
    private float touchStartX = 0;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Stops the parent from intercepting the rest of the gesture, so a scrolling container
            // cannot take over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchStartX = motionEvent.getRawX();
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Raw coordinates stay fixed while the view itself moves, unlike getX. For example, a
            // down at 300 followed by a move to 420 gives translationX 120.
            setTranslationX(motionEvent.getRawX() - touchStartX);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            int SNAP_BACK_VELOCITY_THRESHOLD = 200;

            // The threshold is compared with the dragged distance in pixels, not with a speed. A
            // release at 150 px snaps back, and a release at -250 px dismisses to the left.
            if (Math.abs(getTranslationX()) < SNAP_BACK_VELOCITY_THRESHOLD)
            {
                snapBack();
            }
            else
            {
                dismiss();
            }
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            snapBack();
        }

        // Consuming every event keeps the following MOVE and UP events coming to this listener.
        return true;
    }

    public void dismiss()
    {
        // A view that is not visible is skipped, so a repeated dismiss call starts no second
        // animation.
        if (getVisibility() != VISIBLE)
        {
            return;
        }

        long DISMISS_ANIMATOR_DURATION = 300;
        DismissAnimatorListener animatorListener = new DismissAnimatorListener(this);

        if (getTranslationX() != 0f)
        {
            // Slides out a full width in the direction of the drag. On a 400-wide view,
            // translation 250 animates to 400 and translation -250 animates to -400.
            float TO_X = getTranslationX() > 0? getWidth() : getWidth() * -1;
            animate().translationX(TO_X).setDuration(DISMISS_ANIMATOR_DURATION).setListener(animatorListener);
        }
        else
        {
            // With no horizontal offset, for example when dismiss is called from code, the view
            // slides up by its own height instead.
            float TO_Y = -getHeight();
            animate().translationY(TO_Y).setDuration(DISMISS_ANIMATOR_DURATION).setListener(animatorListener);
        }
    }

    public void snapBack()
    {
        long SNAP_BACK_ANIMATOR_DURATION = 300;
        SnapBackAnimatorListener listener = new SnapBackAnimatorListener(this);
        animate().translationX(0).setDuration(SNAP_BACK_ANIMATOR_DURATION).setListener(listener);
    }

    public void show()
    {
        if (getVisibility() == VISIBLE)
        {
            return;
        }

        // The view is placed one height above its resting place before it becomes visible, so it
        // slides in from the top.
        setTranslationY(-getHeight());
        setVisibility(VISIBLE);

        long SHOW_ANIMATION_DURATION = 300;
        ShowAnimatorListener showAnimatorListener = new ShowAnimatorListener(this);
        animate().translationY(0).setDuration(SHOW_ANIMATION_DURATION).setListener(showAnimatorListener);
    }
}
