/*
 * Focus icon view whose drawable is an animated focus graphic. Each focus icon update stops the
 * animation and starts it again, so it replays from the beginning. The reported visual icon size
 * is the base class size divided by an outer scale read in init().
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

import java.util.List;

public class ScaleThreeAIconView extends FocusIconBaseView {
    /**
     * Divisor for the visual size: it stays 1 until init() reads the dimension resource. E.g. a
     * base height of 120 with a scale of 1.5 reports 80.
     */
    private float outerScale;

    public ScaleThreeAIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerScale = 1;
    }

    @Override protected int getFocusIconResId() {
        return R.drawable.ic_focus_scale_anim;
    }

    @Override protected void updateFocusIcon(List list) {
        super.updateFocusIcon(list);
        // Stopping first makes start() replay the animation from its beginning instead of
        // continuing a running one.
        stopAnimation();
        startAnimation();
    }

    private void startAnimation() {
        Drawable drawable = focusIconDrawable;
        if (drawable != null && drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    @Override public int getVisualFocusIconHeight() {
        return (int) (super.getVisualFocusIconHeight() / outerScale);
    }

    @Override public int getVisualFocusIconWidth() {
        return (int) (super.getVisualFocusIconWidth() / outerScale);
    }

    @Override public void init() {
        super.init();
        TypedValue typedValue = new TypedValue();
        getContext().getResources().getValue(R.dimen.focus_icon_outer_scale_value, typedValue, true);
        // The resource must hold a float value for getFloat to return it.
        outerScale = typedValue.getFloat();
    }

    private void stopAnimation() {
        Drawable drawable = focusIconDrawable;
        if (drawable != null && drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).stop();
        }
    }
}
