/*
 * Option button that adds itself to the activity's main layout when built and follows the finger
 * through a DragTouchListener, which reads and writes its size and bound fields. Bounds come from
 * setBounds. A position is applied at once with setPosition, or deferred to the next layout pass
 * with setPendingPosition. onDispatch detaches both listeners and removes the button from the
 * layout.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.util.Utility;

/**
 * OptionButton with drag support.
 */
public final class DraggableOptionButton extends OptionButton {
    /**
     * -1 means no pending position.
     */
    private float pendingX = -1;
    private float pendingY = -1;
    int baseWidth;
    int baseHeight;
    /**
     * -1 means no bound on that side; DragTouchListener clamps only when a bound is set.
     */
    int minX;
    int maxX;
    int minY;
    int maxY;
    private OnTouchListener dragListener = new DragTouchListener(this);
    protected Activity activity;

    public DraggableOptionButton(Context context, AttributeSet attrs, Activity activity) {
        super(context, null);
        baseWidth = -1;
        baseHeight = -1;
        minX = -1;
        maxY = -1;
        maxX = -1;
        minY = -1;
        this.activity = null;
        this.activity = activity;
        Utility.findMainLayout(this.activity).addView(this);
        setOnTouchListener(this.dragListener);
    }

    @Override
    public final void onDispatch() {
        setOnTouchListener(null);
        setOnClickListener(null);
        if (this.activity != null) {
            Utility.findMainLayoutSafe(this.activity).removeView(this);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only positive values trigger this, so a pending position of 0 on both axes is skipped;
        // if just one is positive, both are applied, and then both reset to -1.
        if (this.pendingX > 0.0f || this.pendingY > 0.0f) {
            setX(this.pendingX);
            setY(this.pendingY);
            this.pendingX = -1.0f;
            this.pendingY = -1.0f;
        }
    }

    public final void setBounds(int left, int bottom, int right, int top) {
        this.minX = left;
        this.maxY = bottom;
        this.maxX = right;
        this.minY = 0;
    }

    public final void setPosition(float x, float y) {
        setX(x);
        setY(y);
        invalidate();
    }

    public final void setPendingPosition(float x, float y) {
        this.pendingX = x;
        this.pendingY = y;
    }
}
