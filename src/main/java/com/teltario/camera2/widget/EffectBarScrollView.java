/*
 * Scroll view for the effect strip that stops its parent from taking over touches once a gesture
 * starts on it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EffectBarScrollView extends BaseScrollView {

    public EffectBarScrollView(Context context) {
        super(context);
    }

    public EffectBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectBarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On the first touch the parent is asked not to intercept for the rest of the gesture, so
        // an enclosing view cannot steal the strip's scroll.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
