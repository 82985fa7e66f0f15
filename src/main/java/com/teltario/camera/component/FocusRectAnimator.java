/*
 * Animates a focus icon for a view supplied by the caller. onDrawableTouch sizes and places a
 * FocusRectHolder, then starts an ObjectAnimator that shrinks it from 1.8 times its size to its
 * real size while sliding it into place. Each animation frame invalidates the target view, and the
 * view's own drawing code calls drawComponent to paint the holder's current geometry, so the icon
 * appears only where the caller chooses to draw it. clearAnimation drops the drawable and ends the
 * animator, and drawComponent then draws nothing until the next touch.
 */
package com.teltario.camera.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * animation for drawable focus icon
 * The difference from FocusView is in here 
 * the caller controls when the icon should draw
 */
public class FocusRectAnimator implements ValueAnimator.AnimatorUpdateListener, DrawableComponent {

    protected boolean mIsAnimating = false;
    protected float mDensity = 1.0f;
    protected View targetView = null;
    protected FocusRectHolder focusRect = null;
    protected ValueAnimator animator = null;
    protected final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Static, so a change here applies to every instance; the animation's start size is the final
     * size times this factor.
     */
    protected static float scaleFactor = 1.8f;
    protected AnimationCallback callback = null;
    protected AnimationEndForwarder animatorListener = null;

    public FocusRectAnimator(View targetView) {
        this.targetView = targetView;
        this.focusRect = new FocusRectHolder();
        // One end-listener object is created here and added to every animator this instance
        // starts.
        this.animatorListener = new AnimationEndForwarder(this);
    }

    @Override
    public boolean onDrawableTouch(final int x, final int y, final Drawable drawable) {
        if (focusRect == null || drawable == null) {
            return false;
        }
        // The size is the drawable's intrinsic size scaled by mDensity; these are the end values
        // of the animation.
        focusRect.setWidth(drawable.getIntrinsicWidth() * mDensity);
        focusRect.setHeight(drawable.getIntrinsicHeight() * mDensity);
        focusRect.setDrawable(drawable);

        // A negative coordinate means there is no touch point, so the icon is centred in the
        // target view instead.
        if (x >= 0 && y >= 0) {
            focusRect.setX(x);
            focusRect.setY(y);
        } else {
            Rect bound = new Rect();
            targetView.getDrawingRect(bound);

            Drawable cur = focusRect.getDrawable();
            if (null == cur) {
                return false;
            }

            // Adds half the view's width to the drawing rect's left edge. For example, a 1080-wide
            // view with left 0 gives 540, and a 60 px icon at density 3 gives x0 = 540 - 90 = 450,
            // the icon's top-left corner.
            int centerX = bound.left + ((targetView.getRight() - targetView.getLeft()) >> 1);
            int centerY = bound.top + ((targetView.getBottom() - targetView.getTop()) >> 1);

            int x0 = (int) (centerX - (cur.getIntrinsicWidth() * mDensity / 2));
            int y0 = (int) (centerY - (cur.getIntrinsicHeight() * mDensity / 2));
            focusRect.setX(x0);
            focusRect.setY(y0);
        }
        // ObjectAnimator maps these property names to the holder's matching setters. With a width
        // of 100, the width runs from 180 to 100 and x runs from x minus 100/1.8 (about 55.6) up
        // to x, all in 80 ms.
        PropertyValuesHolder scaleXAmin = PropertyValuesHolder.ofFloat(
                 "width",
                 focusRect.getWidth() * scaleFactor,
                 focusRect.getWidth());
        PropertyValuesHolder scaleYAmin = PropertyValuesHolder.ofFloat(
                "height",
                focusRect.getHeight() * scaleFactor,
                focusRect.getHeight());
        PropertyValuesHolder translationXAmin = PropertyValuesHolder.ofFloat(
                "x",
                focusRect.getX() - focusRect.getWidth() / scaleFactor,
                focusRect.getX());
        PropertyValuesHolder translationYAmin = PropertyValuesHolder.ofFloat(
                "y",
                focusRect.getY() - focusRect.getHeight() / scaleFactor,
                focusRect.getY());
        animator = ObjectAnimator.ofPropertyValuesHolder(focusRect, scaleXAmin,
                scaleYAmin, translationXAmin, translationYAmin).setDuration(80);
        animator.setInterpolator(interpolator);
        // The update listener drives the invalidate on each frame, and the other listener is told
        // when the animation ends.
        animator.addUpdateListener(this);
        animator.addListener(animatorListener);

        animator.start();
        return true;
    }

    @Override
    public final void clearAnimation() {
        if (focusRect != null) {
            focusRect.setDrawable(null);
        }
        // Listeners are removed before end(), because end() jumps to the final values and would
        // otherwise report one last update and an end event.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.end();
        }
        animator = null;
    }

    @Override
    public boolean drawComponent(final Canvas canvas) {
        boolean ret = false;
        Drawable drawable = focusRect.getDrawable();
        if (drawable != null) {
            // The holder's position is applied as a canvas translation so the bounds can start at
            // 0,0. The translation is reversed afterwards, leaving the canvas unchanged for later
            // drawing.
            canvas.translate(focusRect.getX(), focusRect.getY());
            drawable.setBounds(0, 0, (int) focusRect.getWidth(), (int) focusRect.getHeight());
            drawable.draw(canvas);
            canvas.translate(-focusRect.getX(), -focusRect.getY());
            // True tells the caller the animated icon was drawn, so it can skip drawing its own
            // static icon.
            ret = true;
        }
        return ret;
    }

	@Override
    public final void setPressable(final boolean animating) {
		mIsAnimating = animating;
	}

	@Override
	public void onOrientationChange(int orientation) {}

	@Override
	public void onDispatch() {
	    // Drops the callback so this component no longer holds it after release.
	    callback = null;
    }

	@Override
	public void onScreenSizeChange(int mWidth, int mHeight) {
	}

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (targetView != null) {
            targetView.invalidate();
        }
    }

    @Override
    public final void setComponentListener(AnimationCallback callback) {
        this.callback = callback;
    }
}
