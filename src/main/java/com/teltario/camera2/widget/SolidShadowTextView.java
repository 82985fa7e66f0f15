/*
 * Text view whose onDraw draws the same text ten times onto one canvas, so a soft shadow set on
 * the text darkens into a near-solid outline.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SolidShadowTextView extends BaseTextView {
    public SolidShadowTextView(Context context) {
        super(context);
    }

    public SolidShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolidShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Draw the text several times so its shadow layers stack up
        for (int i = 0; i < 10; i++) {
            super.onDraw(canvas);
        }
    }
}
