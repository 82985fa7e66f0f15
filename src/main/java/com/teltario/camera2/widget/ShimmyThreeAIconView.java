/*
 * An icon view that adds a short shake to the base icon animation. Each time startAnimation runs,
 * the rotation resets to 0 and the animator sweeps it through 0, -20, 20 and back to 0 degrees
 * over 240 ms, redrawing on every frame. onDrawIcon rotates the canvas by the current angle before
 * the base drawing runs.
 */
package com.teltario.camera2.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.util.List;

public class ShimmyThreeAIconView extends IconBaseView {

    private static final float SHAKE_ANGLES[] = {0f, -20f, 20f, 0f};

    /**
     * Built once in the constructor and reused for every start.
     */
    protected ValueAnimator shakeAnimator = null;
    private float iconRotation;

    public ShimmyThreeAIconView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);

        setupAnimator();
    }

    @Override
    protected void startAnimation(final List<Point> offsetList) {
        super.startAnimation(offsetList);

        // Reset first so that a frame drawn before the animator's first update uses 0 degrees, not
        // an angle left over from an earlier shake.
        resetIconRotation();
        shakeAnimator.start();
    }

    @Override
    protected void onDrawIcon(Canvas canvas, Point offset) {
        canvas.save();
        // The pivot is half the drawable's intrinsic width and height, measured from the current
        // canvas origin. save and restore keep the rotation from affecting later drawing.
        canvas.rotate(getIconRotation(), iconDrawable.getIntrinsicWidth() / 2, iconDrawable.getIntrinsicHeight() / 2);
        super.onDrawIcon(canvas, offset);
        canvas.restore();
    }

    private void resetIconRotation() {
        setIconRotation(SHAKE_ANGLES[0]);
    }

    private float getIconRotation() {
        return iconRotation;
    }

    private void setIconRotation(float iconRotation) {
        this.iconRotation = iconRotation;
    }

    // The "IconRotation" property drives setIconRotation() through the animator.
    private void setupAnimator() {
        final PropertyValuesHolder iconRotation = PropertyValuesHolder.ofFloat("IconRotation", SHAKE_ANGLES);
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(ShimmyThreeAIconView.this, iconRotation);
        // Linear timing over 240 ms across four values gives each of the three swings 80 ms.
        shakeAnimator.setDuration(240);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator only changes a field, so invalidate is needed to redraw with the
                // new angle.
                invalidate();
            }
        });
    }
}
