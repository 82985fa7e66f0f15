/*
 * A scrollable vertical menu of BarMenuItem entries that stacks items with uniform spacing,
 * scrolls them by drag or fling, and rotates each item's content to follow device orientation.
 * Construction reads styling and works out the base and starting rotation angles.
 * measureComponents totals the content height, which layoutComponents then uses to decide whether
 * scrolling is allowed and where each item sits. onOrientationChange sets a target angle and
 * timing, onDraw advances the current angle toward it frame by frame, and drawComponent passes
 * that angle to each item. A fling sets ignoreNextUp so that the release following it is not taken
 * as a click.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.Utility;

public class ListEffectMenuLayout extends ListMenuLayout {

	/**
	 * Stays -1 when the OptionButton attribute is absent; it is passed to BarMenuItem as its tint
	 * selection.
	 */
	protected int mStyleIndex = -1;
	protected boolean mRotationEnabled = true;
	protected int mBaseDegree = 90;
	/**
	 * -1 marks the angle as not yet set, so readAttributes fills it in only once; after that it
	 * holds the angle being drawn, kept within 0 to 359.
	 */
	protected int mCurrentDegree = -1;
	protected int mStartDegree = 0;
	/**
	 * -1 never equals a normalized angle, so the first onOrientationChange always starts an
	 * animation.
	 */
	protected int mTargetDegree = -1;
	/**
	 * True when the running animation moves toward increasing angles.
	 */
	protected boolean mRotateClockwise = false;
	protected long mAnimationStartTime = 0;
	protected long mAnimationEndTime = 0;
	
	protected float mItemSpacing = 0.0f;
	
	@Override
	public final void initGestureDetector() {
		// Flings are routed through EffectGestureListener so it can scale velocities and drive
		// scrollHelper.
		gestureDetector = new GestureDetector(getContext(), new EffectGestureListener(), null);
	}

	@Override
	protected final void readAttributes(Context context) {	
		
		// Style and tint reach BarMenuItem through static calls, before any item is drawn.
		BarMenuItem.loadStyle(context, styledAttrs);
		BarMenuItem.setTintColor(mStyleIndex);
				
		mItemSpacing = styledAttrs.getDimension(19, 36.0f);
		
		toggleSelect = styledAttrs.getBoolean(23, false);

		// Base offset added to every reported orientation: tablets use 0 or 180, phones 90 or 270,
		// with the larger value in reversed portrait.
		if(Utility.isTabletLayout((Activity)context))
			mBaseDegree = CameraAppController.isReversedPortrait() ? 180 : 0;
		else
			mBaseDegree = CameraAppController.isReversedPortrait() ? 270 : 90;
		
		// Starting angle, e.g. app orientation 90 in reversed portrait gives (90 + 180) % 360 =
		// 270, and on a phone a further 90 wraps it to 0.
		if( mCurrentDegree < 0 )
		{
			int orientation = CameraAppController.getAppOrientation();			
			mCurrentDegree = CameraAppController.isReversedPortrait() ? ((orientation + 180) % 360) : orientation;		
			
			if(!Utility.isTabletLayout((Activity)context))
				mCurrentDegree = (mCurrentDegree + 90) % 360;
		}
	}
	
	public ListEffectMenuLayout(Context context) {
		super(context);
		
		onInit();
	}
	
	public ListEffectMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// styledAttrs and mStyleIndex must both be set before readAttributes, which reads the
		// first and hands the second to BarMenuItem.
		styledAttrs = context.obtainStyledAttributes(attrs, ResourceStyleable.ListMenuLayout);
		TypedArray tArray = context.obtainStyledAttributes(attrs, ResourceStyleable.OptionButton);
			
		if(tArray != null)
		{
			mStyleIndex = tArray.getInteger(0, -1);
			tArray.recycle();
		}
		readAttributes(context);
		
		onInit();
	}
	
	public ListEffectMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Starts a fling of the list with the given velocity; the up event that ends it is dropped.
	 */
	private boolean flingToItemAt(float x, float y, float velocityX, float velocityY) {
		ignoreNextUp = true;
		// Stopping a running scroll first makes the new fling start from the current position
		// instead of overlapping the old motion.
		if (scrollHelper.isScrolling()) {
			scrollHelper.stopScrolling();
		}
		// mScrollY grows as content moves up, while an upward fling has a negative velocityY.
		scrollHelper.start(-(int) velocityY);
		return true;
	}

	private class EffectGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Raw velocities are scaled down, so a fling of -3000 px/s becomes -200, which
			// flingToItemAt turns into a start value of 200.
			velocityX /= 15;
			velocityY /= 15;
			// Without room to scroll the fling does nothing, but the release after it is still
			// dropped so a swipe is not read as a tap.
			if(canScroll)
				return flingToItemAt(e2.getX(), e2.getY(), velocityX, velocityY);
			else
			{
				ignoreNextUp = true;
				return false;
			}
		}
	}
		
	@Override
	protected final void measureComponents(int width, int height) {
		// Height is top padding and leading spacing, plus each item's height and trailing spacing,
		// plus bottom padding. Spacing 36 and two items of 100 give 36 + 136 + 136 + paddings.
		mScrollHeight = (int) mItemSpacing + getPaddingTop();
		
		int componentCount = mComponents.size();
        for(int i = 0; i<componentCount; i++) {
        	MenuItem2 component = mComponents.get(i);
        	
        	if(component != null) {
				component.measure(width, 0);
                
				mScrollHeight += component.getMeasuredHeight() + mItemSpacing;
			}
		}	
					
		mScrollHeight += getPaddingBottom();
	}
	
	@Override
	protected final void layoutComponents(int l, int t, int r, int b) {
		mBounds = null;

		// Check if the scroll height is higher than current height
		canScroll = mScrollHeight > b - t;

		// Layout starts below the same leading spacing that measureComponents counted, keeping
		// both totals in step.
		int top = (int) mItemSpacing + getPaddingTop();
		int left = (int) mItemSpacing + getPaddingLeft();

		int componentCount = mComponents.size();
		for (int i = 0; i < componentCount; i++) {
        	BarMenuItem component = (BarMenuItem) mComponents.get(i);
        	
            // Bounds reach past the item's own height by mItemSpacing, so the next item begins
            // right after the gap and the hit area includes it.
            int bottom = (int) (top + component.getMeasuredHeight() + mItemSpacing);
            component.mBounds.set(left, top, left + component.getMeasuredWidth(), bottom);
            top = bottom;
		}
		
		// Without a focus item the current offset is reapplied; with one, the list scrolls to show
		// the gap above it, e.g. top 272 and spacing 36 give 236, clamped at 0 for the first item.
		if(focusComponent == null)
		    scrollTo(mScrollY, true);
		else
		{
			int scrollY = (int) (focusComponent.mBounds.top - mItemSpacing);
			scrollTo( scrollY >= 0 ? scrollY : 0, true);
		}
        
        // The focus applies to a single layout pass only.
        focusComponent = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {		
		// Rotation runs at 270 degrees per second from mStartDegree; starting at 90 toward
		// decreasing angles, 111 ms in gives -111 * 270 / 1000 = -29 and an angle of 61. Once the
		// end time passes the angle snaps to the target, which stops further invalidation.
		if(mRotationEnabled && mCurrentDegree != mTargetDegree) {
			long nowTime = AnimationUtils.currentAnimationTimeMillis();
			if(nowTime < mAnimationEndTime) {
				int offset = (int) (nowTime - mAnimationStartTime);
				offset = (mRotateClockwise ? offset : -offset) * 270 / 1000;
				offset += mStartDegree;
				// Java's % keeps the sign, so negative results are shifted up by 360 to stay
				// within 0 to 359.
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
			if(component instanceof BarMenuItem)
			{
    			BarMenuItem layoutComponent = (BarMenuItem) component;
    			// Each item gets the current angle just before it draws, so all items turn
    			// together during the animation.
    			layoutComponent.onOrientationChange(mCurrentDegree);
    		}
		}
		
		// Scroll offsets are passed so items draw at their content position shifted by the scroll.
		component.draw2(canvas, mScrollX, mScrollY);
	}
	
	@Override
	protected final boolean handleTouch(MotionEvent event)
	{
		final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    final int action = event.getAction();

	    if(action == MotionEvent.ACTION_DOWN)
	    {
	    	// A down event presses the item under the finger and is forwarded to the listener.
	    	touching = true;
	        pressAtXY(x, y);
	    	if(menuEventListener!=null)
	    		menuEventListener.onMenuTouch(event);
	    }
	    if(action == MotionEvent.ACTION_UP)
	    {
	    	// The release that follows a fling clears the press and returns false without
	    	// clicking.
	    	if(ignoreNextUp){
                ignoreNextUp = false;
                touching = false;
                if(pressedComponent!=null)
                	setPressedComponent(null, -1);
                if(menuEventListener!=null)
                	menuEventListener.onMenuTouch(event);
                return false;
            }
	    	ignoreNextUp = false;
	    	
	        touching = false;
	        if(menuEventListener!=null)
	        {
	        	// A click fires only when the list cannot scroll, the release lands inside the
	        	// pressed item, and a listener is set.
	        	if(!canScroll && isPointInComponent(pressedComponent, x, y))
	        	{
	        		onComponentClick(x, y);
	        	}
	        	if(pressedComponent!=null)
					setPressedComponent(null, -1);
	        	menuEventListener.onMenuTouch(event);
	        }
	    }
	    // Cancel drops the press without clicking or notifying the listener.
	    if(action == MotionEvent.ACTION_CANCEL)
	    {
	    	touching = false;
	    	setPressedComponent(null, -1);
	    }
	        
	    return true;
	}
	
	@Override
	protected final boolean pressAtXY(int x, int y)
	{
    	// Touch points are converted to content coordinates so they can be compared with item
    	// bounds laid out from the top of the content.
    	int absoluteX = x + mScrollX;
    	int absoluteY = y + mScrollY;
    	
		// Only the visible range is searched; right and bottom edges are exclusive, so a point on
		// a shared edge hits the lower item.
		for(int i = firstVisible; i < endVisible; i++)
    	{
    		MenuItem2 component = mComponents.get(i);

    		//Check if hit the box of the i-th component
    		if(component.mBounds.right <= absoluteX || component.mBounds.bottom <= absoluteY
    				|| component.mBounds.left > absoluteX || component.mBounds.top > absoluteY)
    			continue;
    		
    		// A hit on a non-clickable item returns false and leaves the current press unchanged;
    		// a hit on a disabled item returns true but presses nothing.
    		if(!component.isClickable()) return false;
    		if(component.isEnabled()) 
    			setPressedComponent(component, i);
    		
    		return true;	
    	}
		// A miss clears any existing press.
		setPressedComponent(null, -1);
		return false;
	}

	@Override
	public void onOrientationChange(int orientation) {
		if(!mRotationEnabled || orientation < 0) return;

		orientation += mBaseDegree;
		// Target is the reported angle plus the base offset, normalized; e.g. 0 with base 90
		// targets 90.
		orientation = orientation >= 0 ? orientation % 360 : orientation % 360 + 360;

		if(orientation != mTargetDegree) {
			mTargetDegree = orientation;
			// The animation restarts from the angle currently drawn, so a change in the middle of
			// a turn continues without a jump.
			mStartDegree = mCurrentDegree;

			mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
			// Picks the shorter way round: from 90 to 0, -90 becomes 270, which is over 180 and
			// becomes -90, so the turn runs toward decreasing angles for 90 * 1000 / 270 = 333 ms.
			int delta = mTargetDegree - mCurrentDegree;
			delta = delta < 0 ? delta + 360 : delta;
			delta = delta > 180 ? delta - 360 : delta;
			mRotateClockwise = delta >= 0;
			mAnimationEndTime = mAnimationStartTime + Math.abs(delta) * 1000 / 270;

			invalidate();
		}
	}
	
	
}
