/*
 * Draws panorama panning progress as a horizontal bar whose swept span and indicator are computed
 * in pixels. setMaxProgress and onSizeChanged supply the scale. setProgress turns a signed
 * progress into a pixel position, picks the direction on first use, and widens the swept span.
 * onDraw paints the background, then the span and the indicator once a direction is set. reset
 * returns the bar to no direction.
 */
package com.android.camera.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The panorama progress bar: the swept part of the bar is drawn in the done colour, with an
 * indicator at the current end. The sweep direction is fixed by the first progress away from 0
 * (or set with setRightIncreasing) and reported to the listener.
 */
public class PanoProgressBar extends ImageView {
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    public interface OnDirectionChangeListener {
        public void onDirectionChange(int direction);
    }

    /**
     * Pixel position in [0, mWidth] once a direction is set.
     */
    private float mProgress = 0;
    private float mMaxProgress = 0;
    /**
     * Edges of the swept span in pixels; only the edge on the side the bar moves toward changes.
     */
    private float mLeftMostProgress = 0;
    private float mRightMostProgress = 0;
    /**
     * Pixel position of progress 0: 0 when filling rightward, mWidth when filling leftward.
     */
    private float mProgressOffset = 0;
    private float mIndicatorWidth = 0;
    private int mDirection = 0;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mDoneAreaPaint = new Paint();
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Stays 0 until the first onSizeChanged, so earlier progress maps to 0.
     */
    private float mWidth;
    private float mHeight;
    private final RectF mDrawBounds = new RectF();
    private OnDirectionChangeListener mListener = null;

    public PanoProgressBar(Context context) {
        this(context, null);
    }

    public PanoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDoneAreaPaint.setStyle(Paint.Style.FILL);
        mDoneAreaPaint.setAlpha(0xff);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAlpha(0xff);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setAlpha(0xff);
    }

    public void setOnDirectionChangeListener(OnDirectionChangeListener l) {
        mListener = l;
    }

    private void setDirection(int direction) {
        // The listener and a redraw fire only on an actual change, so repeated calls with the same
        // direction are silent.
        if (mDirection != direction) {
            mDirection = direction;
            if (mListener != null) {
                mListener.onDirectionChange(mDirection);
            }
            invalidate();
        }
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setDoneColor(int color) {
        mDoneAreaPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        mDrawBounds.set(0, 0, mWidth, mHeight);
    }

    /**
     * A max of 0 or less stops setProgress from moving the bar.
     */
    public void setMaxProgress(int progress) {
        mMaxProgress = progress;
    }

    public void setIndicatorWidth(float w) {
        mIndicatorWidth = w;
        invalidate();
    }

    /** The bar fills from the left edge to the right. */
    public void setRightIncreasing(boolean rightIncreasing) {
        // Both branches collapse the span to the starting edge, so an old span is dropped. The
        // left branch uses the width at call time.
        if (rightIncreasing) {
            mLeftMostProgress = 0;
            mRightMostProgress = 0;
            mProgressOffset = 0;
            setDirection(DIRECTION_RIGHT);
        } else {
            mLeftMostProgress = mWidth;
            mRightMostProgress = mWidth;
            mProgressOffset = mWidth;
            setDirection(DIRECTION_LEFT);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        // The panning direction is decided by the first progress away from 0.
        if (mDirection == DIRECTION_NONE) {
            // The threshold is strict: progress 10 or -10 leaves the direction undecided and the
            // bar unchanged.
            if (progress > 10) {
                setRightIncreasing(true);
            } else if (progress < -10) {
                setRightIncreasing(false);
            }
        }
        // mDirection might be modified by setRightIncreasing() above. Need to check again.
        if (mDirection != DIRECTION_NONE && mMaxProgress > 0) {
            // Example with width 600 and max 100: progress 25 going right gives 25*600/100+0 =
            // 150; progress -25 going left gives -150+600 = 450.
            mProgress = progress * mWidth / mMaxProgress + mProgressOffset;
            // Value bounds are [0, mWidth].
            mProgress = Math.min(mWidth, Math.max(0, mProgress));
            if (mDirection == DIRECTION_RIGHT) {
                // The right most progress is adjusted.
                mRightMostProgress = Math.max(mRightMostProgress, mProgress);
            }
            if (mDirection == DIRECTION_LEFT) {
                // The left most progress is adjusted.
                mLeftMostProgress = Math.min(mLeftMostProgress, mProgress);
            }
            invalidate();
        }
    }

    /**
     * The span edges are left as they are; onDraw skips them while there is no direction, and
     * setRightIncreasing resets them when a direction is chosen again.
     */
    public void reset() {
        mProgress = 0;
        mProgressOffset = 0;
        setDirection(DIRECTION_NONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the background
        canvas.drawRect(mDrawBounds, mBackgroundPaint);
        if (mDirection != DIRECTION_NONE) {
            // the progress area
            canvas.drawRect(mLeftMostProgress, mDrawBounds.top, mRightMostProgress,
                    mDrawBounds.bottom, mDoneAreaPaint);
            // the indication bar
            float l;
            float r;
            if (mDirection == DIRECTION_RIGHT) {
                // The indicator sits on the already swept side of the current position, clipped to
                // the bar. For example, progress 10 with indicator width 20 gives l = 0, r = 10.
                l = Math.max(mProgress - mIndicatorWidth, 0f);
                r = mProgress;
            } else {
                l = mProgress;
                r = Math.min(mProgress + mIndicatorWidth, mWidth);
            }
            canvas.drawRect(l, mDrawBounds.top, r, mDrawBounds.bottom, mIndicatorPaint);
        }
    }
}
