/*
 * Lays out menu items in a single vertical column and turns picture items to follow the device
 * orientation. readAttributes loads the item style, sizes and spacing, and picks a base rotation
 * for tablet or phone layout. measureComponents totals the column height, and layoutComponents
 * gives each item its bounds using the same spacing rule. onOrientationChange sets a target angle
 * and its timing, and onDraw steps the current angle toward it, passing the angle to each picture
 * item as it is drawn.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

@Deprecated
public class ListPictureMenuLayout extends ListMenuLayout {

	protected int itemSpacing;
	protected int itemStyleIndex;
	private boolean rotatingClockwise;
	private boolean rotationEnabled;
	private int	baseRotation;
	private int	mCurrentDegree;
	private boolean mCurrentDegreeSet;
	private int	mTargetDegree;
	private int mStartDegree;
	private long mAnimationEndTime;
	private long mAnimationStartTime;

	@Override 
	protected final void readAttributes(Context context) {
		PictureItem.loadStyle(context, styledAttrs);
		PictureItem.setPressedTint(itemStyleIndex);
		// styleable attribute indices of the menu layout
		defaultWidth = styledAttrs.getInteger(20, 0);
		defaultHeight = styledAttrs.getInteger(21, 0);
		toggleSelect = styledAttrs.getBoolean(23, false);
		itemSpacing = (int)styledAttrs.getDimension(26, 0);
		
		if (Utility.isTabletLayout((Activity)context)) {
			// Phone layouts sit a quarter turn away from tablet layouts, and reversed portrait
			// adds half a turn to either.
			baseRotation = CameraAppController.isReversedPortrait() ? 180 : 0;
		} else {
			baseRotation = CameraAppController.isReversedPortrait() ? 270 : 90;
		}

		// The initial angle is derived only once, so an angle already
		// set is kept.
		if (!mCurrentDegreeSet) {
			mCurrentDegreeSet = true;
			// Example: app orientation 0, not reversed, in a phone layout gives 0 and then 90.
			int degree = CameraAppController.getAppOrientation();
			if (CameraAppController.isReversedPortrait()) {
				degree = (degree + 180) % 360;
			}
			mCurrentDegree = degree;
			if (!Utility.isTabletLayout((Activity)context)) {
				mCurrentDegree = (mCurrentDegree + 90) % 360;
			}
		}
	}
	
	@Override
	protected final void measureComponents(int widthMeasureSpec, int heightMeasureSpec) {

		mScrollHeight = 0;
		int size = mComponents.size();
		
		for (int i=0; i<size; i++) {
			MenuItem2 item = mComponents.get(i);
			if (item != null) {
				item.measure(widthMeasureSpec, 0);
				boolean noSpacing = false;
				if (item instanceof PictureItem) {
					PictureItem pI = (PictureItem)item;
					noSpacing = pI.isIconOnly();
				}
				// Spacing follows every item except the last and any icon-only picture item, so
				// icon-only items sit flush against the next item.
				mScrollHeight += item.getMeasuredHeight() + (i < size-1 && !noSpacing ? itemSpacing : 0);
			}
		}
	}

	@Override
	protected final void layoutComponents(int l, int t, int r, int b) {

		mBounds = null;
		// Scrolling is enabled only when the measured column is taller than the space it is given.
		canScroll = mScrollHeight > b - t;

		int width = r - l;
		int bottom = 0;
		int size = mComponents.size();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		
		for (int i=0; i<size; i++) {
			MenuItem2 item = mComponents.get(i);
			bottom += item.getMeasuredHeight();
			// Items are stacked from y 0 downward; the scroll offsets are applied when each item
			// draws.
			item.mBounds.set(paddingLeft, bottom - item.getMeasuredHeight(), 
					         width - paddingRight, bottom);
			boolean noSpacing = false;
			if (item instanceof PictureItem) {
				PictureItem pI = (PictureItem)item;
				noSpacing = pI.isIconOnly();
			}
			bottom += (i < size-1 && !noSpacing ? itemSpacing : 0);
		}
		scrollTo(mScrollY, true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (rotationEnabled && mCurrentDegree != mTargetDegree) {
        	long now = AnimationUtils.currentAnimationTimeMillis();
        	if (now < mAnimationEndTime) {
        		int elapsed = (int) (now - mAnimationStartTime);        		
				// The angle moves 270 degrees per second from the start angle. For example, start
				// 90, counter-clockwise, 150 ms elapsed gives 90 - 40 = 50. The next line wraps
				// negative values, so -10 becomes 350.
				mCurrentDegree = mStartDegree + ((rotatingClockwise ? elapsed : -elapsed) * 270 / 1000);
				mCurrentDegree = mCurrentDegree >= 0 ? mCurrentDegree % 360 : (mCurrentDegree % 360) + 360;
				// Requests another frame until the end time passes, at which point the angle snaps
				// to the target.
				invalidate();
        	} else {
        		mCurrentDegree = mTargetDegree;
        	}
        }
		super.onDraw(canvas);
	}
	
	@Override
	protected final void drawComponent(MenuItem2 item, Canvas canvas) {
		if (rotationEnabled && item instanceof PictureItem) {
			((PictureItem)item).onOrientationChange(mCurrentDegree);
		}
		item.draw2(canvas, mScrollX, mScrollY);
	}

	@Override
	public void onOrientationChange(int degree) {

		if (rotationEnabled && degree >= 0) {
			int newTarget = degree;
			newTarget = baseRotation + newTarget;
			newTarget = newTarget >= 0 ? newTarget % 360 : (newTarget % 360) + 360;
	        
			if (newTarget != mTargetDegree) {
	        	mTargetDegree = newTarget;
	        	mStartDegree = mCurrentDegree;
	        	mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
	        	// Takes the shorter way round. Current 90 and target 0 give -90, then 270, then
	        	// -90, so the turn is counter-clockwise and lasts 90 * 1000 / 270 = 333 ms.
	        	int diff = mTargetDegree - mCurrentDegree;
            	diff = diff < 0 ? diff + 360 : diff;
	        	diff = diff > 180 ? diff - 360 : diff;
	        	rotatingClockwise = diff >= 0;
	        	mAnimationEndTime = mAnimationStartTime + (Math.abs(diff) * 1000 / 270);
	        	invalidate();
	        }
        }
	}

	protected ListPictureMenuLayout() {
		super(null);
	}

}
