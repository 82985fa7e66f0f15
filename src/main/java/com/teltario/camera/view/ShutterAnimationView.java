/*
 * Draws a black shutter over the view with a transparent circular hole at its centre, whose radius
 * follows an animated value from 0 (fully closed, all black) to 1 (hole reaching the corners,
 * fully open). Closing runs a 1-to-0 animator and shows the view at its start. Opening runs a
 * 0-to-1 animator and hides the view at its end. Each animator reports to the optional Callback
 * when it finishes. An open request made while closing is queued with a flag and replayed from the
 * close animator's end listener. The radius uses the width and height captured by resetStatus, so
 * that must run after layout.
 */
package com.teltario.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class ShutterAnimationView extends ImageView {
	private final static String TAG = "AsusWear-ShutterAnimationView";

    /**
     * The radius divisor is DEFAULT_RADIUS_DIVIDER - DEFAULT_RADIUS_DIVIDER_GUARDIAN * value, so
     * it falls from 100 at value 0 to exactly 1 at value 1 and never reaches zero inside that
     * range.
     */
    private final static int DEFAULT_RADIUS_DIVIDER = 100;
    private final static int DEFAULT_RADIUS_DIVIDER_GUARDIAN = DEFAULT_RADIUS_DIVIDER - 1;

    private float mPreviousRadius = 0;
    private float mAnimatorValue;
    private int mHeight;
    private int mWidth;
    private Callback mCallback = null;
    /**
     * isOpening and isClosing stop a second request from restarting a running animator; each is
     * cleared in its own animator's end listener.
     */
    private boolean isOpening = false;
    private boolean isClosing = false;
    private boolean showOpenAnimationAfterClosefinished = false;

    private Paint mPaint;
    private ValueAnimator mScaleDownAnim;
    private ValueAnimator mScaleUpAnim;

    public interface Callback {
        void onShutterOpenAnimationFinished();
        void onShutterCloseAnimationFinished();
    }

    public ShutterAnimationView(Context context) {
        this(context, null);
    }

    public ShutterAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShutterAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR makes the circle drawn with this paint erase pixels to transparent, which is what
        // cuts the hole into the black fill.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mScaleDownAnim = createAsusScaleDownAnimation();
        mScaleUpAnim = createAsusScaleUpAnimation();
    }
    
    /***
     * initialize the animation after initial is done
     */
    public void initShutterAnimation() {
        Log.v(TAG, "shutter initShutterAnimation()");
        resetStatus();
    }
    
    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public void resetStatus() {
        // getWidth and getHeight are zero before layout, so calling this too early leaves the
        // radius at zero and the view fully black.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    public void setAnimatorValueAndInvalidate(float value) {
        mAnimatorValue = value;
        invalidate();
    }

    private float getRadius() {
        // Half the diagonal over the divisor: a 320x240 view gives sqrt(160²+120²) = 200, so value
        // 1 divides by 1 for radius 200, which reaches every corner, while value 0.5 divides by
        // 50.5 for about 3.96. Width and height are halved in int arithmetic before squaring.
        mPreviousRadius = (float) Math.pow(Math.pow(mWidth / 2, 2) + Math.pow(mHeight / 2, 2), 0.5) / 
                (DEFAULT_RADIUS_DIVIDER - DEFAULT_RADIUS_DIVIDER_GUARDIAN * mAnimatorValue);
        // Without this, value 0 would still give half-diagonal/100 (2 in the example above),
        // leaving a small hole in a closed shutter.
        if (mAnimatorValue == 0)
            mPreviousRadius = 0;
        return mPreviousRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw order matters: the image is drawn first, then covered entirely in black, then the
        // circle erases a hole through that fill.
        super.draw(canvas);
        float radius = getRadius();
        canvas.drawColor(Color.BLACK);
        canvas.drawCircle(mWidth / 2, mHeight / 2, radius, mPaint);
    }
    
    public void playCloseShutterAnimation() {
        if(!isClosing) {
            isClosing = true;
            // Posting runs the start from the view's message queue, after any work already queued
            // there.
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "playCloseShutterAnimation");
                    // Cancelling an opening in progress still runs its end listener, which hides
                    // the view and clears isOpening; the close animator's start listener then
                    // makes the view visible again.
                    mScaleUpAnim.cancel();
                    mScaleDownAnim.start();
                }
            });
        }
    }
    
    public void playOpenShutterAnimation() {
        if(isClosing) {
            showOpenAnimationAfterClosefinished = true;
        } else if(!isOpening) {
            isOpening = true;
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "playOpenShutterAnimation");                    
                    // end() jumps the close animator to its final value and runs its end listener,
                    // so close-finished is reported before the open starts.
                    if (mScaleDownAnim.isStarted())
                        mScaleDownAnim.end();
                    mScaleUpAnim.start();
                }
            });
        }
    }

    private ValueAnimator createAsusScaleUpAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(SCREENSHOT_SCALE_IN_MIN_SCALE, SCREENSHOT_SCALE_IN_MAX_SCALE);
        anim.setInterpolator(new ScreenShotDecInterpolator());
        anim.setDuration(SCREENSHOT_ASUS_ANIMATION_PIECE_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fully open shutter is removed from layout so it no longer covers anything.
                setVisibility(View.GONE);
                isOpening = false;
                if(mCallback != null)
                    mCallback.onShutterOpenAnimationFinished();
            }
        });

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and invalidates, so draw recomputes the radius from
                // it.
                float t = (Float) animation.getAnimatedValue();
                setAnimatorValueAndInvalidate(t);
            }
        });
        return anim;
    }

    private ValueAnimator createAsusScaleDownAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(SCREENSHOT_SCALE_IN_MAX_SCALE, SCREENSHOT_SCALE_IN_MIN_SCALE);
        anim.setInterpolator(new ScreenShotAccInterpolator());
        anim.setDuration(SCREENSHOT_ASUS_ANIMATION_PIECE_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isClosing = false;
                if(mCallback != null)
                    mCallback.onShutterCloseAnimationFinished();
                if(showOpenAnimationAfterClosefinished) {
                    showOpenAnimationAfterClosefinished = false;
                    playOpenShutterAnimation();
                }
            }
        });

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                setAnimatorValueAndInvalidate(t);
            }
        });
        return anim;
    }
    
    private static final float SCREENSHOT_SCALE_IN_MIN_SCALE = 0f;
    private static final float SCREENSHOT_SCALE_IN_MAX_SCALE = 1f;
    private static final int SCREENSHOT_ASUS_ANIMATION_PIECE_DURATION = 200;

}
