/*
 * An option button the user can drag around the activity's main layout root. It adds itself to
 * that root on construction and removes itself in onDispatch. A touch listener tells taps from
 * drags: small motion ends in performClick, while larger motion moves the view, optionally kept
 * inside a boundary set with setMovingBoundary. A start position set with setInitPosition is
 * applied at the next layout.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltario.camera.util.Utility;

public class MovableOptionButton extends OptionButton {

    protected Activity mApp = null;

    /**
     * The button attaches itself to the activity's main layout and stays owned by that root until
     * onDispatch removes it.
     */
    public MovableOptionButton(Context context, AttributeSet attrs, Activity app) {
        super(context, attrs);
        mApp = app;
        ViewGroup mLayoutRoot = Utility.findMainLayout(mApp);
        mLayoutRoot.addView(this);

        setOnTouchListener(mTouchListener);
    }

    @Override
    public void onDispatch() {
        // Listeners are dropped before detaching, so no touch or click reaches the removed view.
        setOnTouchListener(null);
        setOnClickListener(null);
        if (mApp != null) {
            ViewGroup mLayoutRoot = Utility.findMainLayout(mApp);
            mLayoutRoot.removeView(this);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //if there are some parameters passed...
        if(mInitPositionX > 0 || mInitPositionY > 0) {
            // The position is applied once: resetting to -1 stops later layouts from moving the
            // view back. A pending position of (0, 0) is never applied, since neither value is
            // positive.
            setX(mInitPositionX);
            setY(mInitPositionY);
            mInitPositionX = -1;
            mInitPositionY = -1;
        }
    }
    
    /**
     * A negative value means no limit on that side; the end values are the far edges the button's
     * far side may reach.
     */
    public void setMovingBoundary(int startX, int startY, int endX, int endY) {
        mBoundaryLeft = startX;
        mBoundaryTop = startY;
        mBoundaryRight = endX;
        mBoundaryBootom = endY;
    }
    
    public void setPosition(float startX, float startY) {
        setX(startX);
        setY(startY);
        invalidate();
    }

    public void setInitPosition(float startX, float startY) {
        mInitPositionX = startX;
        mInitPositionY = startY;
    }

    /**
     * Button size, cached at the first drag by prepareMovableBtnWidthHeight and kept afterwards.
     */
    private int mMoveableBtnWidth = -1;
    private int mMoveableBtnHeight = -1;
    private int mBoundaryLeft = -1;
    private int mBoundaryTop = -1;
    private int mBoundaryRight = -1;
    private int mBoundaryBootom = -1;
    private float mInitPositionX = -1;
    private float mInitPositionY = -1;

    private void prepareMovableBtnWidthHeight() {
        // cache the button size on first use
        if (mMoveableBtnWidth == -1) {
            mMoveableBtnWidth = getWidth();
        }

        if (mMoveableBtnHeight == -1) {
            mMoveableBtnHeight = getHeight();
        }
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        // Drag state kept across the events of one gesture: the raw touch origin, the view origin
        // and whether a drag has started.
        int absOrgX, absOrgY;
        int orgX, orgY;
        int moveX, moveY;
        int deltaX = 0, deltaY = 0;
        boolean moved = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    absOrgX = (int) event.getRawX();
                    absOrgY = (int) event.getRawY();
                    orgX = (int) getX();
                    orgY = (int) getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A gesture that never passed the threshold counts as a click; the flag is
                    // then cleared for the next gesture.
                    if (!moved) {
                        performClick();
                    }

                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();

                    deltaX = moveX - absOrgX;
                    deltaY = moveY - absOrgY;

                    // Before a drag begins, motion stays a tap while both axes move less than
                    // 10 px, e.g. a move of (30, 5) starts a drag.
                    if (!moved && ((deltaX < 10 && deltaX > -10) && (deltaY < 10 && deltaY > -10))) {
                        moved = false;
                        break;
                    }
                    
                    prepareMovableBtnWidthHeight();
                    
                    // Finger motion is turned a quarter turn: vertical motion moves x, and
                    // horizontal motion moves y the other way. E.g. from (100, 200), a drag of
                    // (30, 5) places the view at (105, 170).
                    int x = orgX + deltaY;
                    int y = orgY - deltaX;

                    // Each axis is clamped only when a boundary on it is set; the upper limit
                    // subtracts the cached button size.
                    if(mBoundaryLeft >= 0 || mBoundaryRight >= 0) {
                        x = Utility.clamp(x, mBoundaryLeft, mBoundaryRight - mMoveableBtnWidth);
                    }
                    if(mBoundaryBootom >= 0 || mBoundaryTop >= 0) {
                        y = Utility.clamp(y, mBoundaryBootom, mBoundaryTop - mMoveableBtnHeight);
                    }
                    setX(x);
                    setY(y);
                    invalidate();
                    moved = true;
                    break;
                default:
                    break;
            }

            // Every event is consumed, so clicks happen only through the performClick above.
            return true;
        }
    };
}
