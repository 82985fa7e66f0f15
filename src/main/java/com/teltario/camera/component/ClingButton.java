/*
 * Button that keeps its current padding when a new background is set, instead of taking the
 * padding of the background drawable.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 
 * Button that retains padding when its background changes. 
 */
public class ClingButton extends Button
{
    public ClingButton(Context context)
    {
        super(context);
    }

    public ClingButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ClingButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable d)
    {
        // Padding is captured first because View.setBackground can replace it with the new
        // drawable's own padding; it is put back right after.
        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.setBackground(d);
        setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
