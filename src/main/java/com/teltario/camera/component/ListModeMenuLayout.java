package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.Utility;

/**
 * Custom ListMenuLayout for use as a horizontal scroller. This control is a child of View.
 *
 */
public class ListModeMenuLayout extends ListMenuLayoutHorizontal {
    
    /** Set via style attribute: the tint for the items. */
    protected int                                   optionTint          = -1;
    
    /** Whether the rotation animation is enabled. */
    protected boolean                               animating           = false;
    
    /** Adjust the rotation by angle + orientationOffset degrees. */
    protected int                                   orientationOffset   = 90;
    
    /** The current rotation degree. */
    protected int                                   mCurrentDegree      = -1;
    
    /** The degree at which the animation started. */
    protected int                                   mStartDegree        = 0;
    
    /** The target degree. */
    protected int                                   mTargetDegree       = -1;
    
    /** Keep the direction of the animation decided to reduce computation. */
    protected boolean                               clockwise           = false;
    
    /** Time in ms at which this animation started. */
    protected long                                  mAnimationStartTime = 0;
    
    /** Time in ms at which this animation will end. */
    protected long                                  mAnimationEndTime   = 0;
    
    /** Controls spacing between items. */
    protected float                                 itemSpacing         = 0;
    
    /**
     * Without attributes, loadAttributes never runs here. itemSpacing stays 0, orientationOffset
     * stays 90 and mCurrentDegree stays -1.
     */
    public ListModeMenuLayout(Context context) {
        super(context);
        onInit();
    }
    
    public ListModeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleArray = context.obtainStyledAttributes(attrs, 
                ResourceStyleable.ListMenuLayout);
        TypedArray styles = context.obtainStyledAttributes(attrs, 
                ResourceStyleable.OptionButton);
        if (styles != null) {
            // -1 when the attribute is absent.
            this.optionTint = styles.getInteger(0, -1);
            styles.recycle();
        }
        // The base constructor already ran this override, but this class's field initializers ran
        // afterwards and reset its results. Loading again restores them.
        loadAttributes(context);
        // Does nothing. The base constructor already ran onInit, which dispatched to this class's
        // createGestureDetector.
        onInit();
    }
    
    public ListModeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Allow reinitialization.
     */
    @Override
    public final void createGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new ListModeGestureListener(this), null);
    }
    
    /**
     * Try to look up the attributes of the View.
     * <p>This override uses the RotatableItem load style method.
     * We also compute the rotation offset.</p>
     * @param ctx   The context.
     */
    @Override
    protected final void loadAttributes(Context ctx) {
        RotatableItem.loadStyle(ctx, this.styleArray);
        RotatableItem.setTint(this.optionTint);
        // getDimension returns pixels. The default is 36 when the attribute is absent.
        this.itemSpacing = this.styleArray.getDimension(19, 36);
        this.toggleSelection = styleArray.getBoolean(23, 
                false);
        
        /* Controls must be rotated differently depending on orientation. */
        if (Utility.isTabletLayout((Activity) ctx)) {
            if (CameraAppController.isReversedPortrait())
                this.orientationOffset = 180;
            else 
                this.orientationOffset = 0;
        } else {
            if (CameraAppController.isReversedPortrait())
                this.orientationOffset = 270;
            else 
                this.orientationOffset = 90;
        }
        
        /* Calculate the inital rotation offset. */
        if (mCurrentDegree < 0) {
            // Runs only while mCurrentDegree is still -1. On a reversed phone, orientation 90
            // becomes 270 and then (270 + 90) % 360 = 0.
            int appOrientation = CameraAppController.getAppOrientation();
            if (CameraAppController.isReversedPortrait()) {
                appOrientation += 180;
                mCurrentDegree = (appOrientation) % 360;
            } else {
                mCurrentDegree = appOrientation;
            }
            if (!Utility.isTabletLayout((Activity) ctx)) {
                mCurrentDegree = (mCurrentDegree + 90) % 360;
            }
        }
    }
    
    /**
     * <p>This implementation for mode accounts for the Layout's view spacing.</p>
     */
    @Override
    protected final void measureComponents(int heightMeasureSpec) {
        // Spacing goes before the first item and after each item, plus right padding. Spacing 36
        // and two 100 px items give 36 + 136 + 136 = 308.
        mScrollWidth = (int)itemSpacing;
        /* Measure our components */
        int componentCount = mComponents.size();
        for (int i = 0; i < componentCount; i++) {
            MenuItem2 v = mComponents.get(i);
            if (v != null) {
                // measure width and height and add a default margin
                v.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
                mScrollWidth += (v.getMeasuredWidth() + itemSpacing);
            }
        }
        mScrollWidth += getPaddingRight();
    }
    
    @Override
    protected final void layoutComponents(int left, int top, int right, int bottom) {
        /** Bounds for drawing. */
        mBounds = null;
        /** Set if scrollable. */
        scrollable = (mScrollWidth > (right - left));
        /** Layout components. */
        int measureWidth = (int)itemSpacing + getPaddingLeft();
        int measureHeight = (int)itemSpacing + getPaddingTop();
        for (int i = 0, length = mComponents.size(); i < length; ++i) {
            // Every component must be a RotatableItem, or the cast throws.
            RotatableItem v = (RotatableItem) mComponents.get(i);
            /** Use the measured dimensions. */
            int componentWidth = v.getMeasuredWidth();
            int componentHeight = v.getMeasuredHeight();
            // Each item's bounds include the gap after it. With spacing 36 and no padding, item 0
            // spans [36,172] and item 1 spans [172,308].
            int nextWidth = (int)(componentWidth + measureWidth + itemSpacing);
            v.mBounds.set(measureWidth, measureHeight,
                    nextWidth, measureHeight + componentHeight);
            measureWidth = nextWidth;
        }
        if (pendingFocusItem == null) {
            scrollToX(mScrollX, true);
        } else {
            // Leaves one spacing before the focused item, floored at 0. A left edge of 172 scrolls
            // to 136.
            int left_ = (int)(pendingFocusItem.mBounds.left - itemSpacing);
            scrollToX((left_ >= 0) ? left_ : 0, true);
        }
        // Cleared after every layout, so a pending focus is used at most once.
        pendingFocusItem = null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (animating && mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int duration = (int) (time - mAnimationStartTime);
                // advance 270 degrees per second in the chosen direction
                int degree = mStartDegree + (clockwise ? duration : -duration) * 270 / 1000;
                mCurrentDegree = (degree >= 0 ? degree % 360 : degree % 360 + 360);
                this.invalidate();
            } else {
                // Once the end time has passed, the angle snaps to the target so rounding cannot
                // leave it short.
                mCurrentDegree = mTargetDegree;
            }
        }
        super.onDraw(canvas);
    }
    
    /**
     * Draw the component.
     * @param item      The item to draw.
     * @param canvas    The canvas to draw to.
     */
    @Override
    protected final void drawComponent(MenuItem2 item, Canvas canvas) {
        item.draw2(canvas, mScrollX, mScrollY);
    }
    
    @Override
    protected final boolean handleTouch(MotionEvent event) {
        // On up, taps are acted on here only when the list cannot scroll.
        int x = (int) event.getX(), y = (int) event.getY();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            pressAt(x, y);
            if (controlCallback != null) 
                controlCallback.onTouchEvent(event);
        } if (action == MotionEvent.ACTION_UP) {
            if (consumeUp) {
                consumeUp = false;
                return false;
            }
            consumeUp = false;
            touchActive = false;
            if (controlCallback != null) {
                if (!scrollable) {
                    if (isTouchInside(pressedItem, x, y))
                        handleTap(x, y);
                }
                if (pressedItem != null)
                    setPressedItem(null, -1);
                controlCallback.onTouchEvent(event);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            consumeUp = false;
            touchActive = false;
            if (pressedItem != null) { setPressedItem(null, -1); }
            invalidate();
        }
        return true;
    }
    
    /**
     * Handle select and release for non-horizontal scroller.
     * @param x The touch X.
     * @param y The touch Y.
     * @return Whether a view was pressed.
     */
    @Override
    protected final boolean pressAt(int x, int y) {
        boolean pressed = false;
        int tempXAdjusted = x + mScrollX; 
        int tempYAdjusted = y + mScrollY;
        for (int i = firstVisible, count = endVisible; i < count; ++i) {
            MenuItem2 comp = mComponents.get(i);
            if (comp.mBounds.right <= tempXAdjusted) { continue; }
            /** We're now beneath the most recent touch. */
            if (comp.mBounds.bottom <= tempYAdjusted) { continue; }
            if (!comp.isClickable()) { return false; }
            /** Retain the oldest item in Z-order. */
            if (comp.isEnabled()) { setPressedItem(comp, i); }
            pressed = true;
            break;
        }
        if (!pressed) { setPressedItem(null, -1); }
        return pressed;
    }
    
    @Override
    public void onOrientationChange(int val) {
        // Orientation is ignored while animating is false. Negative values are ignored.
        if (!animating || val < 0) return;
        val = val + orientationOffset;
        // Normalised into 0..359. 270 plus offset 90 becomes 0.
        if (val < 0) val = val % 360 + 360;
        else val = val % 360;
        if (val != mTargetDegree) {
            mTargetDegree = val; // new target degree stored
            mStartDegree = mCurrentDegree; // current degree now becomes old start degree
            // save start animation time
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
            // CLOCKWISE IF LAST NUMBER LARGER (POSITIVE)
            int degree = mTargetDegree - mCurrentDegree;
            // --> in negatives, just make positive
            degree = degree < 0 ? degree + 360 : degree; // between 0 - 360
            // --> an angle larger than this just means we should go from other side
            degree = degree > 180 ? (degree - 360) : degree; // between -180 to 180
            // --> positive if within 0 - 180
            clockwise = (degree >= 0);
            // set end animation time
            mAnimationEndTime = mAnimationStartTime + (1000 * Math.abs(degree) / 270);
            invalidate();
        }
    }
}
