package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

/**
 * A text view with an optional shadow border, a custom font and rotation support.
 * <I>Rotation animation is enabled by calling {@link #setAnimation(boolean)}</I>
 */
public class StyleTextView extends TextView implements RotationView {

	private boolean	mBorderEnabled=true;
	private ThemeListener mThemeListener = null;
	private Drawable mSavedBackground = null;
	private Callback mCallback=null;
	private String	mFontFamily=null;
	// for rotation
	protected boolean mAllowanceEnabled=true;
	protected boolean mRotatable=false;
	protected boolean mNeedAlignText=false;
	protected int   mRotationDegreeAllowance=90;
	protected int   mCurrentDegree=-1;
	protected int   mStartDegree=0;
	protected int   mTargetDegree=-1;
	protected boolean mClockwise=false;
	protected long 	mAnimationStartTime=0;
	protected long	mAnimationEndTime=0;
	protected boolean mfAnimate=false;

	/**
	 * This constructor skips attributes, font and orientation setup. Current and target stay equal
	 * at -1, so no rotation animates until onOrientationChange.
	 */
	public StyleTextView(Context context) {
		super(context);
	}

	public StyleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.StyleTextView);
		if(a!=null){
			// Styled attributes are read by position, so these indices must follow the attribute
			// order in R.styleable.StyleTextView.
			mBorderEnabled = a.getBoolean(0, true);
			mFontFamily = a.getString(3);
			mRotatable = a.getBoolean(1 , false);
			mNeedAlignText = a.getBoolean( 2 , false);
			a.recycle();
		}
		Typeface tf=null;
		// A font that fails to load is ignored and the default typeface stays.
		try {
			if(mFontFamily!=null){
				if(mFontFamily.equals("dense.ttf")){ 
					tf=Utility.loadTypeface(context,mFontFamily);
				}else{
					tf = Typeface.createFromAsset(context.getAssets(), mFontFamily);
				}
				setTypeface(tf);
			}
		} catch (Exception excep) {
		}
		
		if(mAllowanceEnabled){
			// The context must be an Activity here, or the cast throws.
			if (Utility.isTabletLayout((Activity)context))
				mRotationDegreeAllowance = CameraAppController.isOrientationReverse()? 180:0;
			else
				mRotationDegreeAllowance = CameraAppController.isOrientationReverse()? 270:90;
		}
		// Unlike onOrientationChange, this sum is not reduced modulo 360.
		int initDegree = CameraAppController.getDeviceOrientation()+mRotationDegreeAllowance;
		mCurrentDegree = initDegree;
		mStartDegree = initDegree;
		mTargetDegree = initDegree;
		if(mNeedAlignText)
			updateGravity(initDegree);
	}

	/**
	 * Use to set this text view is rotatable.
	 */
	public void setRotatable(boolean rotatable){
		mRotatable = rotatable;
	}

	/**
	 * Turns the shadow border on or off (the "border" attribute). setHintStyle and
	 * setOutlineEnabled are other names of it.
	 */
	public void setStyleEnabled(boolean enabled){
		mBorderEnabled = enabled;
		if(!enabled)
			getPaint().clearShadowLayer();
		invalidate();
	}

	public void setHintStyle(boolean enabled){
		setStyleEnabled(enabled);
	}

	public void setOutlineEnabled(boolean enabled){
		setStyleEnabled(enabled);
	}

	/**
	 * Removes the background, or puts back the one removed.
	 */
	public void setBackgroundEnabled(boolean enabled){
		if(!enabled){
			if(getBackground()!=null)
				mSavedBackground = getBackground();
			setBackground(null);
		} else if(mSavedBackground!=null){
			setBackground(mSavedBackground);
		}
	}

	/**
	 * Like the callback, the theme listener is told the line count after each layout.
	 */
	public void setThemeListener(ThemeListener listener){
		mThemeListener = listener;
	}

	public void setToast(TextToast toast){
		setThemeListener(toast);
	}

	/**
	 * Set a callback class, to receive some event.
	 * @param callback
	 */
	public void setCallback(Callback callback){
		mCallback = callback;
	}
	
	/**
	 * Override onMeasure method, so we can expanded view size,
	 * and not cause any item's size lack. 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds 4 px to each dimension: 2 px on each side for the radius-2 shadow set in onDraw.
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// In shadow mode, maximum we need expanded 2 pixels for left/right/top/down/daigonal.
		setMeasuredDimension(width+4, height+4);
	}

	/**
	 * Override onLayout method, so we can send event to callbacket.
	 * @param changed
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed,left,top,right,bottom);
		if(mCallback!=null){
			// Runs on every layout pass, not only when the line count changes.
			mCallback.onLineCount(this.getContext(), getLineCount());
		}
		if(mThemeListener!=null){
			mThemeListener.applyTheme(this.getContext(), getLineCount());
		}
	}

	public void setAnimation(boolean animate) {
		mfAnimate = animate;
	}
	private boolean isAnimation() {
		return mfAnimate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mBorderEnabled)
			getPaint().setShadowLayer(2, 0, 0, Color.BLACK);
		if(mRotatable){
			// When the time is up, or animation is off, the view snaps to the target. With
			// setAnimation(false) every rotation is instant.
			if(mCurrentDegree!=mTargetDegree){
				long now = AnimationUtils.currentAnimationTimeMillis();
				if (now < mAnimationEndTime&&isAnimation()) {
					int delta = (int) (now - mAnimationStartTime);
					// The angle advances 270 degrees per second of elapsed time; for example,
					// starting at 0 and turning clockwise, 500 ms later the angle is 135.
					int newDegree = mStartDegree + (mClockwise? delta : -delta) * 270 / 1000;
					if (newDegree >= 0) {
						newDegree %= 360;
					} else {
						// Java's % keeps the sign of the dividend, so a negative angle is shifted
						// by 360 into 0..359; for example, -30 becomes 330.
						newDegree = (newDegree % 360) + 360;
					}
					mCurrentDegree = newDegree;
					invalidate();
				} else {
					mCurrentDegree = mTargetDegree;
				}
			}
			// The view is turned by the negative of the tracked angle.
			setRotation(-mCurrentDegree);
		}
		super.onDraw(canvas);
	}

	/**
	 * Any degree other than 90, 180 or 270, including 0 or an unreduced value, falls through to
	 * RIGHT|CENTER.
	 */
	protected void updateGravity(int degree){
		if(degree==90)
			this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		else if(degree==180)
			this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		else if(degree==270)
			this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		else
			this.setGravity(Gravity.RIGHT|Gravity.CENTER);
	}

	@Override
	public void onDispatch() {}

	@Override
	public void onOrientationChange(int degree) {
		// Negative degrees are ignored.
		if(degree >= 0) {
			int imageViewPosition = degree+mRotationDegreeAllowance;
			if (imageViewPosition >= 0) {
				imageViewPosition %= 360;
			} else {
				int v = imageViewPosition % 360;
				imageViewPosition = v+360;
			}
			if (imageViewPosition != mTargetDegree) {
				mTargetDegree = imageViewPosition;
				if(mNeedAlignText)
					updateGravity(mTargetDegree);
				// Starting from the current angle lets a new orientation interrupt a running turn
				// without a jump.
				mStartDegree = mCurrentDegree;
				mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
				// Brings the difference into -180..180 so the view turns the shorter way; for
				// example, current 270 and target 0 give -270, then 90, which is clockwise.
				int diff = mTargetDegree - mCurrentDegree;
				diff = (diff < 0) ? diff + 360 : diff;
				diff = (diff > 180) ? diff - 360 : diff;
				mClockwise = (diff >= 0);
				// The duration matches the 270 degrees per second in onDraw, so a 90 degree turn
				// lasts about 333 ms.
				mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000/270;
				invalidate();                
			}
		}
	}

	@Override
	public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {}
	
	/**
	 * The interface for receiving some event
	 */
	public interface Callback
	{
		/**
		 * Called after layout with the text line count.
		 * @param context The context variable
		 * @param lineCount The text line count.
		 */
		public void onLineCount(Context context,int lineCount);
	}

}
