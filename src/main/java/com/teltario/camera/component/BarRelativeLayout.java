package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.ResourceStyleable;

/**
 * Extended RelativeLayout component with more advanced features. Have several functions
 * for manipulating the layout and better compatibility with BarMenuRelativeLayout.
 */
public class BarRelativeLayout extends RelativeLayout implements ComponentCallback
{
    /**
     * Told after each layout pass of the bar, with its new bounds.
     */
    public interface Callback
    {
        public void onLayoutDone(BarRelativeLayout layout, boolean changed, int l, int t, int r, int b);
    }

    private Callback callback = null;

    private int barStyle = 0;
    private int insetStart = 0;
    private int insetEnd = 0;

    private Rect backgroundPadding;

    private GestureDispatcher touchInterceptor = null;

    // must be set explicitly
    protected BarLayoutListener layoutListener = null;
    
    // suggested min width of this bar
    protected int minWidth = 0;

    /**
     * Set the default margins for this layout.
     */
    protected Rect originalMargins = null;
    protected Rect extraMargins = new Rect();
    
    
        
    /**
     * Attribute 3 adds a gesture dispatcher and makes the bar clickable so it keeps receiving
     * touches.
     */
    public BarRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceStyleable.BarRelativeLayout);
        if (array != null)
        {
            barStyle = array.getInteger(0, 0);
            insetStart = array.getDimensionPixelSize(1, 0);
            insetEnd = array.getDimensionPixelSize(2, 0);
            minWidth =  (int) array.getDimension(4, 0);
            if(array.getBoolean(3, false))
            {
                touchInterceptor = new GestureDispatcher(context);
                touchInterceptor.clearConsumed(false);
                setClickable(true);
            }
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Only horizontal extras widen the bar: a width spec of 300 with extraRight 60 measures
        // 360. Height becomes the spec size, not the measured one.
        if(extraMargins.right != 0 || extraMargins.left != 0)
        {
            // extended measure.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            
            int newWidth = w + extraMargins.width();
            setMeasuredDimension(newWidth, h);
        }
        
    }

    /**
     * Expands the layout to fit the new view occupying the rightest portion
     * of the screen parent.
     * 
     * @param extraRight
     * @return
     */
    public final boolean applyRightInset(int leftOffset, int topOffset, int extraRight, int bottomOffset)
    {
        // apply parameters
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Margins are always rebuilt from the first recorded originals, so repeated calls do not
        // add up: a right margin of 10 with extraRight 50 gives 60 every time. Returns false,
        // changing nothing, when the view has no layout params.
        boolean result = false;

        // get current margins (should work for all branches)
        if (rp instanceof ViewGroup.MarginLayoutParams)
        {
            // may be null at first time
            if(originalMargins == null)
                originalMargins = new Rect(rp.leftMargin,
                                            rp.topMargin,
                                            rp.rightMargin,
                                            rp.bottomMargin);
            
            // set the extra margin values.
            extraMargins.set(0, 0, extraRight, 0);

            // apply margins
            rp.leftMargin = originalMargins.left + 0;
            rp.topMargin = originalMargins.top + 0;
            rp.rightMargin = originalMargins.right + extraRight;
            rp.bottomMargin = originalMargins.bottom + 0;
            
            result = true;
        }
        
        return result;
    }

    /**
     * Newer name of applyRightInset.
     */
    public final void setShiftMargin(int left, int top, int right, int bottom)
    {
        applyRightInset(left, top, right, bottom);
    }

    public final void setExtraRight(int extraRight)
    {
        // Only widens the measurement. Margins stay as they are until applyRightInset.
        extraMargins.set(0, 0, extraRight, 0);
        this.requestLayout();
    }
    
    /**
     * Resets paddings and margins to defaults.
     */
    public final void resetMargins()
    {
        // reset paddings
        extraMargins.setEmpty();
        
        // Without an earlier applyRightInset there are no originals, so only the extra width is
        // cleared.
        if(originalMargins != null)
        {
            // apply parameters
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
    
            // get current margins (should work for all branches)
            if (rp instanceof ViewGroup.MarginLayoutParams)
            {
                
                // apply margins
                rp.leftMargin = originalMargins.left;
                rp.topMargin = originalMargins.top;
                rp.rightMargin = originalMargins.right;
                rp.bottomMargin = originalMargins.bottom;
            }
        }
        // request changes
        this.requestLayout();
    }

    @Override
    public void onDispatch()
    {
        // Teardown. The listener and background padding are dropped, so setLayoutListener must be
        // called again afterwards.
        if(touchInterceptor != null)
            touchInterceptor.onDispatch();
        layoutListener = null;
        backgroundPadding = null;
    }

    @Override
    public void onOrientationChange(int orientation)
    {
        // not handled
    }

    @Override
    public void onScreenSizeChange(int width, int height)
    {
        // not handled
    }
    
    /**
     * Before the first layout the width is 0, so this falls back to minWidth plus the extra width:
     * 200 + 60 = 260.
     */
    public final int getEffectiveWidth()
    {
        // The actual width might not be currently available. Show
        // provide a default value, the minimum width.
        return getWidth() <= 0 ? (minWidth + extraMargins.width()) : getWidth();
    }

    /**
     * Newer name of resetMargins.
     */
    public final void resetMargin()
    {
        resetMargins();
    }

    /**
     * Newer name of getEffectiveWidth.
     */
    public final int getCustomWidth()
    {
        return getEffectiveWidth();
    }

    /**
     * Sets the callback told at the end of each layout pass; null removes it.
     */
    public final void setCallback(Callback cb)
    {
        callback = cb;
    }

    /**
     * Sets a listener that gets notified of bar layout change when
     * onLayout method is called.
     * 
     * @param l
     */
    public final void setLayoutListener(BarLayoutListener l)
    {
        layoutListener = l;
    }

    @Override
    public void setBackground(Drawable background)
    {
        // Background padding is kept aside and view padding is zeroed, so content is not inset by
        // the background. A null background keeps the previous value.
        super.setBackground(background);

        if (background != null)
        {
            backgroundPadding = new Rect();
            background.getPadding(backgroundPadding);
        }
        setPadding(0, 0, 0, 0);
    }

    /**
     * Gets the background padding of this Bar.
     * 
     * @return background pads as Rect.
     */
    public final Rect getBackgroundPadding()
    {
        return backgroundPadding;
    }

    public final int getBarStyle()
    {
        return barStyle;
    }

    public final int getInsetEnd()
    {
        return insetEnd;
    }

    public final int getInsetStart()
    {
        return insetStart;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Children always see the event first. With an interceptor, its result replaces theirs.
        boolean consumed = super.dispatchTouchEvent(event);
        return touchInterceptor != null ? touchInterceptor.dispatchTouchEvent(event) : consumed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The listener receives only the horizontal edges.
        if(layoutListener != null)
            layoutListener.onLayoutChanged(this, left, right);
        if(callback != null)
            callback.onLayoutDone(this, changed, left, top, right, bottom);
    }

    /**
     * Clear custom touch event interceptor (if any).
     */
    public final void clearTouchInterceptor()
    {
        // Only the listeners are cleared. The dispatcher stays in place and still decides the
        // result of dispatchTouchEvent.
        if(touchInterceptor != null)
            touchInterceptor.clearListeners();
    }
}
