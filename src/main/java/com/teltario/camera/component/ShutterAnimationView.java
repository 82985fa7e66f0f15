/*
 * Plays a camera shutter effect by covering the view in black and cutting a transparent circle out
 * of it, with the radius following an animated value between 0 and 1. Closing runs the value from
 * 1 down to 0 and makes the view visible when it starts. Opening runs it back up to 1 and hides
 * the view when it ends, and each finish is reported through Callback. initShutterAnimation must
 * run after layout, because it records the size and builds both animators; until then the play
 * methods do nothing. The waiting animation reuses the base button's progress drawing and lays an
 * extra loading drawable over it.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.miniviewer.R;

public class ShutterAnimationView extends OptionButton {
    private ValueAnimator mScaleUpAnim;
    private ValueAnimator mScaleDownAnim;

    private int mWidth;
    private int mHeight;
    /**
     * Milliseconds for both animators. The value is read when they are built, so it must be
     * settled before initShutterAnimation creates them.
     */
    private int mAnimationDuration = 200;
    private float mAnimatorValue;
    private float mPreviousRadius = 0;

    private Paint mPaint = null;

    private Callback mCallback = null;

    /**
     * These flags are set before the work is posted, so repeated calls while an animation is
     * pending or running start nothing new. showOpenAnimationAfterClosefinished records an open
     * request that arrived during a close.
     */
    private boolean isOpening = false;
    private boolean isClosing = false;
    private boolean showOpenAnimationAfterClosefinished = false;
    protected Drawable mZennyShutterDrawable = null;
    protected Rect mWaitingBounds = null;
    
    public ShutterAnimationView(Context context) {
        this(context, null);
    }

    public ShutterAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR makes the pixels under the circle fully transparent, punching a hole in the black
        // fill that draw paints first.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    public void initShutterAnimation() {
        Log.v("CameraApp", "shutter initShutterAnimation()");
        resetStatus();

        // This has to precede the two create calls, which pass the duration to setDuration.
        if (CameraCustomizeFeature.isSupportZSLCapture())
        	mAnimationDuration = 100;
        mScaleDownAnim = createAsusScaleDownAnimation();
        mScaleUpAnim = createAsusScaleUpAnimation();
    }

    public interface Callback {
        public void onShutterCloseAnimationFinished();
        public void onShutterOpenAnimationFinished();
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public void resetStatus() {
        // Both sizes come from the current layout, so a call before layout stores zero and the
        // hole stays at radius 0.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    public void setAnimatorValueAndInvalidate(float value) {
        mAnimatorValue = value;
        invalidate();
    }

    private float getRadius() {
        // The half-diagonal is divided by a factor that shrinks from 100 at value 0 to 1 at value
        // 1. For a 1080 by 1920 view the half-diagonal is about 1101, so the radius is about 1101
        // at 1, about 21.8 at 0.5, and would be about 11 at 0.
        mPreviousRadius = (float) (Math.pow(Math.pow((mWidth / 2), 2) + Math.pow((mHeight / 2), 2), 0.5) / (100 - 99 * mAnimatorValue));

        // Value 0 is forced to radius 0, so the closed shutter is solid black rather than showing
        // the small hole the formula leaves.
        if (mAnimatorValue == 0) {
            mPreviousRadius = 0;
        }
        return mPreviousRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        final float radius = getRadius();
        canvas.drawColor(Color.BLACK);
        canvas.drawCircle((mWidth / 2), (mHeight / 2), radius, mPaint);

        // The waiting bounds are sized once from the progress drawable's intrinsic size times
        // density; for example, 48 by 48 at density 3.0 gives 144 by 144. onDispatch clears them
        // so they are rebuilt.
        if (mWaitingBounds == null && progressDrawable != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int w = (int) (progressDrawable.getIntrinsicWidth() * dm.density);
            int h = (int) (progressDrawable.getIntrinsicHeight() * dm.density);
            mWaitingBounds = new Rect(0, 0, w, h);
        }

        super.draw(canvas);
    }

    public void playCloseShutterAnimation() {
        if (mScaleDownAnim == null || mScaleUpAnim == null) {
            return;
        }
        // Cancelling the open animator runs its end listener, which hides the view and clears
        // isOpening; the close animator's start listener then shows the view again.
        if (!isClosing) {
            isClosing = true;
            post(new Runnable() {

				public void run() {
                    Log.d("CameraApp", "playCloseShutterAnimation");
                    if (mScaleUpAnim != null) {
                        mScaleUpAnim.cancel();
                    }
                    if (mScaleDownAnim != null) {
                        mScaleDownAnim.start();
                    }
                }
            });
        }
    }

    public void playOpenShutterAnimation() {
        if (mScaleDownAnim == null || mScaleUpAnim == null) {
            return;
        }
        // An open requested mid-close is remembered and replayed from the close animator's end
        // listener, once isClosing is false.
        if (isClosing) {
            showOpenAnimationAfterClosefinished = true;
            return;
        }
        if (!isOpening) {
            isOpening = true;
            post(new Runnable() {

				public void run() {
                    Log.d("CameraApp", "playOpenShutterAnimation");
                    // end() jumps an unfinished close to its final value and runs its end listener
                    // before the open starts.
                    if (mScaleDownAnim != null && mScaleDownAnim.isStarted()) {
                        mScaleDownAnim.end();
                    }
                    if (mScaleUpAnim != null) {
                        mScaleUpAnim.start();
                    }
                }
            });
        }
    }
    
    public void playZennyWaitingAnimation() {
        // post queues the work on the view's UI thread, so these methods can be called from other
        // threads.
        post(new Runnable() {
        	
            public void run() {
                Log.d("CameraApp", "playZennyWaitingAnimation");
                startWaitingAnimation();
            }
        });
    }
    public void stopZennyWaitingAnimation() {
        post(new Runnable() {
        	
            public void run() {
                Log.d("CameraApp", "stopZennyWaitingAnimation");
                stopWaitingAnimation();
            }
        });
    }
    
    @Override
    public void startWaitingAnimation () {
    	// Gives the base class a zero Rect when it has no inner padding yet.
    	if (innerPadding == null) {
			innerPadding = new Rect(0, 0, 0, 0);
		}
        if (mZennyShutterDrawable == null) {
            mZennyShutterDrawable = getContext().getResources().getDrawable(
                    R.drawable.ic_autolowlight_loading);
            // Setting this view as the drawable's callback lets the drawable's own invalidations
            // redraw the view.
            mZennyShutterDrawable.setCallback(this);
        }
        super.startWaitingAnimation ();
    }
    
    @Override
    public void stopWaitingAnimation () {
        super.stopWaitingAnimation ();
    }

    private ValueAnimator createAsusScaleUpAnimation() {
        ValueAnimator scaleAnimRed = ValueAnimator.ofFloat(0, 1);
        scaleAnimRed.setInterpolator(new ScreenShotDecInterpolator());
        scaleAnimRed.setDuration(mAnimationDuration);
        scaleAnimRed.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
            	// Hiding at the end removes the black cover once the circle spans the whole view.
            	ShutterAnimationView.this.setVisibility(View.GONE);
                isOpening = false;
                if (mCallback != null)
                    mCallback.onShutterOpenAnimationFinished();
            }
            
            public void onAnimationStart(final Animator animator) {
            }
        });
        scaleAnimRed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                float scale = ((Float) animation.getAnimatedValue()).floatValue();
                setAnimatorValueAndInvalidate(scale);
            }
        });
        
        return scaleAnimRed;
    }

    private ValueAnimator createAsusScaleDownAnimation() {
        ValueAnimator scaleAnimRed = ValueAnimator.ofFloat(1, 0);
        scaleAnimRed.setInterpolator(new ScreenShotAccInterpolator());
        scaleAnimRed.setDuration(mAnimationDuration);
        scaleAnimRed.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                isClosing = false;
                if (mCallback != null)
                    mCallback.onShutterCloseAnimationFinished();

                // The flag is cleared before replaying, so the replayed open does not loop back
                // here.
                if (showOpenAnimationAfterClosefinished) {
                    showOpenAnimationAfterClosefinished = false;
                    playOpenShutterAnimation();
                }
            }
            
            public void onAnimationStart(final Animator animator) {
            	// The view is made visible at start, because a finished open animation leaves it
            	// gone.
            	ShutterAnimationView.this.setVisibility(View.VISIBLE);
            }
        });
        scaleAnimRed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                float scale = ((Float) animation.getAnimatedValue()).floatValue();
                setAnimatorValueAndInvalidate(scale);
            }
        });
        return scaleAnimRed;
    }
    
	@Override
	protected boolean drawProgress(Canvas canvas, Rect outRect) {
		// Passes mWaitingBounds instead of outRect, so progress is drawn in the bounds sized in
		// draw. When the base reports that a redraw is needed, the loading drawable is drawn over
		// the progress drawable's current bounds, but not while those bounds are empty.
		boolean needInvalidate = super.drawProgress(canvas, mWaitingBounds);
		if (needInvalidate && mZennyShutterDrawable != null && progressDrawable != null) {
			Rect animationBounds = progressDrawable.getBounds();
			if (!animationBounds.isEmpty()) {
				mZennyShutterDrawable.setBounds(animationBounds);
				mZennyShutterDrawable.draw(canvas);
		    }
		}
        return needInvalidate;
	}

	@Override
	protected boolean drawInnerIcon(Canvas canvas, Rect outRect) {
		return true;
	}
	
    @Override
    protected void applyRotation(Canvas canvas, Drawable drawable) {
    	// Rotation is always applied to the loading drawable, whatever drawable the base passes
    	// in.
    	super.applyRotation(canvas, mZennyShutterDrawable);
    }
    
    @Override
    public void onDispatch() {
        super.onDispatch();
        // Drops the callback and drawable references after the base cleanup. startWaitingAnimation
        // reloads the loading drawable, and draw rebuilds the waiting bounds once a progress
        // drawable is set again.
        mCallback = null;
        blinkAnimation = null;
        mTransformation = null;
        progressDrawable = null;
        mZennyShutterDrawable = null;
        mWaitingBounds = null;
    }

}
