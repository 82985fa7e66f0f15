/*
 * A view that draws a centered icon and one thumb at a pixel position, and snaps that thumb to one
 * of a set of float values when a touch is released. onLayout derives the pixel step between
 * values, and updatePosition turns the selected index into a position. dispatchTouchEvent shows a
 * pressed look on press, picks an index on release and reports a changed index and its value to
 * the listener. closeControl hides the view and sets the position to -1, so the next draw
 * recomputes it.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;

@Deprecated
public class SwitchingBar extends View implements ComponentCallback, ControlLifecycle {
	private ColorFilter colorFilter;
	private Drawable[] thumbs;
	private Drawable centerIcon;
	private int mHeight;
	private int mWidth;
	private int mPosition;
	private int mIndex;
	private float[] values;
	private int mAction;
	private int mScrollX;
	private int mScrollY;
	private boolean scrolling;
	private int itemStep;
	private boolean horizontal;
	private GestureDetector gestureDetector;
	private ControlCallback listener;
	private ControlLifecycle control;
	private int alpha;

	public SwitchingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps v within 0..max.
	 */
	private static int clamp(int v, final int min, final int max) {
		return (v > max) ? max : ((v < 0) ? 0 : v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (centerIcon != null) {
			int top = (getBottom() - getTop() - centerIcon
					.getIntrinsicHeight()) / 2;
			int left = (getRight() - getLeft() - centerIcon
					.getIntrinsicWidth()) / 2;
			centerIcon.setBounds(left, top, left
					+ centerIcon.getIntrinsicWidth(), top
					+ centerIcon.getIntrinsicHeight());
			centerIcon.draw(canvas);
		}
		// A negative position (after closeControl) is recomputed before the thumb bounds use it.
		if (mPosition < 0)
			updatePosition();
		// The configured color filter and alpha apply only while mAction holds ACTION_DOWN (0);
		// otherwise the filter is cleared and alpha is 255, or 127 when disabled.
		if (thumbs[mIndex] != null) {
			thumbs[mIndex].setBounds(getPaddingLeft(), mPosition,
					getPaddingLeft() + thumbs[mIndex].getIntrinsicWidth(), mPosition
							+ thumbs[mIndex].getIntrinsicHeight());
			if (mAction == 0) {
				if (colorFilter != null)
					thumbs[mIndex].setColorFilter(colorFilter);
				if (alpha > 0)
					thumbs[mIndex].setAlpha(alpha);
			} else {
				thumbs[mIndex].setColorFilter(null);
				int alpha = isEnabled() ? 255 : 255 / 2;
				thumbs[mIndex].setAlpha(alpha);
			}
			thumbs[mIndex].draw(canvas);
		}
	}

	private void updatePosition() {
		if (values != null) {
			if (horizontal) {
				if (scrolling == false) {
					// A resting thumb sits at index times step, e.g. index 2 with step 60 gives
					// 120.
					mPosition = itemStep * mIndex;
				} else {
					mPosition -= mScrollX;
					mPosition = clamp(mPosition, 0, getWidth()
							- thumbs[0].getIntrinsicWidth());
				}
			} else {
				if (scrolling == false) {
					mPosition = itemStep * mIndex;
				} else {
					mPosition -= mScrollY;
					mPosition = clamp(mPosition, 0, getHeight()
							- thumbs[0].getIntrinsicHeight());
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Step is the free length after the thumb, split over the gaps, e.g. width 300, thumb 60
		// and 5 values gives (300-60)/4 = 60.
		if (values != null && values.length > 1 && thumbs[0] != null) {
			if (horizontal)
				itemStep = (right - left - thumbs[0].getIntrinsicWidth())
						/ (values.length - 1);
			else
				itemStep = (bottom - top - thumbs[0].getIntrinsicHeight())
						/ (values.length - 1);
		}
		// Size is captured only at the first layout with a positive size, and the release math
		// uses it.
		if (mHeight <= 0) {
			mHeight = getHeight();
		}
		if (mWidth <= 0) {
			mWidth = getWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A disabled bar consumes no touches.
		if (isEnabled() == false)
			return false;
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		boolean result = false;

		if (action == MotionEvent.ACTION_DOWN) {
			mAction = action;
			invalidate();
			result = true;

		} else if (action == MotionEvent.ACTION_UP) {
			mAction = -1;
			int offset = 0;
			// Rounds up when past half a step, e.g. position 100 with step 60 leaves 40 > 30, so
			// offset 1, and the horizontal branch gives 100/60+1 = 2.
			if (itemStep != 0)
				offset = (mPosition % itemStep) > (itemStep / 2) ? 1 : 0;

			// Without a step (before layout, or one value) the index stays, unless the checks below fix it.
			int index;
			if (itemStep == 0) {
				index = mIndex;
			} else if (horizontal) {
				if (mScrollX > 0) {
					index = (mPosition / itemStep) + offset;
				} else {
					index = ((mWidth - mPosition) / itemStep) + offset;
				}
			} else {
				if (mScrollY > 0) {
					index = ((mHeight - mPosition) / itemStep) - offset;
				} else {
					index = ((mPosition / itemStep) + offset);
				}
			}
			// values must be non-null here; the result is limited to a valid index.
			index = clamp(index, 0, values.length - 1);

			/**
			 * Make 0 position in the 1st round, fix to 0.
			 */
			if (mPosition == 0) {
				index = 0;
			}

			/**
			 * Press="UP", reset scrolling flag
			 */
			scrolling = false;

			// The index is stored and reported only when it changed and a listener is set; the
			// value falls back to -1 outside the array.
			if (listener != null && index != mIndex) {
				mIndex = index;
				listener.onControlUpdated(control, getId(), mIndex, (mIndex >= 0 && mIndex < values.length) ? values[mIndex] : -1);
			}
			// Runs after scrolling is cleared, so the thumb snaps to its index position.
			updatePosition();
			invalidate();
			result = true;
		}

		return result;
	}

	@Override
	public void onDispatch() {
	}

	@Override
	public void onOrientationChange(int orientation) {
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
	}

	@Override
	public void closeControl() {
		setVisibility(View.INVISIBLE);
		mPosition = -1;
	}

}
