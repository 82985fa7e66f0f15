/*
 * Acts as a touch barrier: returning true from onTouchEvent marks each event handled, so touches
 * on it stop here.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that consumes every touch event it receives.
 */

public class TouchResistantView extends View {

    /**
     * The four constructors mirror View's overloads so the view can be created from code or
     * inflated from XML.
     */
    public TouchResistantView(Context context) {
        super(context);
    }

    public TouchResistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchResistantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchResistantView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
