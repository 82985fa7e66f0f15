/*
 * A variant of FocusRectAnimator that spins the focus icon away instead of sliding it in.
 * onDrawableTouch places the icon at the touch point, or at the centre of the target view, in the
 * same way as the parent, and also stores that starting geometry on the holder. It then animates
 * scale from 1 to 0 and rotation through a full turn in 240 ms. drawComponent paints the holder's
 * current position and size rotated about the icon's centre, while the inherited update listener
 * invalidates the view on each frame.
 */
package com.teltario.camera.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class RotatingFocusRectAnimator extends FocusRectAnimator {

    public RotatingFocusRectAnimator(View targetView) {
        super(targetView);
    }

    @Override
    public final boolean onDrawableTouch(final int x, final int y, final Drawable drawable) {
        if (focusRect == null || drawable == null) {
            return false;
        }
        focusRect.setWidth(drawable.getIntrinsicWidth() * mDensity);
        focusRect.setHeight(drawable.getIntrinsicHeight() * mDensity);
        focusRect.setDrawable(drawable);

        // A negative coordinate means there is no touch point, so the icon is centred instead.
        if (x >= 0 && y >= 0) {
            focusRect.setX(x);
            focusRect.setY(y);

            // save original for reference
            focusRect.setOriginalX(x);
            focusRect.setOriginalY(y);
            focusRect.setOriginalWidth(drawable.getIntrinsicWidth() * mDensity);
            focusRect.setOriginalHeight(drawable.getIntrinsicHeight() * mDensity);
        } else {
            Rect bound = new Rect();
            targetView.getDrawingRect(bound);

            Drawable cur = focusRect.getDrawable();
            if (null == cur) {
                return false;
            }

            // Same centring as the parent; for example, a 1080-wide view and a 60 px icon at
            // density 3 put the corner at x 450.
            int centerX = bound.left + ((targetView.getRight() - targetView.getLeft()) >> 1);
            int centerY = bound.top + ((targetView.getBottom() - targetView.getTop()) >> 1);

            int x0 = (int) (centerX - (cur.getIntrinsicWidth() * mDensity / 2));
            int y0 = (int) (centerY - (cur.getIntrinsicHeight() * mDensity / 2));
            focusRect.setX(x0);
            focusRect.setY(y0);

            // save original for reference
            focusRect.setOriginalX(x0);
            focusRect.setOriginalY(y0);
            focusRect.setOriginalWidth(cur.getIntrinsicWidth() * mDensity);
            focusRect.setOriginalHeight(cur.getIntrinsicHeight() * mDensity);
        }
        // The property names map to the holder's scaleX, scaleY and rotation setters. With the
        // accelerate interpolator, progress is the square of the elapsed fraction, so halfway
        // through (120 ms) rotation is at 90 degrees and scale at 0.75.
        PropertyValuesHolder scaleXAmin = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder scaleYAmin = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder rorationAmin = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        animator = ObjectAnimator.ofPropertyValuesHolder(focusRect, scaleXAmin,
                scaleYAmin, rorationAmin).setDuration(240);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(this);
        animator.addListener(animatorListener);

        animator.start();
        return true;
    }

    @Override
    public final boolean drawComponent(final Canvas canvas) {
        boolean ret = false;
        Drawable drawable = focusRect.getDrawable();
        if (drawable != null) {
            canvas.translate(focusRect.getX(), focusRect.getY());
            drawable.setBounds(0, 0, (int) focusRect.getWidth(), (int) focusRect.getHeight());
            // The rotation pivots on the centre of the bounds set just above, because the canvas
            // is already translated to the icon's corner.
            canvas.rotate(focusRect.getRotation(), focusRect.getWidth() / 2, focusRect.getHeight() / 2);
            drawable.draw(canvas);
            // The rotation and then the translation are undone in reverse order, so later drawing
            // uses the original canvas.
            canvas.rotate(-focusRect.getRotation(), focusRect.getWidth() / 2, focusRect.getHeight() / 2);
            canvas.translate(-focusRect.getX(), -focusRect.getY());
            ret = true;
        }
        return ret;
    }

}
