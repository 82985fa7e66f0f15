/*
 * Lays menu items out on a vertically scrolling grid whose columns, rows, paddings and cell pitch
 * depend on one of four screen rotations. onOrientationChange rotates the view and picks the
 * rotation, and updateLayout turns that rotation into paddings and steps. onLayout places each
 * item's bounds cell by cell, and scrollToY clamps the offset and rebuilds the visible range
 * [firstVisible, endVisible). onDraw paints only that range with a fade-in alpha, plus a scrollbar
 * while touched, and dispatchTouchEvent hit-tests presses against item bounds in scrolled
 * coordinates. screenRotation must be set before measure or layout runs, since switching on a null
 * enum throws.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.teltario.camera.R;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.view.bar.BaseBarView;

import java.util.ArrayList;

public class GridMenuLayout extends View implements ComponentCallback,
		ControlLifecycle {

	boolean pressedDown;
	protected GestureDetector gestureDetector;
	protected OverScroller scroller;
	/**
	 * Stopped and dropped in onDispatch.
	 */
	FlingScrollRunnable menuResources;

	protected boolean scrollable;
	private Drawable scrollbarDrawable;
	protected ArrayList<MenuItem2> mComponents;
	protected Rect mBounds;
	protected boolean touching, consumed;
	private boolean moved;
	/**
	 * Reset to 0 on rotation and raised by 20 after each frame while below 255, so it runs 0, 20 …
	 * 240, 260 and is then set to 255.
	 */
	private int fadeAlpha;

	/**
	 * Set once updateLayout shrinks the items; after that onMeasure stops calling updateLayout.
	 */
	private boolean sizeChanged;

	protected int mScrollX, mScrollY, mScrollHeight;
	/**
	 * Half-open index range into mComponents that onDraw paints and touch-down hit-tests.
	 */
	protected int endVisible, firstVisible;
	private int columns, rowsPerPage;
	/**
	 * Cell pitch: gap plus item size, used both to place items and as the measured cell size.
	 */
	private int stepX, stepY;
	private int portraitColumns;
	private int portraitRows;
	private int landscapeColumns;
	private int landscapeRows;
	private int portraitPaddingLeft, portraitPaddingRight,
			portraitPaddingTop, portraitPaddingBottom;
	private int landscapePaddingLeft, landscapePaddingRight,
			landscapePaddingTop, landscapePaddingBottom;

	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;

	protected MenuItem2 pressedComponent;
	protected int pressedIndex;
	protected ControlCallback controlItemListener;

	private BaseBarView barListener;
	protected TypedArray typedArray;
	private int itemWidth;
	private int itemHeight;
	private int portraitItemGapX;
	private int portraitItemGapY;

	private int baseRotation;

	private int viewWidth;

	private int viewHeight;

	private ScreenRotaion screenRotation;

	private int itemGapX;
	private int itemGapY;

	public GridMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollbarDrawable = getContext().getResources().getDrawable(R.drawable.scroll2);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		int size = getVisibleCount();
		for (int i = 0; i < size; i++)
			getComponent(i).setVisibilityInternal(visibility, false);

	}

	/**
	 * Turns a position relative to firstVisible into a list index; position 0 skips the range
	 * check, so it reaches the list even when the range is empty.
	 */
	private MenuItem2 getComponent(int pos) {
		if (pos != 0 && (pos < 0 || pos >= endVisible - firstVisible)) {
			throw new ArrayIndexOutOfBoundsException(pos);
		} else {
			return mComponents.get(pos + firstVisible);
		}
	}

	/**
	 * A landscape page holds landscapeColumns × landscapeRows items and a portrait page holds the
	 * portrait pair; for example, a 3 × 2 page overflows with 7 items but not with 6.
	 */
	private boolean hasOverflow() {
		boolean overflows = true;
		boolean isLandscape = true;

		switch (screenRotation) {
		case LANDSCAPE_LEFT:
		case LANDSCAPE_RIGHT:
			isLandscape = true;
			break;
		default:
			isLandscape = false;
			break;
		}

		final int maxItems = isLandscape ? (landscapeColumns * landscapeRows)
				: (portraitColumns * portraitRows);
		if (mComponents.size() <= maxItems) {
			overflows = false;
		}

		return overflows;
	}

	private int getVisibleCount() {
		return endVisible - firstVisible;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (!sizeChanged)
			updateLayout();
		mScrollHeight = 0;
		int itemCount = mComponents.size();
		for (int i = 0; i < itemCount; i++) {
			MenuItem2 pi = mComponents.get(i);
			if (pi == null || !(pi instanceof GridModeItem)) {
				continue;
			}
			GridModeItem b = (GridModeItem) pi;
			b.setItemSize(widthMeasureSpec, heightMeasureSpec, stepX, stepY);
			mScrollHeight += b.getMeasuredHeight();
		}

		// Content height is whole rows times a page-row height, plus viewWidth − viewHeight, and
		// at least viewWidth; for example, 10 items in 4 columns on a 400×300 view with 3 rows per
		// page give 3 × 100 + 100 = 400.
		int rows = (int) Math.ceil((double) mComponents.size() / columns);
		int rowHeight = viewHeight / rowsPerPage;
		mScrollHeight = rows * rowHeight;
		mScrollHeight += (viewWidth - viewHeight);
		mScrollHeight = (mScrollHeight < viewWidth) ? viewWidth : mScrollHeight;

		// Since mScrollHeight is at least viewWidth, this branch only runs when the view is taller
		// than wide.
		if (mScrollHeight < viewHeight) {
			setMeasuredDimension(viewWidth, mScrollHeight);
		} else {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (right - left <= 0 || bottom - top <= 0) {
			return;
		}

		// Taken before updateLayout, which resets mScrollY to 0, and restored through scrollToY at
		// the end.
		int cury = Math.max(0, mScrollY);
		updateLayout();

		// Dropped so the next onDraw re-reads the clip for the new size.
		mBounds = null;
		// Scrolling needs both content taller than the view and more items than one page holds.
		scrollable = mScrollHeight > (bottom - top) && hasOverflow();

		int curx = 0 + mPaddingLeft;
		int itemTop = 0 + mPaddingTop;
		int size = mComponents.size();
		for (int i = 0; i < size; i++) {
			MenuItem2 component = mComponents.get(i);
			component.mBounds.set(curx, itemTop, curx + stepX, itemTop + stepY);
			// Wraps after every columns-th item; with 3 columns, item 2 ends a row and item 3
			// starts back at mPaddingLeft, one stepY lower.
			if (i % columns == columns - 1) {
				curx = 0 + mPaddingLeft;
				itemTop += stepY;
			} else {
				curx += stepX;
			}
		}
		scrollToY(cury, true);
	}

	/**
	 * Centres the grid for both orientations at once, with portrait swapping width and height.
	 * When items overflow a page, the top padding keeps its previous value. For example, a
	 * 400-wide view with 3 columns of 100 and a gap of 20 gives (400 − 360) / 2 = 20 on each side.
	 */
	private void computeLayoutMargins() {
		if (viewHeight == 0 || viewWidth == 0)
			return;
		landscapePaddingLeft = (viewWidth - landscapeColumns
				* (itemGapX + itemWidth)) / 2;
		landscapePaddingRight = landscapePaddingLeft;

		landscapePaddingTop = hasOverflow() ? landscapePaddingTop
				: (viewHeight - landscapeRows * (itemGapY + itemHeight)) / 2;
		landscapePaddingBottom = landscapePaddingTop;

		portraitPaddingLeft = (viewHeight - portraitColumns
				* (portraitItemGapX + itemWidth)) / 2;
		portraitPaddingRight = portraitPaddingLeft;

		portraitPaddingTop = hasOverflow() ? portraitPaddingTop
				: (viewWidth - portraitRows * (portraitItemGapY + itemHeight)) / 2;
		portraitPaddingBottom = portraitPaddingTop;
	}

	private void updateLayout() {
		computeLayoutMargins();

		// items do not fit horizontally: shrink them, keeping their aspect ratio
		if (landscapePaddingLeft < 0 || landscapePaddingRight < 0) {
			int availableWidth = viewWidth;
			int availableHeight = viewHeight;
			if (availableWidth > 0 && availableHeight > 0) {
				// Ratio is taken before itemWidth changes; new width is (availableWidth − (columns
				// + 2) × gap) / columns, so 400 wide, 3 columns, gap 20 gives 100, and a ratio of
				// 1.2 gives a height of 120.
				float ratio = ((float) itemHeight) / itemWidth;
				itemWidth = (availableWidth - landscapeColumns * itemGapX
						- itemGapX - itemGapX)
						/ landscapeColumns;
				itemHeight = (int) (ratio * itemWidth);
				sizeChanged = true;
			}
			this.computeLayoutMargins();
		}
		// The rotations differ in where the extra viewWidth − viewHeight goes: LEFT adds it to the
		// bottom padding, RIGHT to the top, PORTRAIT to the left, and PORTRAIT_UPSIDEDOWN nowhere.
		switch (screenRotation) {
		case LANDSCAPE_LEFT:
			this.columns = landscapeColumns;
			this.rowsPerPage = landscapeRows;
			this.mPaddingLeft = landscapePaddingLeft;
			this.mPaddingRight = landscapePaddingRight;
			this.mPaddingBottom = landscapePaddingBottom
					+ (viewWidth - viewHeight);
			this.mPaddingTop = landscapePaddingTop;
			this.stepX = itemGapX + itemWidth;
			this.stepY = itemGapY + itemHeight;
			break;
		case LANDSCAPE_RIGHT:
			this.columns = landscapeColumns;
			this.rowsPerPage = landscapeRows;
			this.mPaddingLeft = landscapePaddingLeft;
			this.mPaddingRight = landscapePaddingRight;
			this.mPaddingBottom = landscapePaddingBottom;
			this.mPaddingTop = landscapePaddingTop + (viewWidth - viewHeight);
			this.stepX = itemGapX + itemWidth;
			this.stepY = itemGapY + itemHeight;
			break;
		case PORTRAIT:
			this.columns = portraitColumns;
			this.rowsPerPage = portraitRows;
			this.mPaddingLeft = portraitPaddingLeft + ((viewWidth - viewHeight));
			this.mPaddingRight = portraitPaddingRight;
			this.mPaddingBottom = portraitPaddingBottom;
			this.mPaddingTop = portraitPaddingTop;
			this.stepX = portraitItemGapX + itemWidth;
			this.stepY = portraitItemGapY + itemHeight;
			break;
		case PORTRAIT_UPSIDEDOWN:
			this.columns = portraitColumns;
			this.rowsPerPage = portraitRows;
			this.mPaddingLeft = portraitPaddingLeft;
			this.mPaddingRight = portraitPaddingRight;
			this.mPaddingBottom = portraitPaddingBottom;
			this.mPaddingTop = portraitPaddingTop;
			this.stepX = portraitItemGapX + itemWidth;
			this.stepY = portraitItemGapY + itemHeight;
			break;
		}

		mScrollY = 0;
		mScrollX = 0;
		int rows = (int) Math.ceil((double) mComponents.size() / columns);
		// Rows times stepY plus both vertical paddings, raised to viewWidth if smaller.
		mScrollHeight = (rows * stepY) + mPaddingTop + mPaddingBottom;
		mScrollHeight = (mScrollHeight < viewWidth) ? viewWidth : mScrollHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The clip, less the bottom padding, is cached on the first draw after a layout and reused
		// until the next one.
		if (mBounds == null) {
			mBounds = canvas.getClipBounds();
			mBounds.bottom -= getPaddingBottom();
		}
		canvas.save();
		canvas.clipRect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);

		if (getBackground() != null) {
			getBackground().draw(canvas);
		}

		int size = getVisibleCount();
		for (int i = 0; i < size; i++) {
			MenuItem2 pi = getComponent(i);
			// setAlpha is called on the GridModeItem class rather than on pi.
			GridModeItem.setAlpha(fadeAlpha);
			pi.draw2(canvas, mScrollX, mScrollY);
		}
		canvas.restore();
		// draw a scrolling indicator
		if (scrollable && touching) {
			int thumbLength;
			int thumbTop;
			int thumbRight;
			switch (screenRotation) {
			case LANDSCAPE_LEFT:
				// Length is track × viewWidth / mScrollHeight, and the top scales mScrollY by the
				// same track; for example, a 300 track and 800 of content give 300 × 400 / 800 =
				// 150, and a scroll of 200 puts the top at 75.
				thumbLength = viewHeight * viewWidth / mScrollHeight;
				thumbTop = viewHeight * mScrollY / mScrollHeight;
				thumbRight = viewWidth;
				break;
			case LANDSCAPE_RIGHT:
				thumbLength = viewHeight * viewWidth / mScrollHeight;
				thumbTop = viewHeight * mScrollY / mScrollHeight
						+ (viewWidth - viewHeight);
				thumbRight = viewWidth;
				break;
			case PORTRAIT:
				thumbLength = viewWidth * viewWidth / mScrollHeight;
				thumbTop = viewWidth * mScrollY / mScrollHeight;
				thumbRight = viewWidth;
				break;
			case PORTRAIT_UPSIDEDOWN:
				thumbLength = viewWidth * viewWidth / mScrollHeight;
				thumbTop = viewWidth * mScrollY / mScrollHeight;
				thumbRight = viewHeight;
				break;
			default:
				thumbLength = 0;
				thumbTop = 0;
				thumbRight = 0;
				break;
			}

			if (scrollable && touching) {
				scrollbarDrawable.setBounds(thumbRight
						- scrollbarDrawable.getIntrinsicWidth(), thumbTop, thumbRight,
						thumbLength + thumbTop);
				scrollbarDrawable.draw(canvas);
			}
		}

		if (fadeAlpha < 255) {
			fadeAlpha += 20;
			invalidate();
		} else {
			fadeAlpha = 255;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		int x = (int) e.getX(), y = (int) e.getY();
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			pressedDown = true;
			touching = true;
			moved = false;
			// Only y moves into content coordinates, matching the bounds set in onLayout.
			y += mScrollY;
			int i, count = endVisible;
			// A hit needs left < x < right and top ≤ y < bottom. The first hit stops the search,
			// even an unclickable or disabled item, which leaves the previous pressed item in
			// place.
			for (i = firstVisible; i < count; i++) {
				MenuItem2 pi = mComponents.get(i);
				if (pi.mBounds.bottom <= y || pi.mBounds.top > y
						|| pi.mBounds.left >= x || pi.mBounds.right <= x) {
					continue;
				}
				if (pi.isClickable() && pi.isEnabled()) {
					setPressedComponent(pi, i);
				}
				break;
			}

			// nothing under the touch point
			if (i >= count) {
				setPressedComponent(null, -1);
			}
			if (controlItemListener != null) {
				controlItemListener.onTouchEvent(e);
			}
		}
		if (action != MotionEvent.ACTION_UP) {
		} else {
			pressedDown = false;
			// A pending consumed flag swallows this release and returns false, leaving touching
			// and the pressed item set.
			if (consumed) {
				consumed = false;
				return false;
			}
			consumed = false;
			touching = false;
			if (controlItemListener != null) {
				// Clears a pressed item; a release with nothing pressed and moved false closes the
				// bar's menus instead.
				if (pressedComponent != null) {
					setPressedComponent(null, -1);
				} else if (!moved) {
					if (barListener != null) {
						barListener.closeMenus();
					}
				}

				controlItemListener.onTouchEvent(e);
			}
			invalidate();
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			setPressedComponent(null, -1);
		}
		// we always consume by default
		return true;
	}

	/**
	 * (null, -1) clears the pressed item, and pressing another item un-presses the previous one.
	 * Any other call needs a non-null pi.
	 */
	private void setPressedComponent(MenuItem2 pi, int which) {
		if (pressedComponent != null && pressedComponent != pi)
			pressedComponent.setPressed(false);
		if (pi != null || which != -1)
			pi.setPressed(true);
		pressedIndex = which;
		pressedComponent = pi;
		invalidate();
	}

	/**
	 * Clamps the offset to [0, mScrollHeight − height], or to 0 when not scrollable, and then
	 * scans items in row order. The first visible item has its bottom below the offset; the range
	 * ends at the first item whose top is at or past offset + height. With stepY 100, offset 150
	 * and height 300, the row ending at 200 comes first and the row at 500 ends the range.
	 */
	protected final void scrollToY(int scrollY, boolean doInvalidate) {
		int height = getHeight();
		int maxY = mScrollHeight - height;
		if (scrollY > maxY) {
			scrollY = maxY;
		} else if (scrollY < 0) {
			scrollY = 0;
		}
		if (!scrollable) {
			scrollY = 0;
		}
		mScrollY = scrollY;
		int fVisible, eVisible, size = mComponents.size(), i;
		for (i = 0; i < size; i++) {
			MenuItem2 pi = mComponents.get(i);
			if (mScrollY < pi.mBounds.bottom) {
				break;
			}
		}
		fVisible = i;
		scrollY += height;
		for (; i < size; i++) {
			MenuItem2 pi = mComponents.get(i);
			if (scrollY <= pi.mBounds.top) {
				break;
			}
		}
		eVisible = i;
		if (fVisible != firstVisible || eVisible != endVisible) {
			firstVisible = fVisible;
			endVisible = eVisible;
		}
		postInvalidate();
	}

	@Override
	public void closeControl() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Recycles the typed array, empties the item list and stops any fling; each step is
	 * null-checked.
	 */
	@Override
	public void onDispatch() {
		if (typedArray != null) {
			typedArray.recycle();
			typedArray = null;
		}
		if (mComponents != null) {
			mComponents.clear();
		}
		if (menuResources != null) {
			menuResources.stopFling();
			menuResources = null;
		}
		scroller = null;
	}

	@Override
	public void onOrientationChange(int orientation) {
		fadeAlpha = 0;
		// baseRotation is added, and the view rotates the opposite way. Adding 4 before the modulo
		// maps −90 to 3, upside-down, instead of −1.
		orientation = baseRotation + orientation;
		setRotation(-1 * orientation);
		switch ((((orientation / 90) + 4) % 4)) {
		case 0:
			screenRotation = ScreenRotaion.LANDSCAPE_LEFT;
			break;
		case 1:
			screenRotation = ScreenRotaion.PORTRAIT;
			break;
		case 2:
			screenRotation = ScreenRotaion.LANDSCAPE_RIGHT;
			break;
		case 3:
		default:
			screenRotation = ScreenRotaion.PORTRAIT_UPSIDEDOWN;
			break;
		}
		// Width is stepY and height stepX, so while both are 0, as before any layout, onLayout
		// returns early.
		onLayout(true, 0, 0, stepY, stepX);
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
	}

}
