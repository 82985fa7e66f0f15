/*
 * Relative layout for a menu bar that hands border flags, rotated measuring, layout and overlay
 * drawing to a MenuRotateUtility created in the constructor. In each measure, layout and draw
 * pass, this view's own step runs first and the delegate's step after it. The delegate therefore
 * works from finished child positions and sizes.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * An extension for regular RelativeLayout. It adds the capability of dealing
 * with borders and orientation.
 */
public class BarMenuRelativeLayout extends BarRelativeLayout implements Resizable
{
    private MenuRotateUtility menuDelegate = null;

    public BarMenuRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        menuDelegate = new MenuRotateUtility(this, context, attrs);
    }

    public final void setBorderLeft(boolean b)
    {
        // The left-border setter writes the delegate's mirrored flag.
        menuDelegate.mirrored = b;
    }

    public final void setBorderTop(boolean b)
    {
        menuDelegate.mBorderTop = b;
    }

    public final void setBorderBottom(boolean b)
    {
        menuDelegate.mBorderBottom = b;
    }

    public final boolean isBorderTop()
    {
        return menuDelegate.mBorderTop;
    }

    public final boolean isBorderBottom()
    {
        return menuDelegate.mBorderBottom;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        menuDelegate.onFinishInflate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // The delegate draws after the children, so its output lies on top of them.
        menuDelegate.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The delegate's bounds are set in local coordinates before the children are laid out, so
        // l=10 and r=110 give a width of 100.
        menuDelegate.mBounds.set(0, 0, r - l, b - t);
        super.onLayout(changed, l, t, r, b);
        menuDelegate.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuDelegate.measureRotated(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Swaps the arguments, so setSize(200, 50) records a measured width of 50 and a height of 200.
     */
    @Override
    public final void setSize(int w, int h)
    {
        // swap dimensions
        setMeasuredDimension(h, w);
    }

    @Override
    public void onOrientationChange(int orientation)
    {
        menuDelegate.onOrientationChange(orientation);
    }

    @Override
    public void onScreenSizeChange(int width, int height)
    {
        // Not handled.
    }
}
