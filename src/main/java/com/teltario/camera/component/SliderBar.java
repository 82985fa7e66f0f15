/*
 * A touch-driven slider view that maps a pixel position along one edge of the view to a discrete
 * index and, through an optional float table, to a value. onLayout turns the view size and the
 * highest index into mDistance, the pixels per step; onSlidePosition turns mIndex into mPosition,
 * while onDownPosition and onScroll turn a touch back into an index, all switching on mGravity to
 * decide which edge index zero sits at. dispatchTouchEvent feeds events to a GestureDetector whose
 * listener calls back into the view, reporting intermediate indexes through onMenuSliding and the
 * final one through onMenuSlider. onDraw paints the bar centred in the view, then the thumb and an
 * optional foreground turned against the device orientation, tinted while a finger is down.
 * Protected hooks with empty or fixed bodies let subclasses supply labels, their own placement or
 * their own touch handling.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.util.Utility;

public class SliderBar extends View implements RotationView , IMenuControl {

    /**
     * Thumb drawable; its intrinsic size is copied into mSliderIndicatorWidth and
     * mSliderIndicatorHeight whenever it is set.
     */
    protected Drawable mSliderIndicator = null;
    /**
     * Optional drawable centred over the thumb and drawn rotated by -mCurrentDegree; null means
     * none.
     */
    protected Drawable mSliderIndicatorForground = null;
    protected int mSliderIndicatorWidth = 0;
    protected int mSliderIndicatorHeight = 0;
    /**
     * Passed back unchanged in every listener call; a null mListener means nothing is reported.
     */
    protected IMenuControl mParent = null;
    protected ControlCallback mListener = null;
    protected GestureDetector mGestureDetector = null;

    protected Drawable mBarDrawable = null;
    protected Drawable mIndicatorDrawable = null;
    /**
     * Optional table with one value per stop; when set, its length minus one is the highest index
     * and mMaxValue is ignored.
     */
    protected float[] mSlideRange = null;
    protected int mDefaultIndex = 0;
    /**
     * Highest index when there is no table.
     */
    protected int mMaxValue = 0;
    protected int mIndex = 0;

    /**
     * View size captured in onLayout; -1 until the first layout.
     */
    protected int mHeight = -1;
    protected int mWidth = -1;
    /**
     * Pixels between two neighbouring stops, set in onLayout; 1 when the bar has no range yet.
     */
    protected float mDistance = 0.0f;
    /**
     * Offsets that centre the thumb across the bar, set in onMeasure: top offset for left and
     * right gravity, left offset for top and bottom.
     */
    protected int mIndicatorPaddingLeft = 0, mIndicatorPaddingTop = 0;
    /**
     * MotionEvent.ACTION_DOWN while a finger is on the bar, -1 otherwise; it selects the pressed
     * look in onDraw and drawableStateChanged.
     */
    protected int mAction = -1;

    /**
     * -1 means no mask colour and therefore no mMaskFilter.
     */
    protected int mMaskColor = -1;
    protected int mAlpha = 0;
    /**
     * Pressed alpha in 0..255, derived from mAlpha, which is a percentage.
     */
    protected int mActiveAlpha = -1;
    protected ColorFilter mMaskFilter = null;
    
    /**
     * Pixel coordinate of the thumb along the bar: left edge for gravity 16, right edge for 8, top
     * edge for 2, bottom edge for 4. -1 asks onDraw to place it again from mIndex.
     */
    protected int mPosition = -1;
    /**
     * Last deltas from the gesture detector, subtracted from mPosition while bIsScrolling is true.
     */
    protected int mScrollY = 0;
    protected int mScrollX = 0;
    /**
     * True from the first onScroll until up, cancel or onHideSliderBar; while true onSlidePosition
     * moves the thumb by the deltas instead of placing it from mIndex.
     */
    protected boolean bIsScrolling = false;
    protected boolean mHorizontalSliderBar = false;
    // 2: top, 4: bottom, 8: right, 16: left
    protected int mGravity = 2;

    /**
     * Bar image length along the bar in pixels, converted from the attribute by display density in
     * the constructor.
     */
    protected int mSliderBarImageWidth = 0, mSliderBarImageHeight = 0;

    protected boolean mAllowanceEnabled = true;
    protected boolean mRotatable = true;
    /**
     * Degrees added to the device orientation to give mCurrentDegree, chosen in the constructor
     * from tablet layout and reverse orientation.
     */
    protected int mRotationDegreeAllowance = 90;
    /**
     * Angle, negated when drawing, applied to the foreground drawable; start and target are set
     * equal to it at creation.
     */
    protected int mCurrentDegree = -1 ;
    protected int mStartDegree = 0;
    protected int mTargetDegree = -1;
    protected boolean mClockwise = false;
    protected long mAnimationStartTime = 0;
    protected long mAnimationEndTime = 0;
    protected boolean mOpticalZoomEnabled = false;

    /**
     * Reads the SliderBar attributes (bar, thumb, orientation, gravity, image width and height)
     * and the OptionButton attributes (mask colour, pressed alpha), then sets up the gesture
     * detector, thumb and rotation. The context must be an Activity, since it is cast for display
     * metrics and the tablet check.
     */
    public SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray folder = context.obtainStyledAttributes(attrs, R.styleable.SliderBar);
        if (folder != null) {
            mBarDrawable = folder.getDrawable(0);
            mIndicatorDrawable = folder.getDrawable(1);
            String orientation = folder.getString(2);
            if (orientation != null) {
                // Any other string, such as vertical, leaves a vertical bar.
                mHorizontalSliderBar = orientation.equalsIgnoreCase("horizontal") ? true : false;
            }
            String gravity = folder.getString(3);
            // An unknown gravity string keeps the default 2, top.
            if (gravity != null) {
                if (gravity.equalsIgnoreCase("left"))
                    mGravity = 16;
                else if (gravity.equalsIgnoreCase("right"))
                    mGravity = 8;
                else if (gravity.equalsIgnoreCase("top"))
                    mGravity = 2;
                else if (gravity.equalsIgnoreCase("bottom"))
                    mGravity = 4;
            }
            // The size is given in dp and scaled by density: 200 at density 2.0 gives 400 pixels;
            // 0 stays 0.
            mSliderBarImageWidth = folder.getInteger(4, 0);
            if (mSliderBarImageWidth > 0) {
                DisplayMetrics metrics = new DisplayMetrics(); 
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mSliderBarImageWidth = (int) (mSliderBarImageWidth * metrics.density);
            }
            mSliderBarImageHeight = folder.getInteger(5, 0);
            if (mSliderBarImageHeight > 0) {
                DisplayMetrics metrics = new DisplayMetrics(); 
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mSliderBarImageHeight = (int) (mSliderBarImageHeight * metrics.density);
            }
            folder.recycle();
        }
        folder = context.obtainStyledAttributes(attrs, R.styleable.OptionButton);
        if (folder != null) {
            mMaskColor = folder.getInteger(0, -1);
            if (mMaskColor != -1) {
                // SRC_ATOP paints the mask colour only where the thumb is opaque, so the thumb
                // keeps its shape.
                mMaskFilter = new PorterDuffColorFilter(mMaskColor,  PorterDuff.Mode.SRC_ATOP);
            }

            mAlpha = folder.getInteger(1, 0);
            // Percentage to 0..255: 60 gives 153; 0 leaves the thumb's alpha unchanged while
            // pressed, as onDraw only applies a positive value.
            mActiveAlpha = (mAlpha*255)/100;

            folder.recycle();
        }

        mGestureDetector = new GestureDetector(this.getContext(), new MyGestureListener(this), null);
        // With long press off, holding the finger still before dragging does not stop the later
        // moves from being reported as scrolls.
        mGestureDetector.setIsLongpressEnabled(false);

        // A thumb from the layout wins; otherwise a stock handle from resources is used.
        if(mIndicatorDrawable != null) {
            mSliderIndicator = mIndicatorDrawable;
        } else {
            mSliderIndicator = getContext().getResources().
                getDrawable(com.teltario.miniviewer.R.drawable.zoombar_handle);
        }
        mSliderIndicatorHeight = mSliderIndicator.getIntrinsicHeight();
        mSliderIndicatorWidth = mSliderIndicator.getIntrinsicWidth();

        // Tablet layouts add 0 or 180 degrees and other layouts 90 or 270, the larger value when
        // the orientation is reversed.
        if (mAllowanceEnabled)  {
            if (Utility.isTabletLayout(((Activity) context))) {
                mRotationDegreeAllowance = (CameraAppController.isOrientationReverse()) ? 180 : 0;
            } else {
                mRotationDegreeAllowance = (CameraAppController.isOrientationReverse()) ? 270 : 90;
            }
        }
        mCurrentDegree = CameraAppController.getDeviceOrientation() + mRotationDegreeAllowance;
        mStartDegree = mCurrentDegree;
        mTargetDegree= mCurrentDegree;
    }

    /**
     * Hides the bar and marks the position stale, so the next draw places the thumb from mIndex
     * again.
     */
    @Override
    public void closeControl() {
        this.setVisibility(View.INVISIBLE);
        mPosition = -1;
    }

    /**
     * The indicator must be non-null because its size is read at once; the foreground may be null.
     * postInvalidate lets this be called off the UI thread.
     */
    public void setSliderIndicator(Drawable indicator, Drawable foreGround) {
        mSliderIndicator = indicator;
        mSliderIndicatorForground = foreGround;
        mSliderIndicatorHeight = mSliderIndicator.getIntrinsicHeight();
        mSliderIndicatorWidth = mSliderIndicator.getIntrinsicWidth();
        postInvalidate();
    }

    /**
     * Resets the index to defaultIndex and places the thumb using the mDistance from the last
     * onLayout; maxIndex only counts when slideRange is null.
     */
    public void setSlideRange(float[] slideRange, int defaultIndex, int maxIndex) {
        mSlideRange = slideRange;
        mMaxValue = maxIndex;
        mDefaultIndex = defaultIndex;
        mIndex = mDefaultIndex;
        onSlidePosition();
    }

    /**
     * The top index; subclasses with labels or entries give their own count.
     */
    public int getMaxIndex() {
        // A table of five values gives 4; with no table and mMaxValue 10 it gives 10.
        return (mSlideRange != null)? mSlideRange.length-1 : mMaxValue;
    }

    public int getMaxRangeIndex() {
        return getMaxIndex();
    }

    /**
     * Whether the stops are labels (or entries) instead of values. The plain bar has none.
     */
    protected boolean hasSlideLabels() {
        return false;
    }

    protected boolean isEntryMode() {
        return hasSlideLabels();
    }

    protected boolean isInitialised() {
        // Until the bar has a table, a positive top index or labels, touches do not move it and
        // onLayout uses a spacing of 1.
        return (mSlideRange != null || mMaxValue > 0 || hasSlideLabels());
    }

    public int getCurrentSlideIndex() {
        return mIndex;
    }

    public int getCurrentIndex() {
        return getCurrentSlideIndex();
    }

    public void setCurrentIndex(int index) {
        setSlideIndex(index);
    }


    /**
     * Other names of setSlideRange, as the integer bars call it.
     */
    public void setValues(float[] values, int defaultIndex, int maxIndex) {
        setSlideRange(values, defaultIndex, maxIndex);
    }

    public void setSlideValues(float[] values, int defaultIndex, int maxIndex) {
        setSlideRange(values, defaultIndex, maxIndex);
    }

    /**
     * Names the bars and views use: setZoomTable and setRange of setSlideRange, setValue and
     * setProgress of setSlideValue, setStep of setSlideIndex, isTracking of isScrolling and
     * getMaxValue of getMaxRangeIndex.
     */
    public void setZoomTable(float[] values, int defaultIndex, int maxIndex) {
        setSlideRange(values, defaultIndex, maxIndex);
    }

    public void setRange(float[] values, int defaultIndex, int maxIndex) {
        setSlideRange(values, defaultIndex, maxIndex);
    }

    public void setValue(float value) {
        setSlideValue(value);
    }

    public void setProgress(float value) {
        setSlideValue(value);
    }

    public void setStep(int index) {
        setSlideIndex(index);
    }



    /**
     * The current position as an index (the scale gesture steps it between 0 and getMaxValue),
     * and cancelSlide, the other name of onHideSliderBar.
     */

    public void cancelSlide() {
        onHideSliderBar();
    }

    /**
     * Set when the zoom table has an optical part (BaseBarView.setZoomValues).
     */
    public void setOpticalZoomEnabled(boolean enabled) {
        mOpticalZoomEnabled = enabled;
    }

    /**
     * Places the indicator again from the current index on the next draw.
     */
    public void refreshSlider() {
        mPosition = -1;
        invalidate();
    }

    /**
     * Unlike setSlideValue, the thumb is not placed here: mPosition -1 makes the next onDraw do
     * it.
     */
    public void setSlideIndex(int index) {
        mIndex = index;
        mPosition = -1;
        invalidate();
    }

    /**
     * Converts through the table, then places the thumb at once.
     */
    public void setSlideValue(float value) {
        mIndex = getSlideIndex(value);
        onSlidePosition();
    }

    /**
     * Outside the table, or with none, the index itself is the value: index 3 with no table gives
     * 3.0.
     */
    public float getSlideValue(int index) {
        if (mSlideRange != null && index >=0 && index < mSlideRange.length) {
            return mSlideRange[index];
        }
        return index;
    }

    /**
     * Looks for an exact float match in the table; without one the value truncated to int is taken
     * as the index, so 2.7 gives 2.
     */
    protected int getSlideIndex(float value) {
        if (mSlideRange != null) {
            for (int i=0, n=mSlideRange.length; i < n; i++) {
                if (mSlideRange[i] == value) {
                    return i;
                }
            }
        }
        return (int)value;
    }

    public void setMenuParent(IMenuControl parent) {
        mParent = parent;
    }
	
    public void setMenuControlListener(ControlCallback listener) {
        mListener = listener;
    }

    /**
     * max is tested first, so when min exceeds max the result is max. clamp(12, 0, 10) gives 10
     * and clamp(-3, 0, 10) gives 0.
     */
    protected int clamp(int x, int min, int max) {
        return  (x > max) ? max : (x < min) ? min : x;
    }

    /**
     * Draws the bar first, then the thumb and foreground. When mPosition is -1 the thumb is placed
     * from mIndex; if it stays negative, as when no range is set, only the bar appears.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int bottom = getBottom();
        // Draw background
        if (mBarDrawable != null) {
            // A horizontal bar takes its length from mSliderBarImageWidth and its thickness from
            // the drawable's intrinsic height, a vertical bar the other way round; a 300-wide view
            // with a 200-pixel image gives left 50.
            if (mHorizontalSliderBar) {
                int top    =  (getBottom() - getTop() - mBarDrawable.getIntrinsicHeight())/2;
                int left   =  (getRight() - getLeft() -  mSliderBarImageWidth)/2 ;
                bottom = top + mBarDrawable.getIntrinsicHeight();
                mBarDrawable.setBounds(left, top, left +  mSliderBarImageWidth, bottom);
                mBarDrawable.draw(canvas);
            } else {
                int top    =  (getBottom() - getTop() - mSliderBarImageHeight)/2;
                int left   =  (getRight() - getLeft() - mBarDrawable.getIntrinsicWidth())/2;
                bottom = top + mSliderBarImageHeight;
                mBarDrawable.setBounds(left, top,
                        left + mBarDrawable.getIntrinsicWidth(), top + mSliderBarImageHeight);
                mBarDrawable.draw(canvas);
            }
        }
        // Draw slide Indicator
        if (mPosition < 0) {
            onSlidePosition();
            calculatePosForDrawSlideIndicator();
        }
        if (mPosition >= 0) {
            // While pressed the mask and pressed alpha are applied; otherwise the filter is
            // cleared and alpha reset to 255, which undoes the pressed look after release.
            if (mAction == MotionEvent.ACTION_DOWN) {
               if (mMaskFilter != null) {
                   mSliderIndicator.setColorFilter(mMaskFilter);
                   if (mSliderIndicatorForground != null)
                       mSliderIndicatorForground.setColorFilter(mMaskFilter);
               }
               if (mActiveAlpha > 0) {
                   mSliderIndicator.setAlpha(mActiveAlpha);
                   if (mSliderIndicatorForground != null)
                       mSliderIndicatorForground.setAlpha(mActiveAlpha);
               }
            } else {
                mSliderIndicator.setColorFilter(null);
                mSliderIndicator.setAlpha(255);
                if (mSliderIndicatorForground != null) { 
                    mSliderIndicatorForground.setColorFilter(null);
                    mSliderIndicatorForground.setAlpha(255);
                }
            }
            drawThumb(canvas);

            if (mSliderIndicatorForground != null) { 
                // copyBounds returns the bounds drawThumb just set, so the foreground follows the
                // thumb. Halving the spare room centres it: a 60x60 thumb and 40x40 foreground
                // give 10 on each side.
                Rect bounds = mSliderIndicator.copyBounds();
                int centerX = bounds.centerX();
                int centerY = bounds.centerY();
                int foregroundWidth = mSliderIndicatorForground.getIntrinsicWidth();
                int foregroundHeight = mSliderIndicatorForground.getIntrinsicHeight();
                int widthSpace = bounds.width() - foregroundWidth ; 
                int hightSpace = bounds.height() - foregroundHeight;

                mSliderIndicatorForground.setBounds(bounds.left + (widthSpace >> 1),
                                    bounds.top + (hightSpace >> 1), 
                                    bounds.left + (widthSpace >> 1) + foregroundWidth,
                                    bounds.top + (hightSpace >> 1) + foregroundHeight);
                // Rotating by -mCurrentDegree about the thumb centre turns only the foreground
                // against the device orientation; save and restore keep the rotation from reaching
                // later drawing.
                canvas.save();
                canvas.rotate(-mCurrentDegree, centerX, centerY);
                mSliderIndicatorForground.draw(canvas); 
                canvas.restore();
            }
        }
    }

    /**
     * Turns mPosition into thumb bounds: for left and top gravity it is the thumb's left or top
     * edge, for right and bottom its right or bottom edge. The cross-axis offset comes from
     * onMeasure, except bottom gravity, which centres on getWidth here. An unknown gravity draws
     * with the bounds already set.
     */
    protected void drawThumb(Canvas canvas) {
        switch (mGravity) {
            case 16:
                mSliderIndicator.setBounds(mPosition, mIndicatorPaddingTop,
                        mPosition + mSliderIndicatorWidth, mIndicatorPaddingTop + mSliderIndicatorHeight);
                break;
            case 8:
                mSliderIndicator.setBounds(mPosition - mSliderIndicatorWidth, mIndicatorPaddingTop,
                        mPosition, mIndicatorPaddingTop + mSliderIndicatorHeight);
                break;
            case 2:
                mSliderIndicator.setBounds(mIndicatorPaddingLeft, mPosition,
                        mIndicatorPaddingLeft + mSliderIndicatorWidth, mPosition + mSliderIndicatorHeight);
                break;
            case 4:
                int w =  (getWidth() - mSliderIndicatorWidth) >> 1;
                mSliderIndicator.setBounds(w, mPosition - mSliderIndicatorHeight,
                        w + mSliderIndicatorWidth, mPosition);
                break;
            default:
                break;
        }
        mSliderIndicator.draw(canvas);
    }

    /**
     * Moves the thumb to the touch, clamped inside the view, turns the position into an index,
     * reports it through onMenuSliding and stores it in mIndex. It reads mWidth and mHeight, so
     * the view must have been laid out.
     */
    protected void onDownPosition(float x, float y) {
        if (isInitialised()) {
            switch (mGravity) {
            case 16:
                mPosition = (int) x;
                mPosition = clamp(mPosition, 0, mWidth - mSliderIndicatorWidth);
                break;
            case 8:
                mPosition = (int) x;
                mPosition = clamp(mPosition, mSliderIndicatorWidth, mWidth);
                break;
            case 2:
                mPosition = (int) y;
                mPosition = clamp(mPosition, 0, getHeight() - mSliderIndicatorHeight);
                break;
            case 4:
                mPosition = (int) y;
                mPosition = clamp(mPosition, mSliderIndicatorHeight, mHeight);
                break;
            }
            // Right and bottom gravity measure from the far edge, so index zero sits at the right
            // or bottom.
            float tempIndex = 0;
            switch (mGravity) {
            case 16:
            case 2:
                tempIndex = mPosition / mDistance;
                break;
            case 8:
                tempIndex = (mWidth - mPosition) / mDistance;
                break;
            case 4:
                tempIndex = (mHeight - mPosition) / mDistance;
                break;
            }
            // A fraction above 0.7 rounds up and anything else truncates: with mDistance 10,
            // position 89 gives 8.9 and index 9, position 85 gives 8.5 and index 8.
            if ((tempIndex*10) %10 > 7) {
                tempIndex += 1;
            }
            tempIndex = clamp((int) tempIndex, 0, getMaxRangeIndex());
            if (mListener != null) {
                // The value reported while sliding is rounded up to a whole number; the final
                // report on release passes it unrounded.
                mListener.onMenuSliding(mParent, getId(), (int)tempIndex, (float)Math.ceil(getSlideValue((int)tempIndex)));
            }
            mIndex = (int)tempIndex;
        }
    }

    /**
     * Final, so every placement applies the same gravity rules before the updatePosition hook. At
     * rest the thumb goes mDistance times mIndex from index zero's edge; while scrolling it moves
     * by the last delta. Example, gravity 8, width 300, mDistance 32, index 3: the right edge
     * lands at 300 minus 96, 204.
     */
    protected final void onSlidePosition() {
        if (isInitialised()) {
            switch (mGravity) {
            case 16:
                if (!bIsScrolling) {
                    mPosition = (int) (mDistance*mIndex);
                } else {
                    mPosition -= mScrollX;
                }
                mPosition = clamp(mPosition, 0, mWidth - mSliderIndicatorWidth);
                break;
            case 8:
                if (!bIsScrolling) {
                    mPosition = (int) (mWidth - mDistance*mIndex);
                    mPosition = clamp(mPosition, mSliderIndicatorWidth, mWidth);
                } else {
                    mPosition -= mScrollX;
                    mPosition = clamp(mPosition, mSliderIndicatorWidth, mWidth);
                }
                break;
            case 2:
                if (!bIsScrolling) {
                    // The ends are pinned exactly; between them the position is mDistance times
                    // the index truncated to whole pixels.
                    if (mIndex == 0) {
                        mPosition = 0;
                    } else if (mIndex == getMaxRangeIndex()) {
                        mPosition = getHeight() - mSliderIndicatorHeight;
                    } else {
                        mPosition = (int) (mDistance*mIndex);
                    }
                } else {
                    mPosition -= mScrollY;
                    mPosition = clamp(mPosition, 0, getHeight() - mSliderIndicatorHeight);
                }
                break;
            case 4:
                if (!bIsScrolling) {
                    // At the top index the bottom edge sits one thumb height from the top, so the
                    // thumb touches the top of the view.
                    if (mIndex == getMaxRangeIndex()) {
                        mPosition = mSliderIndicatorHeight;
                    } else {
                        mPosition = (int) (mHeight - mDistance*mIndex);
                    }
                } else {
                    mPosition -= mScrollY;
                    mPosition = clamp(mPosition, mSliderIndicatorHeight, mHeight);
                }
                break;
            }
            updatePosition();
        }
    }

    /**
     * Hook called after the indicator position is computed; a subclass may place it itself.
     */
    protected void updatePosition() {
    }

    /**
     * Hooks of the touch: onTouchStart at the down event (true when the subclass handles the
     * touch itself), then onScrollStart; otherwise onSlideMoved moves the indicator to the touch.
     */
    protected boolean onTouchStart(float x, float y) {
        return false;
    }

    protected void onScrollStart(float x, float y) {
    }

    /**
     * By default a down moves the thumb straight to the finger.
     */
    protected void onSlideMoved(float x, float y) {
        onDownPosition(x, y);
    }

    protected boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    protected boolean onFling(float velocityX, float velocityY) {
        return false;
    }

    /**
     * Spacing between stops. Horizontal bars divide integers, adding one pixel when the remainder
     * exceeds half the step count: a 305-wide view, 40-pixel thumb and 7 steps give 265/7 as 37
     * remainder 6, above 3, so 38. Vertical bars divide as floats: 220 high, 20-pixel thumb, 10
     * steps give 20.0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mHeight = getHeight();
        mWidth = getWidth();
        if (isInitialised()) {
            if (mHorizontalSliderBar) {
                int w = right - left - mSliderIndicatorWidth;
                int steps = Math.max(getMaxRangeIndex(), 1);
                boolean bAdd = ( w % steps > (steps/2)) ? true : false;
                mDistance = w/steps + ((bAdd)? 1 : 0);
            } else {
                int h = bottom - top - mSliderIndicatorHeight;
                mDistance = (float) h/getMaxRangeIndex();
            }
        } else {
            mDistance = 1;
        }
    }

    /**
     * Centres the thumb across the bar: a 100-pixel-high horizontal bar with a 40-pixel thumb gets
     * a top offset of 30.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mIndicatorPaddingLeft = 0;
        mIndicatorPaddingTop = 0;
        switch (mGravity) {
        case 16:
        case 8:
            if (mSliderIndicator != null) {
                mIndicatorPaddingTop = (getMeasuredHeight() - mSliderIndicatorHeight) >> 1;
            }
            break;
        case 2:
        case 4:
            if (mSliderIndicator != null) {
                mIndicatorPaddingLeft = (getMeasuredWidth() - mSliderIndicatorWidth) >> 1;
            }
            break;
        }
    }

    /**
     * A StateListDrawable thumb shows its selected state while pressed and its enabled state
     * otherwise; other thumbs change only through the tint in onDraw.
     */
    @Override
    protected void drawableStateChanged() {
        if (mSliderIndicator instanceof StateListDrawable) {
            StateListDrawable drawable = ((StateListDrawable) mSliderIndicator);
            if (mAction == MotionEvent.ACTION_DOWN) {
                drawable.setState(SELECTED_STATE_SET);
            } else {
                drawable.setState(ENABLED_STATE_SET);
            }
        }
    }

    /**
     * A disabled bar returns false for every event. Each event goes to the gesture detector first,
     * so moves reach the bar only through onScroll, and this method returns false for them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            mGestureDetector.onTouchEvent(event);
        
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mAction = action;
                drawableStateChanged();
                // A subclass that claims the touch in onTouchStart stops the jump to the finger;
                // onScrollStart runs either way.
                if (!onTouchStart(event.getX(), event.getY())) {
                    onSlideMoved(event.getX(), event.getY());
                }
                onScrollStart(event.getX(), event.getY());
                invalidate();
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mAction = -1;
                drawableStateChanged();
                // Ending the scroll before onSlidePosition snaps the thumb onto the stop of mIndex
                // instead of leaving it where the finger lifted.
                bIsScrolling = false;
                onSlidePosition();
                calculatePosForDrawSlideIndicator();
                // A cancel snaps and reports like an up but plays no click.
                if (action == MotionEvent.ACTION_UP)
                    playSoundEffect(SoundEffectConstants.CLICK);
                if (mListener != null) {
                    mListener.onMenuSlider(mParent, getId(), mIndex, getSlideValue(mIndex));
                }
                invalidate();
                return true;
            }
        }
        return false;
    }

    protected void calculatePosForDrawSlideIndicator() {
    }

    /**
     * Called by the gesture listener for each move. distanceX and distanceY are the previous point
     * minus the current one, so subtracting them moves the thumb with the finger; the index is
     * then derived, rounded and reported as in onDownPosition.
     */
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        bIsScrolling = true;
        mScrollX = (int) distanceX;
        mScrollY = (int) distanceY;
        onSlidePosition();

        float tempIndex = 0;
        switch (mGravity) {
        case 16:
        case 2:
            tempIndex = mPosition / mDistance;
            break;
        case 8:
            tempIndex = (mWidth - mPosition) / mDistance;
            break;
        case 4:
            tempIndex = (mHeight - mPosition) / mDistance;
            break;
        }
        if ((tempIndex*10) %10 > 7) {
            tempIndex += 1;
        }
        tempIndex = clamp((int) tempIndex, 0, getMaxRangeIndex());
        if (mListener != null) {
            mListener.onMenuSliding(mParent, getId(), (int)tempIndex, (float)Math.ceil(getSlideValue((int)tempIndex)));
        }
        mIndex = (int)tempIndex;
        invalidate();
        return true;
    }

    public boolean isScrolling() {
        return bIsScrolling;
    }

    /**
     * Ends any scroll and pressed state with no redraw and no report; cancelSlide calls it.
     */
    public void onHideSliderBar() {
        bIsScrolling = false;
        mAction = -1;
        drawableStateChanged();
    }

    /**
     * Static, so the listener reaches the bar only through mParent; it forwards scroll, tap and
     * fling, passing the fling on with just its velocities.
     */
    private static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        SliderBar mParent = null;
        public MyGestureListener(SliderBar parent) {
            super();
            mParent = parent;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mParent != null) {
                return mParent.onScroll(e1, e2, distanceX, distanceY);
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mParent != null && mParent.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mParent != null && mParent.onFling(velocityX, velocityY);
        }
    }

    // Rotation implementation of RotationView
    @Override
    public void onOrientationChange(int orientation) {
    }

    /**
     * Like onOrientationChange, this leaves mCurrentDegree at its constructor value, so the
     * foreground keeps that angle.
     */
    @Override
    public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {
    }

    @Override
    public void onDispatch() {
    }

}
