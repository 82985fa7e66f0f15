/*
 * Animates a focus drawable so that it shrinks in 80 ms from 1.8 times its size to its intrinsic
 * size times mDensity, at a given point or centred in the parent view. An ObjectAnimator writes
 * width, height, x and y into a FocusRectHolder by property name. Each animation frame invalidates
 * the parent, and the parent's draw pass calls onDraw, which paints the drawable at the holder's
 * current rectangle. clearAnimation removes the drawable, so later onDraw calls draw nothing and
 * return false. The rotation, screen-size and dispatch callbacks do nothing here.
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

public class FocusViewSimpleAnimator implements
        ValueAnimator.AnimatorUpdateListener,
        FocusViewAnimatorInterface {

    protected boolean       mIsAnimating    = false;
    /**
     * Scales the drawable's intrinsic size; this class never changes it from 1.0.
     */
    protected float         mDensity        = 1.0f;
    
    protected View          mParent         = null;

    /**
     * The ObjectAnimator target; the property names "width", "height", "x" and "y" resolve to its
     * setters by reflection.
     */
    protected FocusRectHolder mFocusRectHolder = null;

    // focus animation target
    protected ValueAnimator mScaleFocusAnimation = null;
    protected final AccelerateInterpolator mAccelerator = new AccelerateInterpolator();

    // Enlarge focus rectangle during animation
    protected static float sMULTIPLY_ENLARGE = 1.8f;

    public FocusViewSimpleAnimator(View parentView) {
        mParent = parentView;
        mFocusRectHolder = new FocusRectHolder();
    }

    @Override
    public void onDispatch() {
    }

    @Override
    public void onOrientationChange(final int newOrientationDegrees) {
    }
    
    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public boolean startAnimator(int x, int y, Drawable d) {
        // set direct drawable
        boolean result = false;
        // Returns false and leaves any running animation alone when no drawable is given.
        if(mFocusRectHolder != null && d != null) {
            result = true;
                
            mFocusRectHolder.setWidth(d.getIntrinsicWidth() * mDensity);
            mFocusRectHolder.setHeight(d.getIntrinsicHeight() * mDensity);
            mFocusRectHolder.setDrawable(d);
            
            // A negative coordinate on either axis means no tap point, and the icon is centred
            // instead.
            if(x >= 0 && y >= 0) {
                mFocusRectHolder.setX(x);
                mFocusRectHolder.setY(y);
            } else {
                // no position given: center the focus icon in the parent view
                Rect viewRect = new Rect();
                mParent.getDrawingRect(viewRect);
                
                Drawable focusIcon = mFocusRectHolder.getDrawable();
                if (focusIcon == null) {
                    return false;
                }
                // Finds the parent's centre in its scrolled drawing coordinates. With scroll 0 and
                // width 1080, x1 is 540, and a 100 px icon at density 1 gets px 490.
                int x1 = viewRect.left + ((mParent.getRight() - mParent.getLeft()) >> 1);
                int y1 = viewRect.top + ((mParent.getBottom() - mParent.getTop()) >> 1);
                
                int px = (int)(x1 - (focusIcon.getIntrinsicWidth() * mDensity) / 2.0f);
                int py = (int)(y1 - (focusIcon.getIntrinsicHeight() * mDensity) / 2.0f);
                
                mFocusRectHolder.setX(px);
                mFocusRectHolder.setY(py);
            }
            
            PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("width", mFocusRectHolder.getWidth() * sMULTIPLY_ENLARGE, mFocusRectHolder.getWidth());
            PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("height", mFocusRectHolder.getHeight() * sMULTIPLY_ENLARGE, mFocusRectHolder.getHeight());
            // The start position is moved back by size/1.8. For width 100 at x 490, x runs from
            // about 434.4 to 490, while the width runs from 180 to 100.
            PropertyValuesHolder pvTX = PropertyValuesHolder.ofFloat("x", mFocusRectHolder.getX() - (mFocusRectHolder.getWidth() / sMULTIPLY_ENLARGE), mFocusRectHolder.getX());
            PropertyValuesHolder pvTY = PropertyValuesHolder.ofFloat("y", mFocusRectHolder.getY() - (mFocusRectHolder.getHeight() / sMULTIPLY_ENLARGE), mFocusRectHolder.getY());
            
            // Cancels an earlier animation so that two animators never write to the same holder.
            if (mScaleFocusAnimation != null) {
                mScaleFocusAnimation.cancel();
            }
            mScaleFocusAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    mFocusRectHolder, pvhW, pvhH, pvTX, pvTY).setDuration(80);
            
            mScaleFocusAnimation.setInterpolator(mAccelerator);
            // Each frame only invalidates the parent; the drawing itself happens in onDraw.
            mScaleFocusAnimation.addUpdateListener(this);              
            mScaleFocusAnimation.start();
        }

        return result;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mParent != null) {
            mParent.invalidate();
        }
    }

    @Override
    public void clearAnimation() {
        // remove relative setting
        if(mFocusRectHolder != null) {
            mFocusRectHolder.setDrawable(null);
        }
        
        if (mScaleFocusAnimation  != null) {
            // The listeners are removed before end(), because end() jumps to the final values and
            // would otherwise fire one more update that invalidates the parent.
            mScaleFocusAnimation.removeAllUpdateListeners();
            mScaleFocusAnimation.end();
        }

        mScaleFocusAnimation = null;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean result = false;

        Drawable drawable = mFocusRectHolder.getDrawable();
        if (drawable != null) {
            // Translates to the holder's position and draws with bounds at the origin. It then
            // translates back so the caller's canvas keeps its transform.
            canvas.translate(mFocusRectHolder.getX(), mFocusRectHolder.getY());
            drawable.setBounds(0, 0, (int) mFocusRectHolder.getWidth(),
                    (int) mFocusRectHolder.getHeight());            
            drawable.draw(canvas);
            canvas.translate(-mFocusRectHolder.getX(), -mFocusRectHolder.getY());
            result = true;
        }
        
        return result;
    }

    @Override
    public void updateAnimationState(boolean result) {
        // Only stores the flag; nothing in this class reads it.
        mIsAnimating = result;
    }
}
