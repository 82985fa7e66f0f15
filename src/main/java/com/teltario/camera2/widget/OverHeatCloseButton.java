/*
 * Keeps its current padding whenever its background drawable is replaced.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class OverHeatCloseButton extends android.support.v7.widget.m
{
    public OverHeatCloseButton(Context context)
    {
        super(context);
    }

    public OverHeatCloseButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OverHeatCloseButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background)
    {
        // View.setBackground can replace the padding with the new drawable's own padding. The
        // padding is therefore captured first and reapplied afterwards, so the layout does not
        // shift.
        Rect padding = new Rect(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
        super.setBackground(background);
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
