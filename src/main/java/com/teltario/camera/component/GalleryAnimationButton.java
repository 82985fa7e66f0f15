/*
 * An ImageView that bounces each new thumbnail in three chained stages and then hides itself.
 * setImageBitmap rounds the bitmap's corners, rotates it for the device orientation, marks the
 * animation as pending and shows the view. The next onDraw then starts the first stage instead of
 * drawing. mAnimationListener starts each following stage when the one before it ends.
 * mFinalAnimationListener hides the view after the third stage, or as soon as stopAnimation was
 * called, and passes the callbacks to the listener given by setListener. A rotated copy that this
 * view creates is recycled on the next rotation or in onDispatch.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.Utility;

public class GalleryAnimationButton extends ImageView implements RotationView {
    public interface Callback {
        public void onGalleryAnimationStart();
        public void onGalleryAnimationEnd();
    }
    
    
    private Animation.AnimationListener mListener = null;
    /**
     * Set by setImageBitmap and cleared by onDraw, so each new image starts the bounce only once.
     */
    private boolean mPrepareAnimationToDraw = false;
    
    /**
     * Built once, on the first layout, by prepareAnimation.
     */
    AnimationSet mAnimationSetFirst = null, mAnimationSetSecond = null, mAnimationSetThird = null;
    private int EN_SCALE_DURATION = 60;
    private int DE_SCALE_DURATION = 70;
    private int RESUME_DURATION = 200;
    
    /**
     * While true, onDraw draws nothing and a stage that ends jumps straight to the final step.
     */
    private boolean mStopAnimation = false;
    /**
     * Padding that setBackgroundResource applies again after each background change.
     */
    private Rect mPaddingRect = null;
    
    /**
     * Added to the rotation in rotateBitmap: 0 on a tablet layout and 90 otherwise, plus 180 when
     * the orientation is reversed.
     */
    private int mRotationDegreeAllowance = 0;
    
    /**
     * The rotated copy that this view created and must recycle; it is null when no copy was
     * needed.
     */
    private Bitmap       mRecycleBmp        = null;
    
    /**
     * Target size passed to OptionButton.getRoundedCornerBitmap.
     */
    private int mGalleryIconWidth = 0, mGalleryIconHeight = 0;
    
    public GalleryAnimationButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        final boolean isDefaultOrientationLandscape = Utility
                .isTabletLayout((Activity) context);
        if (isDefaultOrientationLandscape) {
            mRotationDegreeAllowance = CameraAppController.isOrientationReverse() ? 180 : 0;
        } else {
            mRotationDegreeAllowance = CameraAppController.isOrientationReverse() ? 270 : 90;
        }        
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Starts the pending bounce instead of drawing this frame. If no layout has built the sets
        // yet, the flag stays set and the image is drawn normally until one has.
        if (mPrepareAnimationToDraw && mAnimationSetFirst != null) {
            startAnimation(mAnimationSetFirst);
            mPrepareAnimationToDraw = false;
        } else if(!mStopAnimation){
            super.onDraw(canvas);
        }
    }
    
    @Override
    protected void onLayout(boolean value, int left, int top, int right, int buttom) {
        // prepareAnimation ignores the bounds it is given and builds the sets only on the first
        // layout.
        super.onLayout(value, left, top, right, buttom);
        
        //setup animation
        prepareAnimation(left, top, right, buttom);                
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }    
    
    public void setInnerIconPadding(Rect r) {
        mPaddingRect = r;
    }
    
    public void setCorrespondingGalleryIconSize(int iconWidth, int iconHeight) {
        mGalleryIconWidth = iconWidth;
        mGalleryIconHeight = iconHeight;
    }
    
    @Override
    public void setBackgroundResource(int resid){
        super.setBackgroundResource(resid);
        // Applies the inner padding again, since a background with its own padding can replace the
        // view's padding.
        if(mPaddingRect != null) {
            setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
        }
    }
    
    @Override
    public void onOrientationChange(final int newOrientationDegrees) {
    }

    @Override
    public void onDispatch() {
        // Clears the external listener, stops and clears any bounce, and recycles the rotated
        // copy.
        mListener = null;
        stopAnimation();
        clearAnimation();
        releaseBmp();
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }
    
    private Bitmap rotateBitmap(Bitmap inputBmp, int degree) {
        // Recycles the copy from the previous call before a new one is made, even when the
        // rotation is skipped.
        releaseBmp();
       
        if (degree >= 0 && inputBmp != null) {
            // Normalises the angle to 0..359: degree 0 with allowance 90 gives 90, and 90 with 270
            // gives 0. A negative degree returns the input unrotated.
            degree = (degree + mRotationDegreeAllowance + 360) % 360;

            Matrix matrix = new Matrix();
            matrix.postRotate(-degree);
            int w = inputBmp.getWidth();
            int h = inputBmp.getHeight();

            Bitmap bmp = BitmapCreater.createBitmap(inputBmp, 0, 0, w,
                    h, matrix, false);
            // Only a new bitmap from createBitmap is kept for recycling; if the input came back,
            // this view does not own it.
            if (inputBmp != bmp) {
                mRecycleBmp = bmp;
                inputBmp = bmp;
            } else {
                mRecycleBmp = null;
            }
        }

        return inputBmp;
    }
    
    public void setImageBitmap (Bitmap bmp, int degree) {
        // The original is recycled only when a rounded bitmap came back and the original is
        // immutable and not yet recycled; mutable originals are left as they are.
        Bitmap roundedBmp = OptionButton.getRoundedCornerBitmap(getContext(),bmp,mGalleryIconWidth,mGalleryIconHeight);
        if (roundedBmp != null && bmp != null && !bmp.isRecycled() && !bmp.isMutable()) {
            Log.v("CameraApp", "animButton, setImageBitmap recycle mutable=" + bmp.isMutable());
            bmp.recycle();
        }

        super.setImageBitmap(rotateBitmap(roundedBmp, degree));
        // Marks the animation as pending for the next draw and clears any earlier stop, so the new
        // image shows and bounces.
        mPrepareAnimationToDraw = true;
        mStopAnimation = false;
        setVisibility(View.VISIBLE);
    }
    
    public void stopAnimation() {
        // Set before clearAnimation so that a stage which ends during the clear takes the
        // final-step path.
        mStopAnimation = true;
        clearAnimation();
    }
    
    private void releaseBmp() {
        if (mRecycleBmp != null) {
            mRecycleBmp.recycle();
            mRecycleBmp = null;
        }
    }
    
    private void prepareAnimation(int left, int top, int right, int buttom) {
        // Stage one (60 ms) scales from 1.8 to 1.3 and turns from 15 to 0 degrees. Stage two (70
        // ms) scales from 1.3 to 0.8 and turns to -20 degrees. Stage three (200 ms) returns to
        // scale 1 and 0 degrees, for 330 ms in all, every stage pivoting on the view's centre.
        if (mAnimationSetFirst == null) {
            
            // enlarge scale animation
            ScaleAnimation enScaleAnimation = new ScaleAnimation(1.8f, 1.3f, 1.8f, 1.3f,
                      Animation.RELATIVE_TO_SELF, 0.5f,
                      Animation.RELATIVE_TO_SELF, 0.5f);
            enScaleAnimation.setDuration(EN_SCALE_DURATION);
            
            // reduce scale animation
            ScaleAnimation deScaleAnimation = new ScaleAnimation(1.3f, 0.8f, 1.3f, 0.8f,
                      Animation.RELATIVE_TO_SELF, 0.5f,
                      Animation.RELATIVE_TO_SELF, 0.5f);
            deScaleAnimation.setDuration(DE_SCALE_DURATION);
            
            // resume scale animation
            ScaleAnimation resumeScaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                      Animation.RELATIVE_TO_SELF, 0.5f,
                      Animation.RELATIVE_TO_SELF, 0.5f);
            resumeScaleAnimation.setDuration(RESUME_DURATION);
            
            // rotate clockwise animation
            RotateAnimation roateClockwiseAnimation = new RotateAnimation(15, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            roateClockwiseAnimation.setDuration(EN_SCALE_DURATION);
            
            // rotate anticlockwise animation
            RotateAnimation roateAntiClockwiseAnimation = new RotateAnimation(0, -20,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            roateAntiClockwiseAnimation.setDuration(DE_SCALE_DURATION);
            
            // rotate back clockwise animation
            RotateAnimation roateResumeAnimation = new RotateAnimation(-20, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            roateResumeAnimation.setDuration(RESUME_DURATION);
            
            
            // enlarge animation set     
            mAnimationSetFirst = new AnimationSet(true);
            // With the shared-interpolator flag, each set's interpolator drives both of its
            // children: stage one is linear, and stages two and three decelerate.
            mAnimationSetFirst.setInterpolator(new LinearInterpolator()); 
            mAnimationSetFirst.addAnimation(enScaleAnimation);
            mAnimationSetFirst.addAnimation(roateClockwiseAnimation); 
            mAnimationSetFirst.setAnimationListener(mAnimationListener);
            
            // reduce animation set
            mAnimationSetSecond = new AnimationSet(true);
            mAnimationSetSecond.setInterpolator(new DecelerateInterpolator());
            mAnimationSetSecond.addAnimation(deScaleAnimation);
            mAnimationSetSecond.addAnimation(roateAntiClockwiseAnimation);
            mAnimationSetSecond.setAnimationListener(mAnimationListener);
            
            // resume animation set    
            mAnimationSetThird = new AnimationSet(true);
            mAnimationSetThird.setInterpolator(new DecelerateInterpolator());
            mAnimationSetThird.addAnimation(resumeScaleAnimation);
            mAnimationSetThird.addAnimation(roateResumeAnimation);
            // Only the third stage uses the final listener, so the external listener hears its
            // start and repeat callbacks only from that stage.
            mAnimationSetThird.setAnimationListener(mFinalAnimationListener);
            
        }
    }
    
    protected Animation.AnimationListener mFinalAnimationListener = new Animation.AnimationListener(){
        @Override
        public void onAnimationEnd(Animation animation) {
            // The visibility check keeps the end handling to one pass: a second call finds the
            // view invisible and does nothing.
            if (getVisibility() == View.VISIBLE){
                setVisibility(View.INVISIBLE);
                clearAnimation();
                if(mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if(mListener != null) {
                mListener.onAnimationRepeat(animation);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if(mListener != null) {
                mListener.onAnimationStart(animation);
            }
        }           
    };
    
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener(){
        @Override
        public void onAnimationEnd(Animation animation) {
            // When stopped, the end of any stage is handled like the end of the third stage, so
            // the view hides at once.
            if (mStopAnimation) {
                // skip the remaining animations and finish directly
                mFinalAnimationListener.onAnimationEnd(animation);

            } else if (animation == mAnimationSetFirst) {
                startAnimation(mAnimationSetSecond);
            } else if(animation == mAnimationSetSecond) {
                startAnimation(mAnimationSetThird);
            } 
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            
        }           
    };
    
    /**
     * Receives the third stage's start and repeat callbacks and the final end, which also comes
     * when the bounce is stopped.
     */
    public void setListener(Animation.AnimationListener listener) {
        mListener = listener;
    }


}
