/*
 * Draws a menu row with plus and minus buttons stacked on the left and a stepped slider track on
 * the right, and maps touches to a level from 1 to maxLevel + 1. draw2 records the button and
 * track rects and the pixel step length, so hit tests and snapping rely on a prior draw. Pressing
 * plus or minus highlights it, tapping steps the level, and dragging moves the thumb with the
 * finger until onRefresh snaps it to a step.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class ClingSliderItem extends StyledMenuItem {

	/**
	 * Shared by all instances; the constructor loads them and onDispatch clears them.
	 */
	protected static Drawable trackDrawable = null;
	protected static Drawable thumbDrawable = null;
	protected static Drawable plusDrawable = null;
	protected static Drawable minusDrawable = null;
	protected static Drawable plusPressedDrawable = null;
	protected static Drawable minusPressedDrawable = null;

	/**
	 * Thumb left edge in pixels, or the raw finger x during a drag; static like progress, so every
	 * slider shares one position and level.
	 */
	private static int mValue = 0;
	private static int progress = 0;
	
	private int maxLevel = 0;
	
	/**
	 * Pixels per step, set in draw2 as usable track width divided by maxLevel.
	 */
	private float length;
	private float offset = 0;

	private Rect trackRect = null;

	private Rect plusRect = null;
	private Rect minusRect = null;

	private boolean pressed = false;
	private boolean firstDraw = false;
	
	// 0: on the slider, 1: plus pressed, 2: minus pressed, -1: outside
	private int pressedState = 0;
	private int mHeight = 0;
	/**
	 * How far a touch may lie beyond either end of the usable track and still count.
	 */
	private int tolerance = extraSpacingA;

	public static void setProgress(int newProgress) {
		progress = newProgress;
	}

	public ClingSliderItem(final View anchor, final ItemData itemData, final int progress, final int maxLevel) {
		super(anchor, itemData);

		Resources res = anchor.getContext().getResources();
		mHeight = (int) res.getDimension(R.dimen.styled_menu_item_slider_height);
		
		setScrollable(true);

		firstDraw = true;

		this.maxLevel = maxLevel;
		ClingSliderItem.progress = progress;

		Context context = anchor.getContext();
		// If any one is missing, all six are reloaded from this anchor's resources.
		if (trackDrawable == null || thumbDrawable == null
				|| plusDrawable == null
				|| minusDrawable == null
				|| plusPressedDrawable == null
				|| minusPressedDrawable == null) {

			trackDrawable = context.getResources().getDrawable(
					R.drawable.preference_slider_background);
			thumbDrawable = context.getResources().getDrawable(
					R.drawable.preference_circle_50);
			plusDrawable = context.getResources().getDrawable(
					R.drawable.preference_slider_plus);
			minusDrawable = context.getResources().getDrawable(
					R.drawable.preference_slider_minus);
			plusPressedDrawable = context.getResources().getDrawable(
					R.drawable.preference_slider_plus_2);
			minusPressedDrawable = context.getResources().getDrawable(
					R.drawable.preference_slider_minus_2);
		}

		setSelectedIndex(itemData.paddingX);
	}

	@Override
	public void onRefresh() {
		if (pressed) {
			if (pressedState == 0) {
				// Snaps a released drag to the nearest step: track 100..500, both end spacings 20
				// and maxLevel 4 give length 90, so mValue 250 yields round(130 / 90) + 1 = 2.
				progress = Math
						.round((mValue - trackRect.left - extraSpacingA)
								/ length) + 1;

				// Up to half a step past the first step, or tolerance before it, counts as level
				// 1.
				if (mValue >= trackRect.left + extraSpacingA - tolerance && mValue <= trackRect.left + extraSpacingA + length / 2.0) {
					progress = 1;
				}

				// The last half step, plus tolerance past the end, counts as maxLevel + 1.
				if (mValue >= trackRect.left + extraSpacingA + length
						* ((float) maxLevel - 0.5)
						&& mValue <= trackRect.left + extraSpacingA + length
								* maxLevel + tolerance) {
					progress = maxLevel + 1;
				}

				mValue = computeThumbX();
			}
			
		}
		// Clears the plus/minus highlight once the gesture ends, and ends the drag.
		pressedState = 0;
		pressed = false;
	}

	@Override
	public int getPriority () {
		// During a drag the level is computed live from the finger, using onRefresh's rounding and
		// end snapping.
		if (pressed && pressedState == 0) {
			if(mValue > 0) {
				progress = Math
						.round((mValue - trackRect.left - extraSpacingA)
								/ length) + 1;

				if (mValue >= trackRect.left + extraSpacingA - tolerance && mValue <= trackRect.left + extraSpacingA + length / 2.0) {
					progress = 1;
				}

				if (mValue >= trackRect.left + extraSpacingA + length
						* ((float) maxLevel - 0.5)
						&& mValue <= trackRect.left + extraSpacingA + length
								* maxLevel + tolerance) {
					progress = maxLevel + 1;
				}
			}
		}
		if( progress > maxLevel + 1 ) {
			progress = maxLevel + 1;
		}
		return progress;
	}
	
	@Override
	public void onPositionChanged(int x, int y) {
		// Outside the usable track the drag stops, and pressedState -1 makes draw2 place the thumb
		// from the level again.
		if (x >= trackRect.left + extraSpacingA - tolerance
				&& x <= trackRect.right - extraSpacingB + tolerance) {

			mValue = x;

			pressed = true;
			pressedState = 0;

		}else{
			pressed = false;
			pressedState = -1;
		}
	}
	
	/**
	 * With direct false this only marks plus as held for highlighting; with direct true it raises
	 * the level, capped at maxLevel + 1.
	 */
	private boolean tapIncrease(int x, int y, boolean direct) {
		boolean result = false;
		if (x >= plusRect.left && x <= plusRect.right && y >= plusRect.top
				&& y <= plusRect.bottom) {
			pressed = true;
			result = true;
			if (!direct)
				pressedState = 1;
			else {
				++progress;
				if (progress > maxLevel + 1)
					progress = maxLevel + 1;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Mirrors tapIncrease for minus; the level never drops below 1.
	 */
	private boolean tapDecrease(int x, int y, boolean direct) {
		boolean result = false;
		if (x >= minusRect.left && x <= minusRect.right && y >= minusRect.top
				&& y <= minusRect.bottom) {
			pressed = true;
			result = true;
			if (!direct)
				pressedState = 2;
			else {
				--progress;
				if (progress <= 0)
					progress = 1;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onPressStart(int x, int y) {
		// Plus is tested before minus; a press on neither marks the touch as outside.
		boolean result = tapIncrease(x, y, false);		
		if(!result){
			result = tapDecrease(x, y, false);
			if (!result) {
				pressed = false;
				pressedState = -1;
			}
		}
	}

	@Override
	public void onTapped(int x, int y) {
		// After a step the thumb is snapped to the new level's pixel position.
		boolean result = tapIncrease(x, y, true);
		if (!result) {
			result = tapDecrease(x, y, true);
			if (!result) {
				pressed = false;
			} else {
				mValue = computeThumbX();
			}
		} else {
			mValue = computeThumbX();
		}
	}

	@Override
	public boolean isSeparator() {
		return true;
	}

	public static void onDispatch() {
		trackDrawable = null;
		thumbDrawable = null;
		plusDrawable = null;
		minusDrawable = null;
		plusPressedDrawable = null;
		minusPressedDrawable = null;
	}

	@Override
	public int getMeasuredHeight () {
		return mHeight > 0 ? mHeight : measuredHeight;
	}
	
	@Override
	public void draw2(Canvas canvas, int left, int top) {		
		if (getSelectedIndex() > 0) {
			drawPressedBackground(top, canvas);
		} else {
			drawNormalBackground(top, canvas);
		}

		int rightX = mBounds.right;
		int leftX = mBounds.left;
		int itemHeight = mBounds.bottom - mBounds.top;

		int leftMarginX = left + leftInset;
		int alpha = (int) (255 * (isEnabled() ? 1.0 : 0.5));
		alpha = alpha > maxAlpha ? maxAlpha : alpha;


		// plus button
		int plusOnScreenTop = ((itemHeight - iconSpacing2) / 2 - plusPressedDrawable.getIntrinsicHeight()) + (mBounds.top - top);
		Drawable plusIcon = (pressedState == 1) ? plusPressedDrawable: plusDrawable;
		if (plusIcon != null) {
			plusIcon.setAlpha(alpha);
			// plusOnScreenTop ends plus iconSpacing2 / 2 above the middle and minus starts
			// iconSpacing2 below plus, centring the pair; subtracting top converts to canvas
			// coordinates.
			plusIcon.setBounds(leftMarginX, plusOnScreenTop, leftMarginX
					+ plusIcon.getIntrinsicWidth(), plusOnScreenTop
					+ plusIcon.getIntrinsicHeight());
			plusIcon.draw(canvas);
			plusRect = plusIcon.getBounds();

			// minus button
			int minusOnScreenTop = plusOnScreenTop + plusIcon.getIntrinsicHeight() + iconSpacing2;
			Drawable minusIcon = (pressedState == 2) ? minusPressedDrawable: minusDrawable;
			if (minusIcon != null) {
				minusIcon.setAlpha(alpha);
				minusIcon.setBounds(leftMarginX, minusOnScreenTop, leftMarginX
						+ minusIcon.getIntrinsicWidth(), minusOnScreenTop
						+ minusIcon.getIntrinsicHeight());
				minusIcon.draw(canvas);
				minusRect = minusIcon.getBounds();

				// slider track
				Drawable track = trackDrawable;
				int centerY = (itemHeight - trackDrawable.getIntrinsicHeight()) / 2 + mBounds.top - top;
				if (track != null) {
					track.setAlpha(alpha);
					// The track is right-aligned, rightInset from the item's right edge, at its
					// intrinsic width.
					track.setBounds(mBounds.right - rightInset - track.getIntrinsicWidth(), centerY, mBounds.right - rightInset,
							centerY + track.getIntrinsicHeight());
					track.draw(canvas);
					trackRect = track.getBounds();
					length = (float) (trackRect.right - trackRect.left - extraSpacingA - extraSpacingB) / maxLevel;

					// thumb
					Drawable thumb = thumbDrawable;
					if (thumb != null) {
						// Unless a drag is in progress, the thumb follows the level rather than
						// the finger.
						if (!pressed || pressedState != 0) {
							mValue = computeThumbX();
						}
						int thumbLeft;
						// No track rect existed before the first draw, so the thumb is placed from
						// the level.
						if( firstDraw ) {
							thumbLeft = computeThumbX();
							mValue = thumbLeft;
							firstDraw = false;
						} else {
							// Keeps the thumb centre on the usable track; reaching either end also
							// sets the level to that end.
							int lastX = trackRect.right - extraSpacingB - thumb.getIntrinsicWidth() / 2;
							int firstX = trackRect.left + extraSpacingA - thumb.getIntrinsicWidth() / 2;
							if( mValue > lastX ) {
								mValue = lastX;
								progress = maxLevel+1;
							}else if( mValue < firstX ) {
								mValue = firstX;
								progress = 1;
							}
							thumbLeft = mValue;
						}
						thumb.setAlpha(alpha);
						thumb.setBounds(thumbLeft, centerY, thumbLeft
								+ thumb.getIntrinsicWidth(), centerY + thumb.getIntrinsicHeight());
						thumb.draw(canvas);
					}
				}
			}
		}
	}

	private int computeThumbX() {
		// Centres the thumb on step progress - 1: track left 100, extraSpacingA 20, length 90 and
		// a 40-pixel thumb give 100 + 90 + 20 - 20 = 190 for level 2.
		return (int) (trackRect.left + Math.ceil(length * (progress -1)) + extraSpacingA - thumbDrawable.getIntrinsicWidth() / 2);
	}
}
