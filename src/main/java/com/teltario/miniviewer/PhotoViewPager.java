/*
 * A ViewPager that lets the page under a gesture keep some horizontal drags instead of paging. On
 * every intercept check it asks a listener, given the raw screen position of the gesture's down
 * event, which directions the page keeps. A kept move returns false so the pager does not take it.
 * Every other event falls through to ViewPager's own interception, which keeps its drag state in
 * step. One active pointer is tracked across multi-touch so that direction is judged from a single
 * finger. Both constructors install a TouchHandler page transformer.
 */
package com.teltario.miniviewer;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager{
    /**
     * Asked, with the down position of a gesture, which horizontal moves the page under it keeps.
     */
    public interface OnInterceptTouchListener {
        InterceptType onTouchIntercept(float origX, float origY);
    }

    /**
     * Id of the pointer whose x decides drag direction. It is set to -1 on up or cancel, and MOVE
     * then skips the direction check until the next down.
     */
    private int activePointerId;
    /**
     * View-relative x of the active pointer at the last down, kept move or pointer handover. Moves
     * handed to ViewPager do not update it, so direction is measured from the last kept point.
     */
    private float lastTouchX;
    /**
     * Raw screen coordinates of the latest down event, passed to the intercept listener.
     */
    private float downRawX;
    private float downRawY;
    /**
     * While null, the type is NONE and every event goes straight to ViewPager's default
     * interception.
     */
    private OnInterceptTouchListener interceptor;

    public PhotoViewPager (Context context) {
        super(context);
        initialize();
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // The true flag asks ViewPager to draw pages in reverse order.
        setPageTransformer(true, new TouchHandler(this));
    }

    public final void setOnInterceptTouchListener(OnInterceptTouchListener interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // The listener is asked before the switch records a new down position. On ACTION_DOWN it
        // therefore receives the previous gesture's down point, and on later events this
        // gesture's.
        PhotoViewPager.InterceptType type = (interceptor != null)
                ? interceptor.onTouchIntercept(downRawX, downRawY) : PhotoViewPager.InterceptType.NONE;
        boolean interceptsLeft = (type == PhotoViewPager.InterceptType.BOTH
                || type == PhotoViewPager.InterceptType.LEFT);
        boolean interceptsRight = (type == PhotoViewPager.InterceptType.BOTH
                || type == PhotoViewPager.InterceptType.RIGHT);
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                // With no kept direction there is nothing to hold back, so ViewPager alone
                // decides.
                if (!interceptsLeft && !interceptsRight) {
                    break;
                }
                // After an up or cancel there is no active pointer, and the move goes to
                // ViewPager.
                if (activePointerId != -1) {
                    final float x = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                    // Moves toward an intercepted side are left to the page instead of paging.
                    if (interceptsLeft && interceptsRight) {
                        // BOTH keeps every move. lastTouchX still follows the finger so that a
                        // later type change compares from here.
                        lastTouchX = x;
                        return false;
                    } else if (interceptsLeft && x > lastTouchX) {
                        lastTouchX = x;
                        return false;
                    } else if (interceptsRight && x < lastTouchX) {
                        lastTouchX = x;
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // Only a lift of the tracked finger needs a handover. Other fingers lifting leave
                // tracking unchanged.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new active pointer and
                    // adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Index 0 lifted hands over to index 1; any other lift hands over to index 0.
                    // Resetting lastTouchX avoids a jump that a stale x from the lifted finger
                    // would cause.
                    lastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 marks no active pointer, so later moves skip the direction check.
                activePointerId = -1;
                break;
        }
        // Non-move actions and unkept moves still reach ViewPager so its own drag tracking sees
        // the whole gesture.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * NONE keeps nothing. LEFT keeps moves where x grows, RIGHT keeps moves where x shrinks, and
     * BOTH keeps all moves.
     */
    public enum InterceptType {

            NONE, LEFT, RIGHT, BOTH;
    }
}
