/*
 * An ImageView-based button that tints, fades and turns its drawable to follow the device
 * orientation, and can also draw a badge, a rounded inner bitmap, a waiting spinner and a
 * bottom-up flash sweep. The constructor reads styled attributes and sets a starting angle.
 * onOrientationChange fixes a target angle and a time window, and each onDraw calls applyRotation
 * to move mCurrentDegree toward that target, invalidating until it arrives. Pressed, focused and
 * checked states feed activeColorFilter and the background through drawableStateChanged and
 * updateBackground. The first adjustMargins or setMargins call stores a margin snapshot that
 * restoreMargins puts back, and onDispatch clears that snapshot along with the gesture, bitmap and
 * animation state.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

/**
 * Silences the lint warning for allocations during drawing; onDraw and drawInnerIcon create a
 * Rect, and a Paint when a bitmap is drawn, on every frame.
 */
@SuppressLint("DrawAllocation")
public class OptionButton extends ImageView implements ComponentCallback {
	public enum ButtonStyle {
		IMAGE, TEXT, IMAGE_TEXT_LINE
	}
	
	/**
	 * True only while drawProgress changes the spinner level, so the callback that change triggers
	 * does not invalidate; drawProgress schedules its own throttled redraws instead.
	 */
	protected boolean suppressInvalidate;
	protected long lastInvalidateTime;
	protected int tintColor = Color.WHITE;
	protected ColorFilter tintFilter = null;
	protected ColorFilter activeColorFilter = null;
	protected boolean checked = false;
	protected boolean focused = false;
	/**
	 * Opacity percentage (0–100) for a pressed or focused drawable; 0 turns the pressed fade off.
	 */
	protected int alphaPercent = 0;
	protected int pressedAlpha = 0;
	protected Rect innerPadding = null;
	protected Bitmap innerBitmap = null;
	protected GestureDispatcher touchBar = null;
	protected boolean rotationEnabled = true;
	protected boolean rotationAnimated = true;
	protected boolean autoRotate = true;
	/**
	 * Offset in degrees added to every reported orientation; when autoRotate is set, the
	 * constructor picks 0 or 180 for tablet layouts and 90 or 270 otherwise.
	 */
	protected int baseDegree = 90;
	protected Drawable normalBackground = null;
	protected Drawable selectedBackground = null;
	protected boolean keepPadding = true;
	protected ButtonStyle style = ButtonStyle.IMAGE;
	protected boolean mirrored = false;
	protected int fallbackWidth = 0;
	/**
	 * Rotation animation state: applyRotation moves mCurrentDegree from mStartDegree toward
	 * mTargetDegree between mAnimationStartTime and mAnimationEndTime, in the direction given by
	 * clockwise.
	 */
	protected int mCurrentDegree = 0;
	protected int mStartDegree = 0;
	protected int mTargetDegree = -1;
	protected boolean clockwise = false;
	protected long mAnimationStartTime = 0;
	protected long mAnimationEndTime = 0;
	protected boolean animating = false;
	protected Drawable progressDrawable = null;
	protected Transformation mTransformation = null;
	protected AlphaAnimation blinkAnimation = null;
	protected LinearInterpolator interpolator = null;
	/**
	 * Minimum gap in milliseconds between posted spinner redraws, which is about 30 frames a
	 * second.
	 */
	protected int invalidateInterval = 33;
	/**
	 * Original margins captured on the first adjustMargins or setMargins call; null until then and
	 * again after onDispatch.
	 */
	protected Rect margins = null;
	protected Drawable badgeDrawable = null;
	private boolean flashing = false;
	private long flashStartTime = 0;
	private long flashDuration = 0;
	protected ColorFilter flashColorFilter = null;
	
	/**
	 * Before layout getWidth() is 0, so the fallback width from the layout attributes is returned
	 * instead.
	 */
	public final int getEffectiveWidth() {
		int width = getWidth(); 
		return (width <= 0) ? fallbackWidth : width;
	}
	
	public OptionButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleable.OptionButton);
			
			if(a != null) {
				// Attribute indices are positions in ResourceStyleable.OptionButton. White means
				// no tint, so a filter is built only for other colours.
				tintColor = a.getInteger(0, Color.WHITE);
				if(tintColor != Color.WHITE) {
					tintFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
				}
				
				alphaPercent = a.getInteger(1, 0);
				// For example, alphaPercent 40 gives 40 * 255 / 100 = 102.
				pressedAlpha = alphaPercent * 255 / 100;				
				
				rotationEnabled = a.getBoolean(3, true);
				rotationAnimated = a.getBoolean(10, true);
				autoRotate = a.getBoolean(7, true);
				
				normalBackground = a.getDrawable(4);
				selectedBackground = a.getDrawable(5);
				
				mirrored = a.getBoolean(9, false);
				int indexStyle = a.getInteger(8, 0);
				// The integer is used as an enum ordinal (0 IMAGE, 1 TEXT, 2 IMAGE_TEXT_LINE); any
				// other value throws ArrayIndexOutOfBoundsException.
				style = ButtonStyle.values()[indexStyle];
				
				// If the string does not parse, innerPadding stays null, and that turns off both
				// the inner bitmap and the spinner.
				Rect innerPaddingTmp = Utility.parseRect(a.getString(2), context);
				if(innerPaddingTmp != null)
					innerPadding = innerPaddingTmp;
				
				a.recycle();
			}
			
			// The same attribute set is read again against the BarRelativeLayout styleable for the
			// fallback width and for whether touches are also fed to a GestureDispatcher.
			TypedArray a2 = context.obtainStyledAttributes(attrs, ResourceStyleable.BarRelativeLayout);
			
			if(a2 != null) {
				fallbackWidth = (int) a2.getDimension(4, 0);
				boolean hasDraggableEvent = a2.getBoolean(3, false);
				if(hasDraggableEvent) {
					touchBar = new GestureDispatcher(context);
					touchBar.clearConsumed(false);
				}
				a2.recycle();
			}
		}
		
		if(autoRotate)  {
			// The context must be an Activity, or this cast throws ClassCastException.
			if(Utility.isTabletLayout((Activity)context))			
				baseDegree = CameraAppController.isReversedPortrait()?180:0;
			else
				baseDegree = CameraAppController.isReversedPortrait()?270:90;
		}
		
		// Start, target and current are equal, so no turn runs on the first draw. An orientation
		// not yet known (-1, as for the buttons of the activity's layout) leaves the base, as
		// onOrientationChange ignores it.
		mCurrentDegree = baseDegree + Math.max(CameraAppController.getAppOrientation(), 0);
		mStartDegree = mCurrentDegree;
		mTargetDegree = mCurrentDegree;
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// The dispatcher sees every event first, but its result is ignored, so ImageView touch
		// handling and the return value stay unchanged.
		if(touchBar != null) touchBar.dispatchTouchEvent(ev); 
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Deltas apply to the stored snapshot, not to the current margins, so repeated calls do not
	 * add up. For example, left margin 10 with deltaLeft 4 gives 6 on every call. Returns false
	 * when the layout params carry no margins. Only the params are edited; nothing here requests a
	 * new layout.
	 */
	public final boolean adjustMargins(final int deltaLeft, final int deltaTop, final int deltaRight, final int deltaBottom) {
		boolean bFixed = false;
		ViewGroup.LayoutParams params = getLayoutParams();
		
		if(params instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
			
			if(margins == null) margins = new Rect(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
			marginParams.leftMargin = margins.left - deltaLeft;
			marginParams.topMargin = margins.top - deltaTop;
			marginParams.rightMargin = margins.right + deltaRight;
			// the bottom margin is restored without a delta
			marginParams.bottomMargin = margins.bottom;
			bFixed = true;
		}
		
		return bFixed;
	}
	
	/**
	 * Newer names of adjustMargins, restoreMargins and getEffectiveWidth.
	 */
	public final boolean setShiftMargin(final int deltaLeft, final int deltaTop, final int deltaRight, final int deltaBottom) {
		return adjustMargins(deltaLeft, deltaTop, deltaRight, deltaBottom);
	}
	
	public final void resetMargin() {
		restoreMargins();
	}
	
	public final int getCustomWidth() {
		return getEffectiveWidth();
	}
	
	public final Rect getMargins() {
		return margins;
	}
	
	/**
	 * Does nothing before a snapshot exists, that is, before adjustMargins or setMargins has run.
	 */
	public final void restoreMargins() {
		if(margins != null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if(params instanceof ViewGroup.MarginLayoutParams) {
				final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
				marginParams.leftMargin = margins.left;
				marginParams.topMargin = margins.top;
				marginParams.rightMargin = margins.right;
				marginParams.bottomMargin = margins.bottom;
			}
		}
	}
	
	/**
	 * Replaces the snapshot as well, so later adjustMargins deltas are measured from these values.
	 */
	public final void setMargins(final int left, final int top, final int right, final int bottom) {
		if(margins == null)
			margins = new Rect(left, top, right, bottom);
		else
			margins.set(left, top, right, bottom);
		
		ViewGroup.LayoutParams params = getLayoutParams();
		if(params instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
			marginParams.leftMargin = margins.left;
			marginParams.topMargin = margins.top;
			marginParams.rightMargin = margins.right;
			marginParams.bottomMargin = margins.bottom;
		}
	}
	
	public final void setChecked(final boolean checked) {
		this.checked = checked;
		// Unlike drawableStateChanged, this checks pressed and checked only, not focused.
		activeColorFilter = (isPressed() || this.checked) ? tintFilter : null;
		// Without a dedicated selected background, the view's selected state carries the checked
		// look so that state-list drawables can show it.
		if(selectedBackground == null) this.setSelected(checked);
		updateBackground();
	}
	
	public final void setNormalBackground(int resIdNormal, boolean clear) {
		// clear=true makes setBackground put the previous padding back after each background swap.
		// The drawable only appears at the next updateBackground.
		keepPadding = !clear;
		normalBackground = getContext().getResources().getDrawable(resIdNormal);
	}
	
	public final void setTintColor(final int color) {
		tintColor = color;
		
		// Setting white drops both the tint and any filter in use, so no tint is drawn until
		// another colour is set.
		if(tintColor != Color.WHITE) {
			tintFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		} else if(tintFilter != null) {
			tintFilter = null;
			activeColorFilter = null;
		}
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	public final void setInnerPadding(final Rect rect) {
		innerPadding = rect;
	}	
	
	public Bitmap createRoundedBitmap(Context context, Bitmap bitmap, int width, int height) {
		return getRoundedCornerBitmap(context, bitmap, width, height);
	}
	
	/**
	 * Fills an opaque rounded rectangle, then draws the bitmap with SRC_IN so only pixels inside
	 * that shape remain, scaled to width × height. Returns null for a null bitmap or context, a
	 * non-positive size, or a failed allocation.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int width, int height) {
		Bitmap output = null;
		
		if (bitmap != null && context != null && width > 0 && height > 0) {
			final Rect rect = new Rect(0, 0, width, height);
			Bitmap tmpBitmap = BitmapUtil.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			
			if(tmpBitmap != null) {
				output = tmpBitmap;
				Canvas canvas = new Canvas(output);
				
				final Paint paint = new Paint();
				final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final RectF dst = new RectF(rect);
				float roundPixels = context.getResources().getDimension(R.dimen.option_button_corner_radius);
				
				paint.setAntiAlias(true);
	
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.argb(255, 0, 0, 0));
				canvas.drawRoundRect(dst, roundPixels, roundPixels, paint);
	
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, src, dst, paint);
			}
		}
		
		return output;
	}
	
	public final void setInnerIconBitmap(Bitmap bitmap) {
		if(innerPadding != null) {
			// Only an immutable previous bitmap is recycled here; a mutable one is just dropped.
			if (innerBitmap != null && !innerBitmap.isRecycled() && !innerBitmap.isMutable()) {
				Log.v("CameraApp", "setInnerIconBitmap mutable=" + innerBitmap.isMutable()); 
				innerBitmap.recycle();
			}
			
			// Uses the measured size, so before the first measure the size is 0 and innerBitmap
			// becomes null.
			innerBitmap = createRoundedBitmap(getContext(), bitmap, getMeasuredWidth(), getMeasuredHeight());
		}
	}
	
	public final void clearInnerBitmap() {
		if(innerBitmap != null) {
			if(!innerBitmap.isRecycled() && !innerBitmap.isMutable()) innerBitmap.recycle();
			innerBitmap = null;
		}
	}
	
	/**
	 * Clears any inner bitmap. An invisible button does nothing more. The spinner drawable and an
	 * endless 3.5 s alpha ramp are built once; that ramp later drives the spinner level. Without
	 * innerPadding the button only redraws and no spinner starts.
	 */
	public void startAnimating() {
		clearInnerBitmap();
		
		if(this.getVisibility() == View.VISIBLE) {
			if(innerPadding != null) {
				if(progressDrawable == null) {
					progressDrawable = getContext().getResources().getDrawable(R.drawable.spinner_89x89_holo);
					// Routes the spinner's own invalidations through invalidateDrawable, where
					// suppressInvalidate can block them.
					progressDrawable.setCallback(this);
				}
				
				if(blinkAnimation == null) {
					interpolator = new LinearInterpolator();
					
					mTransformation = new Transformation();
					blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
					blinkAnimation.setRepeatMode(Animation.RESTART);
					blinkAnimation.setRepeatCount(Animation.INFINITE);
					blinkAnimation.setDuration(3500);
					blinkAnimation.setInterpolator(interpolator);
					blinkAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
				}
				
				animating = true;
			}
			
			postInvalidate();
		}
	}
	
	/**
	 * Only lowers the flag; the next drawProgress sees it and drops the animation objects.
	 */
	public void stopAnimating() {
		animating = false;
		postInvalidate();
	}
	
	/**
	 * Newer names: startWaitingAnimation and stopWaitingAnimation of startAnimating and
	 * stopAnimating, setHighlight and isHighlighted of setChecked and isChecked, and so on.
	 */
	public void startWaitingAnimation() {
		startAnimating();
	}
	
	public void stopWaitingAnimation() {
		stopAnimating();
	}
	
	/**
	 * The capture progress: the waiting animation runs while capturing.
	 */
	public final void setCapturing(boolean capturing) {
		if (capturing) startWaitingAnimation();
		else stopWaitingAnimation();
	}
	
	public final void setHighlight(boolean highlight) {
		setChecked(highlight);
	}
	
	public final boolean isHighlighted() {
		return isChecked();
	}
	
	public void setButtonStyle(ButtonStyle style, boolean clearImage) {
		setStyle(style, clearImage);
	}
	
	public final void setInnerIconPadding(final Rect rect) {
		setInnerPadding(rect);
	}
	
	
	public final void setRotationEnable(boolean enabled) {
		setRotationEnabled(enabled);
	}
	
	public final void releaseInnerIconBitmap() {
		clearInnerBitmap();
	}
	
	public final void setNewHintIcon(Drawable drawable) {
		setBadgeDrawable(drawable);
	}
	
	/**
	 * Uses this class's own focus flag rather than view focus; calling drawableStateChanged
	 * directly reapplies alpha, tint and background at once.
	 */
	public final void setFocused(boolean focused) {
		this.focused = focused;
		this.drawableStateChanged();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// 76 is about 30% of 255, the same dimmed alpha drawableStateChanged uses for a disabled
		// button.
		setImageAlpha(isEnabled() ? 255 : 76);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void invalidateDrawable(Drawable who) {
		if(!suppressInvalidate) super.invalidateDrawable(who);
	}
	
	@Override
	protected void drawableStateChanged() {
		// Here the background takes priority over the image, while onDraw prefers the image.
		Drawable drawable = getBackground();
		if(drawable == null) drawable = getDrawable();
		
		if(drawable!= null) {
			// Alpha is reset to opaque first so that leaving the pressed state undoes the fade;
			// for example, alphaPercent 50 fades to 127.
			drawable.setAlpha(255);
			
			if(alphaPercent > 0 && (isPressed() || focused)) {
				drawable.setAlpha(alphaPercent * 255 / 100);
			} else if(!isEnabled()) {
				drawable.setAlpha(76);
			}
			
			activeColorFilter = (isPressed() || focused || checked) ? tintFilter : null;
			updateBackground();
			if(alphaPercent <= 0) invalidate();
		}

		super.drawableStateChanged();
	}
	
	/**
	 * Acts only when a normal background is set. Checked with a selected background shows that
	 * one, any other active state shows the normal one, and an idle button has no background.
	 */
	private void updateBackground() {
		if(normalBackground != null) {
			if(isPressed() || focused || checked) {
				if(checked && selectedBackground != null) 
					setBackground(selectedBackground);
				else
					setBackground(normalBackground);
			} else {
				setBackground(null);				
			}
		}
	}
	
	public void setStyle(ButtonStyle style, boolean clearImage) {
		this.style = style;
		if(clearImage) setImageDrawable(null);
	}
	
	@Override
	public void setBackground(Drawable background) {
	    // Padding is read before the swap because super.setBackground can replace it with the new
	    // drawable's padding.
	    Rect padding = new Rect(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
	    super.setBackground(background);
	    if(!keepPadding) this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
	}
	
	public final void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}
	
	public final int getTargetDegree() {
		return mTargetDegree;
	}
	
	@SuppressLint("NewAPi")
	public void release() { 
		onDispatch();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The image wins over the background. For a StateListDrawable the tint goes on its current
		// child, and lines further down clear it again after drawing so it does not stay on the
		// shared drawable.
		Drawable drawable = getBackground();
		Drawable drawableFg = getDrawable();
		
		if(drawableFg != null) drawable = drawableFg;
		
		if(activeColorFilter != null) {
			if(drawable != null) {
				if(drawable instanceof StateListDrawable) {
					drawable = ((StateListDrawable)drawable).getCurrent();
				}
				
				if(drawable != null && tintFilter != null) {
					drawable.setColorFilter(tintFilter);
				}
			}
		}
		
		// With rotation off, no save is made and nothing is restored, and ImageView draws
		// normally.
		int restoreCount = rotationEnabled ? canvas.save() : canvas.getSaveCount();
		applyRotation(canvas, drawable);
		
		if(!rotationEnabled) {
			super.onDraw(canvas);
		} else if(drawable != null) {
			boolean flashDrawn = false;
			
			if (flashing){
				
				// Animate the flash sweeping up from the bottom.
				long now = AnimationUtils.currentAnimationTimeMillis();
				// The lit part grows with elapsed time; for example, a 1000 ms flash at 250 ms on
				// a 200 px canvas lights 50 px, from y = 150 down. The frame after the end time
				// still draws fully lit, then the flag drops and the button is enabled.
				long diff = now - flashStartTime;
				
				if (diff > flashDuration){
					flashing = false;
					setEnabled(true);
				}
				
				float viewHeight = canvas.getHeight(); 
				float viewWidth = canvas.getWidth();
				float flashHeight = ((float)diff / (float)flashDuration) * viewHeight;
				float flashRectTop = viewHeight - flashHeight;
				
				// The first pass draws the whole icon faint; the second draws it opaque, with the
				// flash filter, only inside the clipped bottom band.
				drawable.setAlpha(100);
				drawable.draw(canvas);
				
				if (flashColorFilter != null) drawable.setColorFilter(flashColorFilter);
				
				drawable.setAlpha(255);
				canvas.clipRect(0, flashRectTop, viewWidth, viewHeight);
				drawable.draw(canvas);
				drawable.setColorFilter(null);
				
				// Keeps frames coming while the sweep runs.
				invalidate();
				flashDrawn = true;
			}
			
			if (!flashDrawn) {
				drawable.draw(canvas);
			}
			
		}
		
		if(activeColorFilter != null) {
			if(drawable != null) drawable.setColorFilter(null);
		}
		
		drawBadge(canvas);
		
		// drawInnerIcon fills this rect with the padded icon area, and the spinner is drawn in the
		// same area.
		Rect rect = new Rect(0, 0, 0, 0);
		if(drawInnerIcon(canvas, rect)) drawProgress(canvas, rect);
		
		if(rotationEnabled) canvas.restoreToCount(restoreCount);
	}
	
	/**
	 * Leaves the canvas untouched when rotation is off or the drawable has zero-size bounds, and
	 * in that case the angle does not advance either.
	 */
	protected void applyRotation(Canvas canvas, Drawable drawable) {
		if(!rotationEnabled || drawable == null) return;
		
		Rect bounds = drawable.getBounds();
		int w = bounds.right - bounds.left;
		int h = bounds.bottom - bounds.top;
		if(w == 0 || h == 0) return;
		
		// Turns at 270° per second from mStartDegree. For example, starting at 0
		// counter-clockwise, after 200 ms the angle is 0 − 54 = −54, which wraps to −54 + 360 =
		// 306. Once the end time passes, the angle snaps to the target.
		if(rotationAnimated) {
			if (mCurrentDegree != mTargetDegree) {
				long now = AnimationUtils.currentAnimationTimeMillis();
				
				if(now < mAnimationEndTime) {
					// calculate delta time
					int deltaTime = (int) (now - mAnimationStartTime);
					// set new degree to (original degree + (rotation amount / total time)) mod 360
					int newDegree = mStartDegree + (270 * (clockwise ? deltaTime : -deltaTime) / 1000);
					mCurrentDegree = (newDegree >= 0) ? (newDegree % 360) : ( (newDegree % 360) + 360 );
					invalidate();
				} else {
					mCurrentDegree = mTargetDegree;
				}
			}
		} else {
			mCurrentDegree = mTargetDegree;
		}
		
		// The drawable is centred in the area inside the padding and turned about its own centre:
		// move to the area centre, rotate, then shift back by half the drawable size.
		int left, top, workingWidth, workingHeight;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		left = paddingLeft;
		top = paddingTop;
		workingWidth = getWidth() - left - paddingRight;
		workingHeight = getHeight() - top - paddingBottom;
		
		// FIT_CENTER only shrinks, and only when the drawable is larger than the area; the smaller
		// ratio keeps the aspect ratio.
		if((getScaleType() == ScaleType.FIT_CENTER) && (workingWidth < w || workingHeight < h)) {
			float scaleX = (float) workingWidth / w;
			float scaleY = (float) workingHeight / h;
			float scale = Math.min(scaleX, scaleY);
			canvas.scale(scale, scale, workingWidth / 2f, workingHeight / 2f);
		}
		
		canvas.translate(left + workingWidth / 2, top + workingHeight / 2);
		canvas.rotate(-mCurrentDegree);		
		canvas.translate(-w / 2, -h / 2);
		// The flip is applied after the rotation, so it mirrors within the drawable's turned
		// frame.
		if(mirrored) canvas.scale(-1f, 1f, getWidth() / 2, getHeight() / 2);
	}
	
	public final void setBadgeDrawable(Drawable drawable) {
		badgeDrawable = drawable;
	}
	
	/**
	 * Disabled buttons show no badge. Drawn on the rotated canvas, so positions use its clip
	 * bounds.
	 */
	protected void drawBadge(final Canvas canvas) {
		if(badgeDrawable != null && isEnabled()) {
			final int badgeIntrinsicWidth = badgeDrawable.getIntrinsicWidth();
			final int badgeIntrinsicHeight = badgeDrawable.getIntrinsicHeight();
			Rect clipBounds = canvas.getClipBounds();
			
			// For example, 110 × 90 clip bounds put the badge's left edge at 60 and its bottom
			// edge at 30.
			final int badgeMarginH = clipBounds.right * 6 / 11;
			final int badgeMarginV = clipBounds.bottom * 1 / 3;
			badgeDrawable.setBounds(badgeMarginH, badgeMarginV - badgeIntrinsicHeight, badgeMarginH + badgeIntrinsicWidth, badgeMarginV);
			badgeDrawable.setAlpha(255);
			badgeDrawable.draw(canvas);
			badgeDrawable.setColorFilter(null);
		}
	}
	
	/**
	 * When not animating, the animation objects are dropped and false is returned, so the next
	 * startAnimating builds fresh ones.
	 */
	protected boolean drawProgress(Canvas canvas, Rect clipBounds) {
		if(canvas == null || clipBounds == null) return false;
		
		if(!animating || progressDrawable == null) {
			blinkAnimation = null;
			mTransformation = null;
			return false;
		}
		
		Rect bounds = new Rect(clipBounds);
		final int w = bounds.width();
		final int h = bounds.height();
		
		// Trims the longer side from the right or bottom to make a square; for example, 80 × 60
		// becomes 60 × 60.
		if(w != h) {
			if(w < h) {
				bounds.bottom -= (h - w);
			} else if(h < w) {
				bounds.right -= (w - h);
			}
		}
		
		progressDrawable.setBounds(bounds);		
		final long time = getDrawingTime();
		
		if(blinkAnimation != null && mTransformation != null) {
			blinkAnimation.getTransformation(time, mTransformation);
			final float scale = mTransformation.getAlpha();
			try {
				suppressInvalidate = true;
				// The alpha ramp from 0 to 1 becomes a level from 0 to 10000.
				progressDrawable.setLevel((int)(scale * 10000f));
			} finally {
				suppressInvalidate = false;
			}
			
			// At most one delayed redraw is posted per interval, which keeps the spinner moving
			// without a redraw on every frame.
			final long now = System.currentTimeMillis();
			if(now - lastInvalidateTime >= invalidateInterval) {
				lastInvalidateTime = now;
				postInvalidateDelayed(invalidateInterval);
			}
		}
		
		progressDrawable.draw(canvas);
		return true;
	}
	
	/**
	 * Returns true whenever innerPadding is set and either a bitmap or the spinner drawable
	 * exists, giving the padded rect to the caller.
	 */
	protected boolean drawInnerIcon(Canvas canvas, Rect clipBounds) {
		if(innerPadding == null || (innerBitmap == null && progressDrawable == null)) return false;
		Rect bounds  = canvas.getClipBounds();
		
		if(!rotationEnabled) {
			bounds.set(bounds.left + innerPadding.left, bounds.top + innerPadding.top,
						bounds.right - innerPadding.right, bounds.bottom - innerPadding.bottom);
		} else {
			// the padding sides follow the current rotation
			switch(mCurrentDegree) {
			case 0:
				bounds.set(bounds.left + innerPadding.left, bounds.top + innerPadding.top,
					bounds.right - innerPadding.right, bounds.bottom - innerPadding.bottom);
				break;
			// At 90° each side takes the padding of the side turned onto it; for example, the left
			// inset uses innerPadding.top.
			case 90:
				bounds.set(bounds.left + innerPadding.top, bounds.top + innerPadding.left,
					bounds.right - innerPadding.bottom, bounds.bottom - innerPadding.right);
				break;
			case 180:
				bounds.set(bounds.left + innerPadding.left, bounds.top + innerPadding.bottom,
					bounds.right - innerPadding.right, bounds.bottom - innerPadding.top);
				break;
			case 270:
				bounds.set(bounds.left + innerPadding.bottom, bounds.top + innerPadding.left,
					bounds.right - innerPadding.top, bounds.bottom - innerPadding.right);
				break;
			// Angles in the middle of a turn are not multiples of 90, so they use the padding
			// unrotated.
			default:
				bounds.set(bounds.left + innerPadding.left, bounds.top + innerPadding.top,
					bounds.right - innerPadding.right, bounds.bottom - innerPadding.bottom);
			}
		}
		
		if(innerBitmap != null) {
			try {
				// Any exception from drawing the bitmap is caught, so the rest of the frame still
				// draws.
				canvas.drawBitmap(innerBitmap, new Rect(0, 0, innerBitmap.getWidth(), innerBitmap.getHeight()),
						bounds, new Paint());
			} catch(Exception ex) {
			}
		}
		
		clipBounds.set(bounds);
		return true;
	}
	
	public void reset() {		
	}
	
	@Override
	public void onDispatch() {
		if(touchBar != null) touchBar.clearListeners();
		clearInnerBitmap();
		
		if(touchBar != null) {
			touchBar.onDispatch();
			touchBar = null;
		}
		
		animating = false;
		blinkAnimation = null;
		mTransformation = null;		
		margins = null;
	}
	
	@Override
	public void onOrientationChange(int orientation) {
		if(rotationEnabled) {
			if(orientation < 0) return ;
			// Brought into [0, 360); for example, orientation 270 with base 90 gives 360, which
			// becomes 0.
			int degree = orientation + baseDegree;
			if(degree >= 0) degree %= 360;
			else {
				degree %= 360;
				degree = 360 + degree;
			}
			
			if(degree != mTargetDegree) {
				mTargetDegree = degree;				
				mStartDegree = mCurrentDegree;
				mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
				
				// The turn starts from the current angle, even in mid-animation, and takes the
				// shorter way. For example, 0 to 270 gives diff 270, which becomes −90 and so a
				// counter-clockwise turn.
				int diff = mTargetDegree - mCurrentDegree;
				
		        // make it in range [-179, 180]. That's the shortest distance between the
		        // two angles
		        diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
		        diff = diff > 180 ? diff - 360 : diff; // move it to [-179, 180]
		        
		        clockwise = (diff >= 0);
				// The duration matches the 270°/s rate in applyRotation; a 90° turn lasts 90 *
				// 1000 / 270 = 333 ms.
				mAnimationEndTime = mAnimationStartTime + (Math.abs(diff) * 1000) / 270;
				invalidate();
			}
		}
	}
	
	@Override
	public void onScreenSizeChange(int width, int height) {
	}
}
