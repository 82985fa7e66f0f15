/*
 * A drag control in which the user pulls an indicator along a line to pick a countdown, which then
 * runs while the line shrinks back. Touches go from onTouchEvent to a GestureDetector whose
 * listener moves mDragDistance. Every onDraw calls update() to turn that distance into a time and
 * a drawing position. mState links the parts: INACTIVE at rest, ACTIVE while dragging or after an
 * interrupt, and START while CountdownTimer runs. Only startCountdown moves ACTIVE to START, the
 * timer's handler message ends a run through onCountdownFinish, and each transition is reported
 * through Callback.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.teltario.commonui.R;

import java.lang.ref.WeakReference;

public class BeautyCountdownView extends OptionButton {

	private static final String TAG = "CameraApp";

	private GestureDetector mGestureDetector;

	private Paint mLinePaint;
	private TextPaint mTextPaint;
	
	public interface Callback {	
		
		public void onStart();
		
		public void onInterrupt();

		public void onFinish();

		public void onLayoutDone(boolean change, int left, int top, int right,
				int bottom);

		public void onSecondDragged(long sec, float x, float y, boolean forced);
		

	}
	
	/**
	 * The state machine has three values; onDraw keeps requesting frames in every state except
	 * INACTIVE.
	 */
	private final static int STATE_INACTIVE = 0;

	private final static int STATE_COUNTDOWN_ACTIVE = 1;

	private final static int STATE_COUNTDOWN_START = 2;

	// drag directions of the countdown line
	private final static int DIRECTION_UP = 0;

	private final static int DIRECTION_DOWN = 1;

	private final static int DIRECTION_LEFT = 2;

	private final static int DIRECTION_RIGHT = 3;

    private int mState = 0;
    
    /**
     * Decides how scroll deltas change mDragDistance and where onMeasure puts the origin; every
     * switch on it covers all four directions.
     */
    private int mDirection = DIRECTION_RIGHT;
    
    private Drawable mCountdownLineDrawable = null;
    
    private Drawable mCountdownIndicater = null;
    
    private Drawable mSetCountdownIndicater = null;
    
    private Drawable mCountdownDisabledIndicater = null;

	private Rect mValidCaptureButtonBounds = null;

    /**
     * Bounds of the selectable time in ms; their ratio (here 5) is the number of snap steps the
     * line is split into.
     */
    private long mMinCountdownTime = 1000;

    private long mMaxCountdownTime = 5000;

    /**
     * Pixels the indicator has been pulled from the origin; onScroll and update() keep it within
     * 0..mLineLength.
     */
    private float mDragDistance = 0;

    /**
     * Pixels per mMinCountdownTime step; it stays zero until the first onLayout.
     */
    private int mIntervalDistance = 0;

    private float mOriginX = 200;
	
	private float mOriginY = 0; 
    
	private float mLineLength = 400;
	
	/**
	 * Pixels the line shrinks per frame during START; onLayout sets it so the line empties in
	 * about mMaxCountdownTime.
	 */
	private float mMoveSpeed = 2.0f;

	/**
	 * Milliseconds per frame at 60 frames per second.
	 */
	private float mFrameUpdateInterval = 16.67f;

    /**
     * Countdown shown in whole seconds, not ms; update() recomputes it on each frame.
     */
    private long mCurrentCountdownTime = 0;

	private CountdownTimer mCountDownTimer;

	private int mCountDownLinePaddingRight = 0;

	/**
	 * Set when a touch lands while the countdown runs; stopCountdown and onCountdownFinish clear
	 * it.
	 */
	private boolean mInterrupt = false;

	/**
	 * Set on finger up after an interrupt so that stopCountdown reports the new position; every
	 * ACTION_DOWN clears it.
	 */
	private boolean mDelayCapture = false;

	private boolean mIsStartDragOnPort = false;
	
	private Callback mCallback;
	
	public BeautyCountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(attrs, 0);
    }
    
	/**
	 * Until both drawables are set, onMeasure falls back to the base measurement.
	 */
	public boolean isPrepared() {
		return mSetCountdownIndicater != null
				&& mCountdownLineDrawable != null;
	}
	
	public void setIndicater(Rect rect, int res, int animationRes, int disableRes) {
		// Only res is checked; the other two ids go straight to getDrawable.
		if (res <= 0)
			throw new IllegalArgumentException();
		
		mSetCountdownIndicater = getContext().getResources().getDrawable(res);
		mCountdownIndicater = getContext().getResources().getDrawable(animationRes);
		mCountdownDisabledIndicater = getContext().getResources().getDrawable(disableRes);
	}
	
	public void setCountdownLine(int res) {
		if (res <= 0)
			throw new IllegalArgumentException();

		mCountdownLineDrawable = getContext().getResources().getDrawable(res);
	}
	
	public void showTimerLine(boolean isVisible) {
		if (mCountdownLineDrawable != null
				&& mCountdownLineDrawable.isVisible() != isVisible) {
			// Passing true restarts any drawable animation; a redraw is requested only when
			// visibility really changes.
			mCountdownLineDrawable.setVisible(isVisible, true);
			invalidate();
		}
	}

	public void setCallback(Callback cb) {
		mCallback = cb;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The usable track is the view width minus one indicator width; getIndicater() picks which
		// indicator by mState, so the result depends on the state at layout time.
		mLineLength = (r - l);
		
		if (getIndicater() != null) {
			mLineLength -= getIndicater().getIntrinsicWidth();
		}

		// Spreads the track over one frame count of the longest countdown, e.g. 403 px / (5000 /
		// 16.67) ≈ 1.34 px per frame.
		mMoveSpeed = mLineLength / (mMaxCountdownTime / mFrameUpdateInterval);

		// Trims the track to a multiple of the step count: 5 steps turn 403 px into 400 px, with
		// 80 px per step.
		int omitCount = (int) ((double) mMaxCountdownTime / (double) mMinCountdownTime);
		mLineLength = mLineLength - (mLineLength % omitCount);
		mIntervalDistance = (int) (mLineLength / omitCount);
		
		if (mCallback != null) {
			mCallback.onLayoutDone(changed, l, t, r, b);
		}
    }
	
	@Override
	public Drawable getDrawable() {
		// Always null; the view paints its own drawables in onDraw.
		return null;
	}

	public Drawable getIndicater() {
		return (mState == STATE_COUNTDOWN_START) ? mCountdownIndicater : mSetCountdownIndicater;
	}

	public void startCountdown() {
		boolean start = false;
		
		// Acts only in ACTIVE: a drag past the maximum is clamped to it, and one under the minimum
		// drops back to INACTIVE without starting. onStart comes from startCountdownAnimation.
		if (mState == STATE_COUNTDOWN_ACTIVE) {
			long countdownTime = calculateCoundownTimeFromOffset(mDragDistance);
        	if (countdownTime > mMaxCountdownTime) {
        		startCountdownAnimation(mMaxCountdownTime);
        	} else if (countdownTime >= mMinCountdownTime) {
        		startCountdownAnimation(countdownTime);
        	} else {
        		start = false;
        		endAnimation();
        	}
			
			invalidate();
		}

		if (start &&  mCallback != null) {
			mCallback.onStart();
		}
	}
	
	public void stopCountdown() {
		// Cancelling removes the pending done message, so onFinish is not sent. After an interrupt
		// the drag distance is kept so the user's new setting survives; otherwise the view resets.
		mCountDownTimer.cancel();
		if (!mInterrupt) {
			endAnimation();
		}
		mInterrupt = false;

		// If the finger lifted after an interrupt, the kept distance is reported as a forced
		// selection.
		if (mDelayCapture) {
			float[] linePosition = new float[] {
				0,
				0
			};
			
			getIndicatorPosition(linePosition);

			if (mCallback != null && !mInterrupt) {
				long sec = calculateCoundownTimeFromOffset(mDragDistance);
				mCallback.onSecondDragged(sec, linePosition[0], linePosition[1], true);
			}
		}
		invalidate();
	}
	
	public long getCountDownSec() {
		return calculateCoundownTimeFromOffset(mDragDistance);
	}
		
	protected class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
	    public boolean onDown(MotionEvent e) {
			// A press during a running countdown stops it being shown as running and turns the
			// view back into a time selector.
			if (mState == STATE_COUNTDOWN_START) {
				mInterrupt = true;
				mState = STATE_COUNTDOWN_ACTIVE;
				if (mCallback != null) {
					mCallback.onInterrupt();
				}
				postInvalidate();
			}
			return true;
	    }
		
	    /**
	     * Not a GestureDetector callback; onTouchEvent calls it on ACTION_UP. It snaps the drag
	     * down to a whole step: 190 px with 80 px steps gives 2 steps, so 160 px.
	     */
	    public void onUp(MotionEvent e) {
	        if (!mInterrupt) {
		    	int count = (int) (mDragDistance / mIntervalDistance);
		    	mDragDistance = count * mIntervalDistance;
				postInvalidate();
			}
	    }

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mState == STATE_COUNTDOWN_START) {
				mInterrupt = true;
				mState = STATE_COUNTDOWN_ACTIVE;
				mCallback.onInterrupt();
				postInvalidate();
			}
        	
			// Any scroll, even one that began from INACTIVE, makes the view a time selector.
			mState = STATE_COUNTDOWN_ACTIVE;

        	// GestureDetector gives previous minus current position, so each case lengthens the
        	// drag as the finger moves away from that direction's origin; for RIGHT a leftward
        	// move gives a positive distanceX.
        	switch (mDirection) {
        		case DIRECTION_UP:
        	    	mDragDistance = mDragDistance - distanceY;
        			break;
        		case DIRECTION_DOWN:
        	    	mDragDistance = mDragDistance - (-1.0f * distanceY);
        			break;
        		case DIRECTION_LEFT:
        	    	mDragDistance = mDragDistance - distanceX;
        			break;
        		case DIRECTION_RIGHT:
        	    	mDragDistance = mDragDistance - (-1.0f * distanceX);
        			break;
        	}
        	
        	
        	// Only the top is clamped here; a distance at or below zero is reset by update() on
        	// the next draw.
        	if (mDragDistance > mLineLength) {
        		mDragDistance = mLineLength;
        	}

			postInvalidate();

			if (mCallback != null) {
				float[] linePosition = new float[] {
					0,
					0
				};
				
				getIndicatorPosition(linePosition);

				// Live drag feedback is sent with forced false; finger-up reports use true.
				long sec = calculateCoundownTimeFromOffset(mDragDistance);
				mCallback.onSecondDragged(sec, linePosition[0], linePosition[1], false);
			}

			return true;
		}
	}
	
	/**
	 * Posts one delayed message that ends the countdown and keeps the start time so the remaining
	 * time can be read.
	 */
	private static final class CountdownTimer {

		private static final int MSG_COUNTDOWN_DONE = 282625;

		private long mCountdownTime = 0;
		private long mStartTime = 0;

		/**
		 * The view is held weakly, so a pending message does not keep it reachable.
		 */
		private WeakReference<BeautyCountdownView> mCountdownViewRef;

		/**
		 * The Handler is bound to the looper of the thread that built it, so the done message runs
		 * on that thread.
		 */
		protected Handler mHandler = new Handler() {			
			private BeautyCountdownView getView() {
				BeautyCountdownView view = null;
				if (mCountdownViewRef != null) {
					view = mCountdownViewRef.get();
				} else {
					Log.v(TAG, "counter, handleMessage, CountdownView ref is null");

				}
				return view;
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_COUNTDOWN_DONE:
					// Locks the timer as cancel and start do, so a reset cannot interleave with
					// finishing.
					synchronized (CountdownTimer.this) {
						CountdownTimer.this.reset();
						BeautyCountdownView view = getView();
						if (view != null) {
							view.onCountdownFinish();
						}
					}
					break;

				default:
					break;
				}
			}
		};

		public CountdownTimer(BeautyCountdownView countdownView) {
			super();
			if (mCountdownViewRef == null) {
				mCountdownViewRef = new WeakReference<BeautyCountdownView>(countdownView);
			}
		}

		public long getCurrentCountdownTime() {
			// Remaining ms, e.g. 3000 ms started 1200 ms ago gives 1800; it is 0 when idle and can
			// go negative if read after expiry before the message is handled.
			return (mCountdownTime != 0) ? (mCountdownTime - (System.currentTimeMillis() - mStartTime)) : 0;
		}

		public final synchronized void cancel() {
			reset();
		}

		public final synchronized void start(long countdownTime) {
			if (countdownTime <= 0) {
				Log.w(TAG,
						"counter, CountdownTimer start, invalid countdown time");
			} else {
				// Restarting drops any earlier pending finish, so only the latest start can
				// finish.
				reset();
				mHandler.removeMessages(MSG_COUNTDOWN_DONE);
				mCountdownTime = countdownTime;
				mStartTime = System.currentTimeMillis();
				mHandler.sendEmptyMessageDelayed(
						MSG_COUNTDOWN_DONE,
						mCountdownTime);
			}
		}

		private void reset() {
			mHandler.removeMessages(MSG_COUNTDOWN_DONE);
			mCountdownTime = 0;
			mStartTime = 0;
		}
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		mTextPaint = new TextPaint();
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.RED);

		mLinePaint = new TextPaint();
		mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.YELLOW);
		
		mCountDownTimer = new CountdownTimer(this);

		// mGestureListener's field initializer has already run by the time the constructor body
		// calls init, so it is not null here.
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		// With long press off, holding still before dragging does not stop the detector from
		// delivering onScroll.
		mGestureDetector.setIsLongpressEnabled(false);

		// Stored negated, so onMeasure subtracts the gap from the width.
		mCountDownLinePaddingRight = ((int) getContext().getResources().getDimension(
				R.dimen.beauty_countdown_gap)) * (-1);
	}

	private void update() {
		// Runs once per onDraw, so it moves the drag and derives the displayed seconds from the
		// state.
		if (mDragDistance >= mLineLength) {
			mDragDistance = mLineLength; 
		}
		
		// The drag reaching zero, by shrinking or by dragging back, ends any countdown and returns
		// to INACTIVE.
		if (mDragDistance <= 0) {
			endAnimation();
		}

		long countdownTime = 0;
		switch (mState) {
		case STATE_INACTIVE:
			countdownTime = 0;
			break;
		case STATE_COUNTDOWN_ACTIVE:
			countdownTime = calculateCoundownTimeFromOffset(mDragDistance);
			break;
		case STATE_COUNTDOWN_START:
			// the line shrinks by one step per frame while the timer runs
			mDragDistance -= mMoveSpeed;
			countdownTime = mCountDownTimer.getCurrentCountdownTime();
			break;
		default:
			break;
		}

		// Rounds up only past 300 ms into a second: 2350 ms shows 3, 2200 ms shows 2.
		if ((countdownTime % 1000) > 300) {
			mCurrentCountdownTime = (countdownTime / 1000) + 1;
		} else {
			mCurrentCountdownTime = countdownTime / 1000;
		}
	}

	private void startCountdownAnimation(long countdownTime) {
		mState = STATE_COUNTDOWN_START;

		// The timer runs on whole seconds only: 3700 ms becomes 3000.
		mCountDownTimer.start((countdownTime / 1000) * 1000);
		if (mCallback != null) {
			mCallback.onStart();
		}
	}

    private boolean isCapturedAreaPressed(float x, float y) {
    	boolean result = false;
		// Built on the first call and reused: a box one indicator wide at the view's right end,
		// from the top to the indicator height. Touches exactly on its edges do not count.
		if (mValidCaptureButtonBounds == null) {
			if (mCountdownIndicater != null) {
				int mainCameraButtonLeft = getRight() - getLeft();
				int captureButtonwidth = mCountdownIndicater.getIntrinsicWidth();
				int captureButtonHeight = mCountdownIndicater.getIntrinsicHeight();
				mValidCaptureButtonBounds = new Rect();
				mValidCaptureButtonBounds.left = mainCameraButtonLeft
						- captureButtonwidth;
				mValidCaptureButtonBounds.right = mainCameraButtonLeft;
				mValidCaptureButtonBounds.top = 0;
				mValidCaptureButtonBounds.bottom = captureButtonHeight;
			}
		}

		if (mValidCaptureButtonBounds != null) {
			if (x > mValidCaptureButtonBounds.left
					&& x < mValidCaptureButtonBounds.right
					&& y > mValidCaptureButtonBounds.top
					&& y < mValidCaptureButtonBounds.bottom) {
				result = true;
			}
		}
		return result;
    }

	private long calculateCoundownTimeFromOffset(float distance) {
		 // Maps pixels linearly to ms: 200 px of a 400 px track gives 2500 ms.
		 return (long) (distance/mLineLength * mMaxCountdownTime);
	}

	private void endAnimation() {
		 // Shared reset to rest, used on too-short drags, drags back to zero, stops without
		 // interrupt and timer completion.
		 mState = STATE_INACTIVE;
		 mDragDistance = 0;
         mIsStartDragOnPort = false;
	}

	private void onCountdownFinish() {
		endAnimation();
		
		mDelayCapture = false;
		mInterrupt = false;

		if (mCallback != null) {
			mCallback.onFinish();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isPrepared()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The width fits one and a half indicators, the line, and the negated gap: 100 and 300
			// px with a 20 px gap give 430 px.
			int measureWidth = (mSetCountdownIndicater.getIntrinsicWidth() * 3) / 2
					+ mCountdownLineDrawable.getIntrinsicWidth()
					+ mCountDownLinePaddingRight;
			int measureHeight = mSetCountdownIndicater.getIntrinsicHeight();
			
			setMeasuredDimension(measureWidth, measureHeight);

			// The origin is where a zero drag puts the indicator; for RIGHT it is the right edge
			// at the top.
			switch (mDirection) {
    		case DIRECTION_UP:
    			mOriginX = (float)measureWidth * 0.5f;
    			mOriginY = 0;
    			break;
    		case DIRECTION_DOWN:
    			mOriginX = (float)measureWidth * 0.5f;
    			mOriginY = (float)measureHeight;
    			break;
    		case DIRECTION_LEFT:
    			mOriginX = 0;
    			mOriginY = (float)measureHeight * 0.5f;
    			break;
    		case DIRECTION_RIGHT:
    			mOriginX = (float)measureWidth;
    			mOriginY = 0;
    			break;
        	}
		}
	}

	/**
	 * Writes the indicator anchor into the first two slots; it returns false and leaves the array
	 * alone if it is null, shorter than 2, or the direction is unknown.
	 */
	protected boolean getIndicatorPosition(float[] linePosition) {
		boolean result = false;
		if (linePosition != null && linePosition.length >= 2) {
			float x = 0;
			float y = 0;

			switch (mDirection) {
				case DIRECTION_UP:
					x = mOriginX;
					y = mDragDistance;
					break;
				case DIRECTION_DOWN:
					x = mOriginX;
					y = mOriginY - mDragDistance;
					break;
				case DIRECTION_LEFT:
					x = mDragDistance;
					y = mOriginY;
					break;
				case DIRECTION_RIGHT:
					x = mOriginX - mDragDistance;
					y = mOriginY;
					break;
				default:
					return result;
			}
			
			linePosition[0] = x;
			linePosition[1] = y;
			result = true;
		}
		
		return result;
	}
 
	@Override
	protected void onDraw(Canvas canvas) {
        // Turns at 270 degrees per second toward mTargetDegree and keeps the angle in 0..359; e.g.
        // start 0, counterclockwise, 500 ms gives -135, stored as 225.
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int diff = (int)(time - mAnimationStartTime);
                int direction = clockwise ? 1 : -1;
                int degree = mStartDegree + direction * diff * 270 / 1000;
                if (degree >= 0) {
	                degree = degree % 360;
                } else {
                	degree = (degree % 360) + 360;
                }
                mCurrentDegree = degree;
                invalidate();
            } else {
                mCurrentDegree = mTargetDegree;
            }
        }

		update();
		
		float[] linePosition = new float[] {
			0,
			0
		};
		
		if (!getIndicatorPosition(linePosition)) {
			return;
		}
		
		// The line is drawn while it is visible or a time is being set or run.
		boolean timerCanCount = ((mState == STATE_COUNTDOWN_ACTIVE)|| (mState == STATE_COUNTDOWN_START));
		
		if (mCountdownLineDrawable != null
				&& (mCountdownLineDrawable.isVisible() || timerCanCount)) {

			int w = mCountdownLineDrawable.getIntrinsicWidth();
			int h = mCountdownLineDrawable.getIntrinsicHeight();
			
			// The line starts half an indicator in and is centred vertically on the canvas.
			int l = mSetCountdownIndicater.getIntrinsicWidth() >> 1;
			int t = (canvas.getHeight() / 2) - (h / 2);
			int r = l + w;
			int b = (canvas.getHeight() / 2) + (h / 2);

			mCountdownLineDrawable.setBounds(l, t, r, b);
			mCountdownLineDrawable.draw(canvas);
		}

		// Once the indicator leaves the origin, the disabled image marks the origin.
		if (mDragDistance > 0 && mCountdownDisabledIndicater != null) {
			mCountdownDisabledIndicater.setBounds((int)mOriginX - mCountdownDisabledIndicater.getIntrinsicWidth(),
					(int)mOriginY,
					(int)mOriginX,
					(int)mOriginY + mCountdownDisabledIndicater.getIntrinsicHeight());
			mCountdownDisabledIndicater.draw(canvas);
		}
		
		// Reused with a new meaning: the settable indicator shows at rest and while dragging, but
		// not while counting.
		timerCanCount = ((mState == STATE_COUNTDOWN_ACTIVE) || (mState == STATE_INACTIVE));

		// draw indicator
		if (timerCanCount) {
			Drawable setIndicator = mSetCountdownIndicater;
			setIndicator.setBounds((int) linePosition[0] - setIndicator.getIntrinsicWidth(),
					(int) linePosition[1],
		            (int) linePosition[0],
		            (int) linePosition[1] + setIndicator.getIntrinsicHeight());
			setIndicator.draw(canvas);
		}
		 
		Drawable countdownIndicater = mCountdownIndicater;
	 	if (countdownIndicater != null) {
			// save and restore keep the rotation from affecting the base class drawing below.
			canvas.save();
			countdownIndicater.setBounds((int) linePosition[0] - countdownIndicater.getIntrinsicWidth(),
					(int) linePosition[1],
		            (int) linePosition[0],
		            (int) linePosition[1] + countdownIndicater.getIntrinsicHeight());
	        int centerX = countdownIndicater.getBounds().centerX();
	        int centerY = countdownIndicater.getBounds().centerY();
	        canvas.rotate(-mCurrentDegree, centerX, centerY);
			countdownIndicater.draw(canvas);
	        canvas.restore();
	 	}

		super.onDraw(canvas);

		// Each frame requests the next one, which drives the per-frame shrink while counting.
		if (mState != STATE_INACTIVE) {
			invalidate();
		}
	}

	@Override
	protected void drawBadge(Canvas canvas) {
		super.drawBadge(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			boolean retVal = mGestureDetector.onTouchEvent(event);
			// The detector sees the event first, so the snap and the report below run after any
			// onScroll for the same gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDelayCapture =false;
				break;
			case MotionEvent.ACTION_UP:
				if (mInterrupt) {
					mDelayCapture = true;
				}

				mGestureListener.onUp(event);
				
				int state = mState;
				// Reports on lift after a drag, or on a tap inside the capture area at rest; an
				// interrupted gesture is left for stopCountdown.
				if (state > STATE_INACTIVE || isCapturedAreaPressed(event.getX(), event.getY())) {
					float[] linePosition = new float[] {
						0,
						0
					};
					
					getIndicatorPosition(linePosition);
	
					if (mCallback != null && !mInterrupt) {
						long sec = calculateCoundownTimeFromOffset(mDragDistance);
						mCallback.onSecondDragged(sec, linePosition[0], linePosition[1], true);
					}
		        }
				break;
			}
			
		    return (retVal || super.onTouchEvent(event));
		}
		
		// A disabled view still consumes touches.
		return true;
	}

	private final MySimpleOnGestureListener mGestureListener = new MySimpleOnGestureListener();
}
