/*
 * A Button whose background can be replaced without losing its padding.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ClingButton extends Button {
    public ClingButton(Context context) {
        super(context);
    }

    // Keeps the current padding when the background changes
    @Override
    public void setBackground(Drawable background) {
        // Setting a background can apply the drawable's own padding, so the four values are saved
        // first and restored afterwards.
        Rect padding = new Rect(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        super.setBackground(background);
        this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public ClingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
