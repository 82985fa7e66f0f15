/*
 * A vertical menu of PictureItem entries that either stacks items at their measured heights with
 * spacing and scrolls when they overflow, or, when mFillHeight is set, splits the view height
 * evenly among them. Construction reads styling, the fill flag and the rotation angles.
 * measureComponents sets the content height, which layoutComponents compares with the view height
 * to set canScroll. For rotation, onOrientationChange sets a target, onDraw steps mCurrentDegree
 * toward it at 270 degrees per second, and drawComponent hands that angle to each PictureItem.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.Utility;

public class ListItemMenuLayout extends ListMenuLayout {

	protected int mItemSpacing = 0;
	protected int mStyleIndex = -1;
	
	// use in implements of Object Rotate
	private boolean mRotationEnabled = true;
	private int mBaseDegree = 90;
	/**
	 * -1 marks the angle as unset so readAttributes fills it in only once; the -1 in mTargetDegree
	 * makes the first orientation change always animate.
	 */
	private int mCurrentDegree = -1;
	private int mStartDegree = 0;
	private int mTargetDegree = -1;
	private boolean mRotateClockwise = false;
	private long mAnimationStartTime = 0;
	private long mAnimationEndTime = 0;

	/**
	 * When true, height comes from the view rather than from the items; onHiddenChanged sets it to
	 * the hidden state.
	 */
	protected boolean mFillHeight = false;

	@Override
	protected final void readAttributes(Context context) {

		PictureItem.loadStyle(context, styledAttrs);
		PictureItem.setPressedTint(mStyleIndex);
		
		// Default sizes are read as plain integers, while the spacing below is a dimension
		// truncated to whole pixels.
		defaultWidth = styledAttrs.getInteger(20, 0);
		defaultHeight = styledAttrs.getInteger(21, 0);		
		toggleSelect = styledAttrs.getBoolean(23, false);

		mItemSpacing = (int) styledAttrs.getDimension(26, 0);	

		// Base offset added to reported orientations: tablets use 0 or 180, phones 90 or 270, with
		// the larger value in reversed portrait.
		if(Utility.isTabletLayout((Activity)context))
			mBaseDegree = CameraAppController.isReversedPortrait() ? 180 : 0;
		else
			mBaseDegree = CameraAppController.isReversedPortrait() ? 270 : 90;

		// init recent degree
		if( mCurrentDegree < 0 )
		{
			int orientation = CameraAppController.getAppOrientation();			
			mCurrentDegree = CameraAppController.isReversedPortrait() ? ((orientation + 180) % 360) : orientation;		
			// e.g. orientation 90 in reversed portrait gives 270, and on a phone adding 90 wraps
			// it to 0.
			if(!Utility.isTabletLayout((Activity)context))
				mCurrentDegree = (mCurrentDegree + 90) % 360;
		}
	}

	@Override
	public final void onHiddenChanged(boolean hidden)
	{
		mFillHeight = hidden;
	}
	
	public ListItemMenuLayout(Context context) {
		super(context);

		onInit();
	}

	public ListItemMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		styledAttrs = context.obtainStyledAttributes(attrs, ResourceStyleable.ListMenuLayout);
		// The fill flag is read directly from the styled attributes, not in readAttributes.
		if(styledAttrs != null)
		{
			mFillHeight = styledAttrs.getBoolean(29, false);
		}
		
		TypedArray tArray = context.obtainStyledAttributes(attrs, ResourceStyleable.OptionButton);
		if(tArray != null)
		{
			mStyleIndex = tArray.getInteger(0, -1);
			tArray.recycle();
		}
		readAttributes(context);

		onInit();
	}

	public ListItemMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected final void measureComponents(int width, int height) {
		
		mScrollHeight = 0;
		// In fill mode the content height is the height offered by the parent, so the items are
		// not measured here.
		if(mFillHeight)
		{
			mScrollHeight = View.MeasureSpec.getSize(height);
		}
		else
		{		
			int componentCount = mComponents.size();
			for(int i = 0; i < componentCount; ++i)
			{
				MenuItem2 component = mComponents.get(i);

				if(component != null)
				{

					component.measure(width, 0);                       

					boolean iconOnly = false;
					if(component instanceof PictureItem)
						iconOnly = ((PictureItem) component).isIconOnly();

					// Spacing follows every item except the last and icon-only ones; three
					// 100-pixel items with spacing 10 give 100 + 10 + 100 + 10 + 100 = 320.
					mScrollHeight += component.getMeasuredHeight() + ((i < componentCount -1 && !iconOnly) ? mItemSpacing : 0);
				}
			}
		}		
	}

	@Override
	protected final void layoutComponents(int l, int t, int r, int b) {
		mBounds = null;

		// Check if the scroll height is higher than current height
		canScroll = mScrollHeight > b - t;


		int viewHeightPaddingRemove = (b - t);
		int viewWidthPaddingRemove =  (r - l);

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		
		int top = 0;
		int left = paddingLeft;

		int componentCount = mComponents.size();

		if(mFillHeight && componentCount > 0)
		{
			// Each item gets an equal integer share, and the last stretches to the bottom to
			// absorb the remainder: a height of 1000 over three items gives 0–333, 333–666 and
			// 666–1000.
			int itemHeight = viewHeightPaddingRemove / componentCount;
			top = 0;
			
			for(int i=0; i<componentCount; ++i)
			{
				MenuItem2 component = mComponents.get(i);

				boolean isLast=false;
				if(i == componentCount -1 )
					isLast = true;

				int bottom = top + itemHeight;
				// Items span from the left padding to the view width minus the right padding.
				component.mBounds.set(left, top, (viewWidthPaddingRemove-paddingRight), 
						(isLast ? viewHeightPaddingRemove : bottom));				
				top = bottom;
			}
		}
		else
		{
			for(int i = 0; i < componentCount; i++) 
			{
				MenuItem2 component = mComponents.get(i);

				// Stacking mirrors measureComponents, so the last bottom matches mScrollHeight.
				int bottom = top + component.getMeasuredHeight();
				component.mBounds.set(left, top, (viewWidthPaddingRemove-paddingRight), bottom);		
				boolean iconOnly = false;
				if(component instanceof PictureItem)
					iconOnly = ((PictureItem) component).isIconOnly();

				top = bottom + (i < componentCount - 1 && !iconOnly ? mItemSpacing : 0);
			}
		}

		// The current scroll offset is reapplied to the new layout.
		scrollTo(mScrollY, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// PictureItem style is set through static calls, so it is reapplied before every draw with
		// this layout's attributes and tint.
		PictureItem.loadStyle(getContext(), styledAttrs);
		PictureItem.setPressedTint(mStyleIndex);
		
		// Advances the angle at 270 degrees per second from mStartDegree, wrapped into 0 to 359,
		// and snaps to the target once the end time passes.
		if(mRotationEnabled && mCurrentDegree != mTargetDegree) {
			long nowTime = AnimationUtils.currentAnimationTimeMillis();
			if(nowTime < mAnimationEndTime) {
				int offset = (int) (nowTime - mAnimationStartTime);
				offset = (mRotateClockwise ? offset : -offset) * 270 / 1000;
				offset += mStartDegree;
				offset = offset >= 0 ? offset % 360 : offset % 360 + 360;

				mCurrentDegree = offset;
				invalidate();
			} else {
				mCurrentDegree = mTargetDegree;
			}
		}		

		super.onDraw(canvas);
	}
	
	@Override
	protected final void drawComponent(MenuItem2 component, Canvas canvas) {
		if( mRotationEnabled )
		{
			if(component instanceof PictureItem)
			{
				PictureItem layoutComponent = (PictureItem) component;
				// Each item gets the current angle just before it draws, so all items turn
				// together.
				layoutComponent.onOrientationChange(mCurrentDegree);
			}
		}

		component.draw2(canvas, mScrollX, mScrollY);
	}

	@Override
	public void onOrientationChange(int orientation) {
		// Orientation changes are ignored when rotation is off or the reported value is negative.
		if(!mRotationEnabled || orientation < 0) return;

		orientation += mBaseDegree;
		orientation = orientation >= 0 ? orientation % 360 : orientation % 360 + 360;

		if(orientation != mTargetDegree) {
			mTargetDegree = orientation;
			mStartDegree = mCurrentDegree;

			mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
			// Picks the shorter way round: from 350 to 10, -340 becomes 20, so the turn runs
			// toward increasing angles for 20 * 1000 / 270 = 74 ms.
			int delta = mTargetDegree - mCurrentDegree;
			delta = delta < 0 ? delta + 360 : delta;
			delta = delta > 180 ? delta - 360 : delta;
			mRotateClockwise = delta >= 0;
			mAnimationEndTime = mAnimationStartTime + Math.abs(delta) * 1000 / 270;

			invalidate();
		}
	}
}
