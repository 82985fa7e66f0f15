/*
 * Drives a slide-plus-fade show and hide animation on one view. initAnimations binds the view and
 * width after tearing down any earlier animations through onDispatch, then builds translate and
 * alpha animations and pairs them into a show set and a hide set. startShowAnimation and
 * startHideAnimation run those sets on the view. The class listens to its own translate
 * animations, so onAnimationStart and onAnimationEnd update the mIsAnimating and canHide flags
 * that startHideAnimation and abortAnimation read. After onDispatch, initAnimations must run again
 * before either start method does anything.
 */
package com.teltario.camera.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

final public class AnimationUtil implements Animation.AnimationListener {
    protected Animation showTranslateAnimation = null;
    protected Animation hideTranslateAnimation = null;
    protected Animation fadeInAnimation = null;
    protected Animation fadeOutAnimation = null;
    
    protected AnimationSet showAnimationSet = null;
    protected AnimationSet hideAnimationSet = null;
    
    /**
     * Set to true only when the show translation starts, and cleared when either translation ends;
     * abortAnimation acts only while it is true.
     */
    protected boolean mIsAnimating = false;
    protected boolean canShow = true;
    /**
     * Cleared while a hide runs, so a second startHideAnimation call is ignored until the hide
     * translation ends.
     */
    protected boolean canHide = true;
    protected boolean mVisible = false;
    protected boolean mEnabled = true;
    protected int  animState = 0;
    
    /**
     * Horizontal slide distance for the left-side variant, recomputed as width / 3; a width of 540
     * gives the default 180.
     */
    protected int mOffset = 180;
    protected int mWidth = 0;
    /**
     * Duration in milliseconds, read only when animations are built, so setDuration affects only
     * animations created by a later rebuild.
     */
    protected int mDuration = 300;
    
    protected View mView = null;
    protected boolean mFromRight = false;
    private AnimationCallback mListener = null;
    
    public AnimationUtil(Context context, View view, int width, boolean fromright) {
        initAnimations(context, view, width, fromright);
    }
    
    public final void initAnimations(Context context, View view, int width, boolean fromright) {
        // skip re-initialising when neither the view nor the width changed
        if (mView == view && mWidth == width) {
            return;
        }

        // Releases the old animations and clears mView. This must run before the new view is
        // stored because it nulls mView, and the null checks below build only the animations that
        // onDispatch has cleared.
        onDispatch();

        mView = view;
        mWidth = width;
        mOffset = width / 3;
        mFromRight = fromright;
        
        // Without both a view and a context nothing is built, and the start methods then do
        // nothing.
        if (showTranslateAnimation == null && mView != null && context != null) {
            Log.v("CameraApp", "AnimationUtil initialiseValue");
            
            // The right-side variant slides across the full width, with equal show and hide
            // durations and an accelerate-decelerate curve; for example, width 540 moves from x
            // 540 to 0 over 300 ms.
            if (mFromRight) {
                if (showTranslateAnimation == null) {
                    showTranslateAnimation = new TranslateAnimation(mWidth, 0, 0, 0);
                    showTranslateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
                    showTranslateAnimation.setDuration(mDuration);
                    showTranslateAnimation.setAnimationListener(this);
                }

                if (hideTranslateAnimation == null) {
                    hideTranslateAnimation = new TranslateAnimation(0, mWidth, 0, 0);
                    hideTranslateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
                    hideTranslateAnimation.setDuration(mDuration);
                    hideTranslateAnimation.setAnimationListener(this);
                }
            } else {
                // The left-side variant slides only a third of the width and shows twice as fast
                // as it hides: with width 540 and duration 300, show moves from -180 to 0 in 150
                // ms and hide moves from 0 to -180 in 300 ms.
                if (showTranslateAnimation == null) {
                    showTranslateAnimation = new TranslateAnimation(-mOffset, 0, 0, 0);
                    showTranslateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                    showTranslateAnimation.setDuration(mDuration / 2);
                    showTranslateAnimation.setAnimationListener(this);
                }

                if (hideTranslateAnimation == null) {
                    hideTranslateAnimation = new TranslateAnimation(0, -mOffset, 0, 0);
                    hideTranslateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
                    hideTranslateAnimation.setDuration(mDuration);
                    hideTranslateAnimation.setAnimationListener(this);
                }
            }
            
            // The fades get no listener, so the callbacks below only ever receive the translate
            // animations.
            if (fadeInAnimation == null) {
                fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(mDuration);
            }
            if (fadeOutAnimation == null) {
                fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeOutAnimation.setDuration(mDuration);
            }
            
            if (showAnimationSet == null) {
                // Passing false lets each child keep its own interpolator instead of one shared by
                // the set.
                showAnimationSet = new AnimationSet(false);
                showAnimationSet.addAnimation(showTranslateAnimation);
                showAnimationSet.addAnimation(fadeInAnimation);
            }
            
            if (hideAnimationSet == null) {
                hideAnimationSet = new AnimationSet(false);
                hideAnimationSet.addAnimation(hideTranslateAnimation);
                hideAnimationSet.addAnimation(fadeOutAnimation);
            }
        }
    }
    
    /**
     * Resets and detaches every animation, restores the flags, clears the view's running animation
     * and drawing cache, and drops the view reference; the null checks let it be called again
     * without effect on already-cleared fields.
     */
    public final void onDispatch() {
        if(mView != null) {
            Log.v("CameraApp", "AnimationUtil dispatch");
        }
        if (hideTranslateAnimation != null) {
            hideTranslateAnimation.reset();
            hideTranslateAnimation.setInterpolator(null);
            hideTranslateAnimation.setAnimationListener(null);
            hideTranslateAnimation = null;
        }
        if (showTranslateAnimation != null) {
            showTranslateAnimation.reset();
            showTranslateAnimation.setInterpolator(null);
            showTranslateAnimation.setAnimationListener(null);
            showTranslateAnimation = null;
        }
        if (fadeInAnimation != null) {
            fadeInAnimation.reset();
            fadeInAnimation.setInterpolator(null);
            fadeInAnimation.setAnimationListener(null);
            fadeInAnimation = null;
        }
        if (fadeOutAnimation != null) {
            fadeOutAnimation.reset();
            fadeOutAnimation.setInterpolator(null);
            fadeOutAnimation.setAnimationListener(null);
            fadeOutAnimation = null;
        }
        if (hideAnimationSet != null) {
            hideAnimationSet.reset();
            hideAnimationSet.setInterpolator(null);
            hideAnimationSet.setAnimationListener(null);
            hideAnimationSet = null;
        }
        if (showAnimationSet != null) {
            showAnimationSet.reset();
            showAnimationSet.setInterpolator(null);
            showAnimationSet.setAnimationListener(null);
            showAnimationSet = null;
        }
        
        // canHide and canShow return to true, so the first hide after reinitialising is accepted.
        mIsAnimating = false;
        canShow = true;
        canHide = true;
        if (mView != null) {
            mView.clearAnimation();
            mView.destroyDrawingCache();
        }
        mView = null;
    }
    
    public final void setDuration(int duration) {
        mDuration = duration;
    }
    
    public final int getDuration() {
        return mDuration;
    }
    
    /**
     * Runs only after initAnimations has built the animations; it does not consult canShow or
     * canHide.
     */
    public final void startShowAnimation() {
        if (showTranslateAnimation != null) {
            Log.v("CameraApp", "startAnimation");
            mVisible = true;
            mView.startAnimation(showAnimationSet);
        }
    }
    
    public final void startHideAnimation() {
        // Ignored while a previous hide is still running (canHide false) or before any animations
        // exist.
        if (!canHide || hideTranslateAnimation == null) {
            return;
        }
        
        Log.v("CameraApp", "startHideAnimation");
        mVisible = false;
        // canShow is cleared here and restored only by onDispatch.
        canShow = false;
        canHide = false;
        
        if (mView != null) {
            // Stops any show set still running before the hide set starts.
            mView.clearAnimation();
        }
        
        if (mView != null) {
            mView.startAnimation(hideAnimationSet);
        }
        
        Log.v("CameraApp", "startHideAnimation end");
    }
    
    public final void abortAnimation() {
        // Only a running show sets mIsAnimating, so a running hide is not aborted here; both sets
        // are cancelled and then reset so they can start again from the beginning.
        if (mIsAnimating) {
            hideAnimationSet.cancel();
            showAnimationSet.cancel();
            hideAnimationSet.reset();
            showAnimationSet.reset();
            if (mView != null) {
                mView.clearAnimation();
            }
        }
    }
    
    /* Implement AnimationListener */
    @Override
    final public void onAnimationEnd(Animation animation) {
        // Compared by identity because this listener is registered only on the two translate
        // animations.
        if (animation == showTranslateAnimation) {
            if (mListener != null) {
            }
        } else if (animation == hideTranslateAnimation) {
            // Re-enables startHideAnimation once the hide slide finishes.
            canHide = true;
        }
        mIsAnimating = false;
    }

    @Override
    final public void onAnimationRepeat(Animation animation) {
    }

    @Override
    final public void onAnimationStart(Animation animation) {
        // Only the show slide marks this object as animating.
        if (animation == showTranslateAnimation) {
            mIsAnimating = true;
        }
    }
}
