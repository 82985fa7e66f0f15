/*
 * Vertically scrolling settings menu that stacks its items, draws dividers between them and
 * reports which tab section sits in the middle of the view. measureComponents sums the heights of
 * items that are not INVISIBLE, and layoutComponents stacks them, records the top of each
 * tab-start item and restores the last requested scroll. scrollTo clamps the offset and recomputes
 * the visible index range that onDraw walks. Touches go to the gesture detector and then
 * handleTouch, which queues a delayed PendingItem on ACTION_DOWN; onTouchUp expands or collapses
 * the groups registered through addChildToGroup. The tab positions, the pending scroll and the
 * expanded index are static, so every instance shares them.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingListMenuLayout extends ListMenuLayout {
	/**
	 * Component indices where each tab's section starts, or -1 when unset; layoutComponents turns
	 * them into pixel offsets and onDraw uses them to pick the current tab.
	 */
	public static int tabPosition0 = -1;
	public static int tabPosition1 = -1;
	public static int tabPosition2 = -1;
	public static int tabPosition3 = -1;
	public static int tabPosition4 = -1;
	public static int tabPosition5 = -1;
	private TabIndexListener tabListener;

	/**
	 * Last scroll offset requested through scrollTo, before clamping; layoutComponents reapplies
	 * it when positive, so the position survives relayout and new instances until resetScrollState
	 * zeroes it.
	 */
	private static int pendingScrollY = 0;
	/**
	 * Index of the group header that onTouchUp last expanded, or -1 after a collapse or
	 * resetScrollState.
	 */
	public static int expandedIndex = -1;
	public static int lastExpandedIndex = -1;

	/**
	 * Stays 0 until onOrientationChange loads it from resources.
	 */
	private int cornerRadius;
	private Paint dividerPaint2 = new Paint();
	private Paint highlightPaint = new Paint();
	private Paint fadePaint = new Paint();

	/**
	 * Content-space top, in pixels, of the item at the matching tabPosition index, filled in by
	 * layoutComponents and used by scrollToTabIndex.
	 */
	private int tabOffset0 = 0;
	private int tabOffset1 = 0;
	private int tabOffset2 = 0;
	private int tabOffset3 = 0;
	private int tabOffset4 = 0;
	/**
	 * Highlight divider height; the translucent divider is drawn this many pixels below the
	 * highlight line.
	 */
	private int dividerThickness = 0;
	/**
	 * Summed heights of children in other expanded groups above the pressed header; onTouchUp
	 * subtracts it from the scroll target because those children collapse, then resets it to 0.
	 */
	private int expandedOffset = 0;

	/**
	 * Group header index mapped to its child component indices; childToGroup is the reverse map.
	 * onDispatch clears both.
	 */
	private HashMap<Integer, ArrayList<Integer>> groupChildren = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, Integer> childToGroup = new HashMap<Integer, Integer>();
	/**
	 * Alpha for items while fading in: reset to 0 by onOrientationChange and raised by 20 per
	 * draw, so it reaches 255 on the 13th frame (240 + 20 = 260, clamped).
	 */
	private int fadeAlpha = 0;

	boolean isAutoScrolling = false;
	boolean isSnapEnabled = false;
	boolean isOverscrolling = false;
	boolean isTouchDown = false;
	MenuItem2 activeItem = null;
	int activeItemIndex = -1;
	private int orientationAngle = 0;
	boolean isTouchActive = false;
	protected boolean isSmoothScrollEnabled = false;
	private Activity mActivity = null;

	/**
	 * Holds the PendingItems queued on ACTION_DOWN and receives their delayed messages;
	 * handleTouch clears them on ACTION_UP.
	 */
	MenuHandler touchHandler = new MenuHandler(this);

	// Returns whether the first visible item below the given y is a separator;
	// a disabled clickable item is skipped.
	static boolean isSeparatorAt(SettingListMenuLayout layout, int y) {
		// Item bounds are kept in unscrolled content coordinates, so the view y is shifted by the
		// scroll offset before comparing.
		int scrolledY = y + layout.mScrollY;
		int end = layout.endVisible;
		for (int i = layout.firstVisible; i < end; i++) {
			MenuItem2 item = layout.mComponents.get(i);
			if (item.mBounds.bottom > scrolledY) {
				if (!item.isClickable()) {
					return false;
				}
				if (item.isEnabled()) {
					return item.isSeparator();
				}
			}
		}
		return false;
	}

	/**
	 * Passes the finger position to the active item when it is scrollable, then reports the active
	 * item's priority to the listener under activeItemIndex; it always returns true, consuming the
	 * scroll.
	 */
	static boolean onGestureScrollOnSeekBar(SettingListMenuLayout layout,
			MotionEvent event) {
		Log.d("CameraApp", "onGestureScrollOnSeekBar");
		int x = (int) event.getX();
		int y = (int) event.getY();
		StyledMenuItem item = (StyledMenuItem) layout.activeItem;
		if (item != null && item.isScrollable()) {
			item.onPositionChanged(x, y);
		}
		if (layout.menuEventListener != null && layout.activeItem != null) {
			int value = ((StyledMenuItem) layout.activeItem).getPriority();
			layout.activeItem.getTag2();
			layout.menuEventListener.onLayoutChanged(layout.activeItemIndex,
					value);
		}
		return true;
	}

	/**
	 * Ignores the handled flag, clears isTouchActive and always returns false.
	 */
	static boolean clearTouchActive(SettingListMenuLayout layout,
			boolean handled) {
		layout.isTouchActive = false;
		return false;
	}

	/**
	 * Moves the pressed item only while the finger stays inside it, and reports its priority to
	 * the listener only when the pressed item is a separator.
	 */
	static boolean onGestureScrollOnPressed(SettingListMenuLayout layout,
			MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (layout.isPointInComponentSound(layout.pressedComponent, x, y, false)) {
			StyledMenuItem item = (StyledMenuItem) layout.pressedComponent;
			if (item != null) {
				item.onPositionChanged(x, y);
			}
		}
		if (layout.menuEventListener != null
				&& layout.pressedComponent != null
				&& layout.pressedComponent.isSeparator()) {
			int value = ((StyledMenuItem) layout.pressedComponent)
					.getPriority();
			layout.pressedComponent.getTag2();
			layout.menuEventListener.onLayoutChanged(layout.pressedIndex, value);
		}
		return true;
	}

	public SettingListMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		onInit();
	}

	public SettingListMenuLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
		onInit();
	}

	public SettingListMenuLayout(Context context) {
		super(context);
		initPaints();
		mActivity = (Activity) context;
		onInit();
	}

	@Override
	public final void initGestureDetector() {
		// Every touch reaches this detector first, from dispatchTouchEvent, before handleTouch
		// runs.
		gestureDetector = new GestureDetector(getContext(),
				new MenuGestureListener2(this), null);
	}

	@Override
	public final void initScrollHelper() {
		// scrollToTabIndex and onTouchUp cast scrollHelper back to MenuFlingRunnable, so it must
		// keep this type.
		scrollHelper = new MenuFlingRunnable(this, scroller);
	}

	/**
	 * Static, so this clears the tab sections for every instance; onDraw then finds no section and
	 * selects the default tab.
	 */
	public static void resetTabPositions() {
		tabPosition0 = -1;
		tabPosition1 = -1;
		tabPosition2 = -1;
		tabPosition3 = -1;
		tabPosition4 = -1;
		tabPosition5 = -1;
	}

	public static void resetScrollState() {
		pendingScrollY = 0;
		expandedIndex = -1;
	}

	@Override
	protected final void readAttributes(Context context) {
		// Item styles are loaded before the sizes; toggleSelect later chooses the branch taken in
		// updateSelection.
		StyledMenuItem.loadStyle(context, styledAttrs);
		IndicatorBar.loadStyle(context, styledAttrs);
		SegmentedBar.loadStyle(context, styledAttrs);
		defaultWidth = styledAttrs.getInteger(20, 0);
		defaultHeight = styledAttrs.getInteger(21, 0);
		toggleSelect = styledAttrs.getBoolean(23, false);
	}

	public final void setTabListener(TabIndexListener listener) {
		// Only the first listener set is kept. onDraw and selectDefaultTab call it without a null
		// check, so it must be set before the first draw.
		if (tabListener == null)
			tabListener = listener;
	}

	/**
	 * The divider is mostly transparent (alpha 38 of 255) and the highlight mostly opaque (216);
	 * fadePaint gets its alpha during onDraw.
	 */
	private void initPaints() {
		dividerPaint2.setColor(getContext().getResources().getColor(
				R.color.asus_menu_divider));
		dividerPaint2.setStrokeWidth(getContext().getResources()
				.getDimension(R.dimen.asus_menu_divider_height));
		dividerPaint2.setAlpha(38);

		highlightPaint.setColor(getContext().getResources().getColor(
				R.color.asus_menu_divider_highlight));
		highlightPaint.setStrokeWidth(getContext().getResources()
				.getDimension(R.dimen.asus_menu_divider_height_highlight));
		highlightPaint.setAlpha(216);

		fadePaint.setColor(getContext().getResources().getColor(
				R.color.asus_menu_bg));
		fadePaint
				.setStrokeWidth(getContext().getResources().getDimension(
						R.dimen.asus_menu_divider_height_highlight));

		dividerThickness = (int) getContext().getResources().getDimension(
				R.dimen.asus_menu_divider_height_highlight);
	}

	/**
	 * A child added twice is listed twice in its group, and a child added to a second group keeps
	 * its first group in childToGroup.
	 */
	public final void addChildToGroup(int child, int group) {
		if (!groupChildren.containsKey(group)) {
			ArrayList<Integer> children = new ArrayList<Integer>();
			children.add(child);
			groupChildren.put(group, children);
		} else {
			groupChildren.get(group).add(child);
		}

		if (!childToGroup.containsKey(child)) {
			childToGroup.put(child, group);
		}
	}

	@Override
	protected final void measureComponents(int widthMeasureSpec,
			int heightMeasureSpec) {

		// The total height must match layoutComponents, which also gives INVISIBLE items no
		// height; for items of 60, 60 and one invisible, the total is 120.
		mScrollHeight = 0;

		int numComponents = mComponents.size();
		for (int i = 0; i < numComponents; i++) {
			MenuItem2 component = mComponents.get(i);
			if (component != null && component.getVisibility() != INVISIBLE) {
				component.measure(widthMeasureSpec, 0);
				mScrollHeight += component.getMeasuredHeight();
			}
		}
	}

	@Override
	protected final void layoutComponents(int l, int t, int r, int b) {

		// Nulling mBounds makes onDraw read the clip bounds again after each layout.
		mBounds = null;
		// Scrolling is allowed only when the content is taller than the view.
		canScroll = mScrollHeight > b - t;

		int width = r - l;
		int childTop = 0;
		int childLeft = getPaddingLeft();
		int childRight = getPaddingRight();
		int numComponents = mComponents.size();

		for (int i = 0; i < numComponents; i++) {
			MenuItem2 component = mComponents.get(i);

			int newTop = childTop + component.getMeasuredHeight();
			// INVISIBLE items get zero-height bounds at the current top, so they take no space and
			// no later item moves.
			if (component.getVisibility() == INVISIBLE) {
				newTop = childTop;
			}

			component.mBounds.set(childLeft, childTop, width - childRight,
					newTop);

			// Example: heights 50, 50 and 80 with tabPosition1 = 2 give tabOffset1 = 100.
			// tabPosition5 gets no offset.
			if (i == tabPosition0) {
				tabOffset0 = childTop;
			} else if (i == tabPosition1) {
				tabOffset1 = childTop;
			} else if (i == tabPosition2) {
				tabOffset2 = childTop;
			} else if (i == tabPosition3) {
				tabOffset3 = childTop;
			} else if (i == tabPosition4) {
				tabOffset4 = childTop;
			}

			childTop = newTop;
		}

		// Restores the scroll from before the relayout; scrollTo clamps it to the new content
		// height.
		if (pendingScrollY > 0) {
			mScrollY = pendingScrollY;
		}

		scrollTo(mScrollY, true);
	}

	public final void scrollToTabIndex(int tabIndex) {
		// Passes the distance from the current scroll to the tab's offset, e.g. tabOffset2 300 at
		// mScrollY 120 scrolls by 180. Index 5 uses tabOffset4, and any other index does nothing.
		if (tabIndex == 0) {
			((MenuFlingRunnable) scrollHelper)
					.smoothScrollTo(tabOffset0 - mScrollY);
		} else if (tabIndex == 1) {
			((MenuFlingRunnable) scrollHelper)
					.smoothScrollTo(tabOffset1 - mScrollY);
		} else if (tabIndex == 2) {
			((MenuFlingRunnable) scrollHelper)
					.smoothScrollTo(tabOffset2 - mScrollY);
		} else if (tabIndex == 3) {
			((MenuFlingRunnable) scrollHelper)
					.smoothScrollTo(tabOffset3 - mScrollY);
		} else if (tabIndex == 5) {
			((MenuFlingRunnable) scrollHelper)
					.smoothScrollTo(tabOffset4 - mScrollY);
		}
	}

	@Override
	protected final void setVisibleRange(int start, int end) {
		// Only stores the range; onDraw reads it through getVisibleCount and the firstVisible
		// offset.
		if ((start != firstVisible) || (end != endVisible)) {
			firstVisible = start;
			endVisible = end;
		}
	}

	@Override
	protected final void scrollTo(int scrollY, boolean invalidate) {

		// The raw request is stored before clamping, so a later layout with more content can reach
		// it.
		pendingScrollY = scrollY;
		int height = getHeight();
		int maxScroll = mScrollHeight - height;
		// Clamped to 0..mScrollHeight - height, e.g. 700 with content 1000 and view 400 becomes
		// 600. Short content gives a negative maximum, which the canScroll check turns into 0.
		scrollY = scrollY > maxScroll ? maxScroll
				: (scrollY < 0 ? 0 : scrollY);

		if (!canScroll) {
			scrollY = 0;
		}

		if (invalidate || scrollY != mScrollY) {
			mScrollY = scrollY;

			int count = mComponents.size();
			// These locals hide the fields. firstVisible becomes the first item whose bottom lies
			// below the scroll, and endVisible holds a pixel edge, not an index.
			int firstVisible = 0;
			while (firstVisible < count
					&& scrollY >= mComponents.get(firstVisible).mBounds.bottom) {
				++firstVisible;
			}

			int endVisible = height + scrollY;
			int lastVisible = firstVisible;

			// lastVisible ends just past the last item whose top lies above the bottom edge; with
			// 100 px items, scroll 150 and view 400, the range is 1 to 6.
			while (lastVisible < count
					&& endVisible > mComponents.get(lastVisible).mBounds.top) {
				++lastVisible;
			}

			setVisibleRange(firstVisible, lastVisible);
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBounds == null) {
			// The bottom padding is excluded so items and the rounded corners stop above it.
			mBounds = canvas.getClipBounds();
			mBounds.bottom -= getPaddingBottom();
		}

		canvas.save();
		canvas.clipRect(mBounds.left, mBounds.top, mBounds.right,
				mBounds.bottom);

		int count = getVisibleCount();
		for (int i = 0; i < count; i++) {
			StyledMenuItem component = (StyledMenuItem) getComponent(i);

			if (component.getVisibility() != INVISIBLE) {

				StyledMenuItem.setAlpha(fadeAlpha);
				component.draw2(canvas, mScrollX, mScrollY);

				// Converts the visible slot to a component index for the tab comparisons.
				int itemIndex = firstVisible + i;
				// The last visible row draws no divider and takes no part in tab selection.
				if (count - 1 != i) {
					// Only the row straddling the view's vertical middle picks the tab; with
					// height 800 and scroll 400, the middle is at 800, so a row spanning 760 to
					// 860 qualifies.
					if (component.mBounds.bottom >= mScrollY + getHeight() / 2
							&& component.mBounds.top <= (mScrollY + getHeight()/2) ) {

						// Each tab covers its start index up to the next tab's start. Tab 1
						// extends to tabPosition3 when tabPosition2 is unset, and rows matching no
						// section select the default tab.
						if (tabPosition0 != -1
								&& (itemIndex >= tabPosition0 && itemIndex < tabPosition1)) {
							tabListener.changeTabIndex(0);
						} else if (tabPosition1 != -1
								&& (itemIndex >= tabPosition1 && itemIndex < tabPosition2 || (tabPosition2 == -1
										&& itemIndex >= tabPosition1 && itemIndex < tabPosition3)))  {
							tabListener.changeTabIndex(1);
						} else if (tabPosition2 != -1
								&& (itemIndex >= tabPosition2 && itemIndex < tabPosition3)) {
							tabListener.changeTabIndex(2);
						} else if (tabPosition3 != -1
								&& (itemIndex >= tabPosition3 && itemIndex < tabPosition4)) {
							tabListener.changeTabIndex(3);
						} else {
							selectDefaultTab();
						}
					} else {
						// Rows away from the middle select the default tab only when tabPosition3
						// is set and the index is at or past tabPosition4.
						if (tabPosition3 != -1
								&& (itemIndex >= tabPosition4)) {
							selectDefaultTab();
						}
					}

					// Tab-start rows, and a dismissible row at tabPosition5, get no divider line.
					if (itemIndex == tabPosition0 || itemIndex == tabPosition1 || itemIndex == tabPosition2 || itemIndex == tabPosition3 || itemIndex == tabPosition4 || (itemIndex == tabPosition5 && component.canDismiss())) {
						// Do nothing;
					} else if (component.isTouchLocked()
							&& component.isExpanded()) { // expanded
						canvas.drawLine(component.mBounds.left,
								component.mBounds.bottom - mScrollY,
								component.mBounds.right,
								component.mBounds.bottom - mScrollY,
								highlightPaint);
						canvas.drawLine(component.mBounds.left,
								component.mBounds.bottom - mScrollY
										+ dividerThickness,
								component.mBounds.right,
								component.mBounds.bottom - mScrollY
										+ dividerThickness, dividerPaint2);
					} else if (component.selectedIndex != -1
							&& i + 1 < getComponentCount()) {
						StyledMenuItem nextComponent = (StyledMenuItem) getComponent(i + 1);
						if (nextComponent.getSelectedIndex() == -1) {
							canvas.drawLine(component.mBounds.left,
									component.mBounds.bottom - mScrollY,
									component.mBounds.right,
									component.mBounds.bottom - mScrollY,
									highlightPaint);

							canvas.drawLine(component.mBounds.left,
									component.mBounds.bottom - mScrollY
											+ dividerThickness,
									component.mBounds.right,
									component.mBounds.bottom - mScrollY
											+ dividerThickness, dividerPaint2);
						} else {
							canvas.drawLine(component.mBounds.left,
									component.mBounds.bottom - mScrollY,
									component.mBounds.right,
									component.mBounds.bottom - mScrollY,
									dividerPaint2);
						}
					} else {
						canvas.drawLine(component.mBounds.left,
								component.mBounds.bottom - mScrollY,
								component.mBounds.right,
								component.mBounds.bottom - mScrollY,
								dividerPaint2);
					}
				}
			}
		}

		canvas.restore();

		// draw scroll bar
		if (canScroll && touching) {
			// The bar length uses whole-percent steps: view 400 and content 1000 give 40%, so 160
			// px, and scroll 300 puts its top at 120.
			int scrollBarSize = (getHeight() * 100 / mScrollHeight) * getHeight() / 100;
			int top = getHeight() * mScrollY / mScrollHeight;

			scrollbar.setBounds(getWidth() - scrollbar.getIntrinsicWidth(),
					top, getWidth(), scrollBarSize + top);
			scrollbar.draw(canvas);
		}

		// fade in
		if (fadeAlpha < 255) {
			// invalidate asks for another frame until alpha reaches 255, which drives the fade.
			fadeAlpha += 20;

			if (fadeAlpha > 255)
				fadeAlpha = 255;

			fadePaint.setAlpha(fadeAlpha);
			invalidate();
		} else {
			fadeAlpha = 255;
		}

		// Angles other than 0, 90, 180 and 270 skip the corner clearing.
		switch (orientationAngle) {
		case 0:
			drawRoundedCorners(canvas, false, true, true, false);
			break;
		case 90:
			drawRoundedCorners(canvas, false, true, true, false);
			break;
		case 180:
			drawRoundedCorners(canvas, false, true, true, false);
			break;
		case 270:
			drawRoundedCorners(canvas, false, true, true, false);
			break;
		}
	}

	private void drawRoundedCorners(Canvas canvas, boolean tl, boolean tr,
			boolean bl, boolean br) {
		float r = cornerRadius;

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// CLEAR mode turns the covered pixels transparent, cutting the corners out of what was
		// already drawn.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		RectF box = new RectF();
		Path corner = new Path();

		// bottom right corner
		box.set(mBounds.right - r * 2, mBounds.bottom - r * 2,
				mBounds.right, mBounds.bottom);
		// The path runs from the corner up to the arc start, along the quarter arc to (right - r,
		// bottom), then closes, covering only the area outside the curve.
		corner.reset();
		corner.moveTo(mBounds.right, mBounds.bottom);
		corner.lineTo(mBounds.right, mBounds.bottom - r);
		corner.arcTo(box, 0, 90);
		corner.close();
		canvas.drawPath(corner, mPaint);

		// bottom left corner
		box.set(mBounds.left, mBounds.bottom - r * 2, mBounds.left + r * 2,
				mBounds.bottom);
		corner.reset();
		corner.moveTo(mBounds.left, mBounds.bottom);
		// The arc sweeps from the bottom midpoint (90°) to the left midpoint (180°) of the corner
		// box.
		corner.lineTo(mBounds.left + r, mBounds.bottom);
		corner.arcTo(box, 90, 90);
		corner.close();
		canvas.drawPath(corner, mPaint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The superclass dispatch is not called, so all touch handling stays in this view.
		gestureDetector.onTouchEvent(event);
		return handleTouch(event);
	}

	@Override
	public void setVisibility(int visibility) {
		// Applies to visible components whose selected index is at most 0; the layout's own
		// visibility is not changed here.
		int count = getVisibleCount();
		for (int i = 0; i < count; i++) {

			StyledMenuItem component = (StyledMenuItem) getComponent(i);
			if(component.getSelectedIndex() <= 0)
				getComponent(i).setVisibilityInternal(visibility, false);
		}
	}

	@Override
	protected final boolean handleTouch(MotionEvent event) {
		event.getX();
		int y = ((int) event.getY());

		final int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			isTouchDown = true;

			touching = true;
			isTouchActive = true;
			// Single-element array through which findComponentAt hands back the index of the found
			// item.
			int[] index = { 0 };
			final MenuItem2 pressedItem = findComponentAt(y, index);

			if (pressedItem != null) {
				PendingItem pendingItem = new PendingItem(
						SettingListMenuLayout.this, pressedItem, index[0]);
				touchHandler.pending.add(pendingItem);
				Message msg = Utility.obtainMessage(pendingItem, 0, 0, 0);
				// The press is posted with a 30 ms delay; an ACTION_UP before then clears it
				// through clearPending.
				touchHandler.sendMessageDelayed(msg, 30);
			}

			if (menuEventListener != null) {
				menuEventListener.onTouchEvent(event);
			}
		}

		if (action == MotionEvent.ACTION_UP) {
			isTouchDown = false;

			if (activeItem != null) {
				((StyledMenuItem) activeItem).onRefresh();
				invalidate();
			}
			// A swallowed ACTION_UP returns before touching, isTouchActive and the pending presses
			// are cleared.
			if (ignoreNextUp) {
				ignoreNextUp = false;
				return false;
			}
			ignoreNextUp = false;

			touching = false;

			if (menuEventListener != null) {
				menuEventListener.onTouchEvent(event);
			}
			isTouchActive = false;
			touchHandler.clearPending();
		}
		return true;
	}

	/**
	 * The argument is used as a vertical position. Only the first visible item below it counts: a
	 * clickable one returns true but becomes pressed only when enabled, and a non-clickable one
	 * returns false without clearing the pressed item.
	 */
	final boolean findItemAt(int x) {
		boolean result = false;
		x += mScrollY;

		int end = endVisible;
		for (int i = firstVisible; i < end; ++i) {
			MenuItem2 pressedItem = mComponents.get(i);

			if (pressedItem.mBounds.bottom <= x) {
				continue;
			}

			if (pressedItem.isClickable()) {
				if (pressedItem.isEnabled()) {
					pressedComponent = pressedItem;
					pressedIndex = i;
				}
				result = true;
			}

			return result;
		}

		// Reached only when no visible item lies below the point.
		setPressedComponent(null, -1);
		return result;
	}

	@Override
	protected final void updateSelection(MenuItem2 pressedItem) {
		// In toggle mode only the pressed item flips. Otherwise pressedItem must be non-null when
		// any CheckableMenuItem exists, because its itemData is read before the null check.
		if (toggleSelect) {
			if (pressedItem == null) {
				return;
			}

			pressedItem.setSelected(!pressedItem.isSelected());
		} else {
			// checkable items of the pressed item's group follow it; other
			// items are deselected.
			int count = mComponents.size();
			for (int i = 0; i < count; ++i) {
				MenuItem2 item = mComponents.get(i);
				if (item instanceof CheckableMenuItem) {
					// Group titles are compared by reference. Each partner is set to the inverse
					// of the pressed item's current state, which is the state the pressed item
					// takes below.
					if (item.itemData.groupTitle == pressedItem.itemData.groupTitle) {
						if (item != pressedItem) {
							if (pressedItem.itemData.groupTitle != getContext()
									.getResources().getString(
											R.string.title_2nd_tier_csauto_2)) {
								item.setSelected(!pressedItem.isSelected());
							} else {
								// For that title the loop stops at the first partner, leaving
								// later items unchanged.
								break;
							}
						}
					}
				} else {
					item.setSelected(false);
				}
			}

			if (pressedItem != null) {
				if (pressedItem instanceof CheckableMenuItem) {
					pressedItem.setSelected(!pressedItem.isSelected());
				} else {
					pressedItem.setSelected(true);
				}
			}
		}
	}

	@Override
	public final boolean onTouchUp(MotionEvent event) {
		int x = (int) event.getX();
		int y = ((int) event.getY());
		// Resolves pressedComponent and pressedIndex for the lift position.
		findItemAt(y);
		if (pressedComponent != null) {

			// A touch-locked item is a group header; groupChildren must hold its index, or the
			// child loop fails.
			if (((StyledMenuItem) pressedComponent).isTouchLocked()) {
				boolean expandOrCollapse = ((StyledMenuItem) pressedComponent)
						.isExpanded();

				if (!expandOrCollapse) {
					expandedIndex = pressedIndex;
				} else {
					expandedIndex = -1;
				}

				for (int i = 0; i < groupChildren.get(pressedIndex).size(); i++) {
					MenuItem2 child = mComponents.get(groupChildren.get(
							pressedIndex).get(i));
					if (expandOrCollapse) {
						child.setVisibility(INVISIBLE);
					} else {
						child.setVisibility(VISIBLE);
					}
				}

				// Opening one group collapses all others; children of groups with a smaller itemId
				// count toward expandedOffset because they sat above the pressed header.
				for (Integer groupIndex : groupChildren.keySet()) {
					StyledMenuItem group = (StyledMenuItem) mComponents
							.get(groupIndex);

					if (pressedComponent != group) {
						ArrayList<Integer> list = groupChildren.get(groupIndex);

						if (group.isExpanded()) {

							for (int i = 0; i < list.size(); i++) {
								StyledMenuItem child = (StyledMenuItem) mComponents
										.get(list.get(i));
								child.setVisibility(INVISIBLE);
								if (group.itemId < pressedComponent.itemId) {
									expandedOffset += child
											.getMeasuredHeight();
								}
							}
						}

						group.setExpanded(false);
					}
				}
				this.requestLayout(); // force re-calculate layout
				((StyledMenuItem) pressedComponent)
						.setExpanded(!expandOrCollapse);
				// Scrolls the expanded header to the top. E.g. top 900, three collapsed 60 px
				// children above and scroll 200 give a scroll of 520.
				if (!expandOrCollapse) {
					((MenuFlingRunnable) scrollHelper)
							.smoothScrollTo(pressedComponent.mBounds.top
									- expandedOffset - mScrollY);
					expandedOffset = 0;
				}
			}

			// For an animating child, the header learns its position from pressedIndex - group -
			// 1, so children must directly follow their header: group 4 and child 6 give position
			// 1.
			if (((StyledMenuItem) pressedComponent).getSelectedIndex() != -1) {
				if (((StyledMenuItem) pressedComponent).isAnimating()) {
					((StyledMenuItem) pressedComponent).setHighlighted(true);
					int group = childToGroup.get(pressedIndex);

					ArrayList<Integer> list = groupChildren.get(group);
					for (int i = 0; i < list.size(); i++) {
						StyledMenuItem child = (StyledMenuItem) mComponents
								.get(list.get(i));

						if (child.isAnimating()) {
							((ExpandableItemView) mComponents.get(group)).setSelectedIndex2(pressedIndex - group - 1);
							
							if (child != pressedComponent) {
								child.setHighlighted(false);
							}
						}
					}
				}
			}
		}

		// only change selected state when ACTION_UP is still within the bounds
		// of this menu item.
		if (isPointInComponent(pressedComponent, x, y)) {
			updateSelection(pressedComponent);
		}

		if (pressedComponent != null && pressedComponent.isSeparator()) {
			((StyledMenuItem) pressedComponent).onRefresh();
		}

		if (menuEventListener != null) {
			if (pressedComponent != null) {
				menuEventListener.onControlAction(parentControl,
						pressedComponent, pressedIndex,
						pressedComponent.getItemId(),
						pressedComponent.getTag2());
			}
		}

		return true;
	}

	/**
	 * After this, groups must be registered again through addChildToGroup before any header is
	 * tapped.
	 */
	@Override
	public void onDispatch() {
		groupChildren.clear();
		childToGroup.clear();
	}


	/**
	 * Only a non-null component is unpressed and redrawn.
	 */
	protected final void releasePressed(MenuItem2 component) {
		if (component != null) {
			component.setPressed(false);
			invalidate();
		}
	}
	


	@Override
	public void onOrientationChange(int orientation) {
		// Resetting alpha makes the following draws fade the items back in.
		fadeAlpha = 0;

		// check if the requested angle is the same as the view's reported angle
		// re-apply style if necessary

		int angle = 0;
		// Tablets shift the angle by -90, and negatives wrap into 0..359, so orientation 0 becomes
		// 270.
		if (Utility.isTabletLayout(mActivity)) {
			angle = -90;
		}

		boolean ignoreStyleLoad = orientationAngle == orientation + angle;

		orientationAngle = orientation + angle;

		if (orientationAngle < 0) {
			orientationAngle += 360;
		}

		cornerRadius = (int) getContext().getResources().getDimension(
				R.dimen.asus_menu_background_corner_radius);

		// Styles are reloaded only when the computed angle differs from the stored one.
		if (!ignoreStyleLoad) {
			StyledMenuItem.onOrientationChange(orientation);
			IndicatorBar.loadStyle(getContext(), styledAttrs);
			SegmentedBar.loadStyle(getContext(), styledAttrs);
		}
	}

	/**
	 * Reloads styles regardless of angle, without touching the stored angle or the fade.
	 */
	public final void applyOrientation(int orientation) {
		StyledMenuItem.onOrientationChange(orientation);
		IndicatorBar.loadStyle(getContext(), styledAttrs);
		SegmentedBar.loadStyle(getContext(), styledAttrs);
	}
	
	/**
	 * Index 5 marks rows outside every tab section.
	 */
	private void selectDefaultTab() {
		tabListener.changeTabIndex(5);
	}
}
