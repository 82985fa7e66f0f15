/*
 * A slider row made of a cap on the left, a track with tick marks beneath it and a thumb; index 0
 * means the cap, and 1 to maxIndex+1 mean tick positions along the track. draw2 lays the pieces
 * out and stores the track bounds, cap bounds and tick spacing that the touch methods need, so it
 * must run before onPositionChanged, getPriority or onRefresh. onPositionChanged records the touch
 * x, getPriority turns it into an index, and onRefresh does the same and also snaps the thumb to
 * that index. The track, thumb and cap drawables are static and shared by all sliders, and
 * onDispatch releases them.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/*
 * Menu Item
 */
public final class SliderItem extends StyledMenuItem
{
    /**
     * Shared drawables; each draw sets their bounds and alpha before drawing them, so sliders can
     * share them.
     */
    protected static Drawable trackDrawable = null;
    protected static Drawable[] tickDrawables = null;
    protected static Drawable thumbDrawable = null; 
    protected static Drawable leftCapDrawable = null;
    protected static Drawable rightCapDrawable = null;
    private Rect trackRect;
    private Rect leftCapRect;
    /**
     * Pixel spacing between tick positions along the track's inner span, set in draw2.
     */
    private float length;
    protected int index = 0;
    private int maxIndex = 0;
    /**
     * Touch or thumb x; -1 marks the cap.
     */
    private int mValue = 0;
    private boolean firstLayout = false;
    private boolean touchValid = false;
    private int mHeight = 0;
    private int tickGap = 0;
    private int[][] tickValues = null;
    private Drawable[] mTickDrawables = null;
    /**
     * Extra pixels of touch slack at both ends of the track.
     */
    private int touchTolerance = extraSpacingA;
    
    public final void setIndex(int idx)
    {
        index = idx;
    }
    
    @Override
    public final void onPositionChanged(int x, int y) {
        // If x falls in both the track's inner span, widened by touchTolerance, and the cap zone,
        // the track wins.
        if ( (x >= (trackRect.left + extraSpacingA - touchTolerance)) &&
                (x <= (trackRect.right - extraSpacingA + touchTolerance))  ) {
            mValue = x;
            touchValid = true;
        } else if ((x >= 0) && (leftCapRect != null) && (x <= leftCapRect.right)) {
            mValue = -1;
            index = 0;
            touchValid = true;
        } else touchValid = false;
    }
    
    @Override
    public final int getPriority()
    {
        // Also updates index as a side effect; when the last touch was invalid, the stored index
        // is returned unchanged.
        if (touchValid) {
            if (mValue > 0) {
                // Picks the nearest tick to the touch: with track left 100, extraSpacingA 10,
                // length 50 and maxIndex 4, x 180 gives round(70/50) + 1 = 2.
                index = Math.round((mValue - trackRect.left - extraSpacingA)/length) + 1;
                // Touches up to half a spacing past the first tick snap to index 1; in the example
                // that is x from 110 - touchTolerance to 135.
                if ( mValue >= (trackRect.left         + extraSpacingA - touchTolerance) &&
                     mValue <= (trackRect.left         + extraSpacingA + length/2.0) )
                    index = 1;
                
                // Touches within half a spacing of the last tick, or up to touchTolerance beyond
                // it, snap to maxIndex+1; in the example that is x from 285 to 310 +
                // touchTolerance.
                if ( mValue >= (trackRect.left         + extraSpacingA + length * (maxIndex - 0.5)) &&
                     mValue <= (trackRect.left         + extraSpacingA + length *  maxIndex + touchTolerance) )
                    index = maxIndex + 1;
            } else index = 0;
        }
        return index;
    }
    
    @Override
    public final void onRefresh()
    {
        if (touchValid) {
            if (mValue > 0) {
                index = Math.round((mValue - trackRect.left - extraSpacingA)/length) + 1;
                if ( mValue >= (trackRect.left         + extraSpacingA - touchTolerance) &&
                     mValue <= (trackRect.left         + extraSpacingA + length/2.0) )
                    index = 1;
                
                if ( mValue >= (trackRect.left         + extraSpacingA + length * (maxIndex - 0.5)) &&
                     mValue <= (trackRect.left         + extraSpacingA + length *  maxIndex + touchTolerance) )
                    index = maxIndex + 1;
                
                // Moves the thumb's left edge so its centre sits on the chosen tick: index 2 in
                // the example with a thumb 20 wide gives 100 + 50 + 10 - 10 = 150.
                mValue = trackRect.left + (int)(length * (index-1)) + extraSpacingA - thumbDrawable.getIntrinsicWidth()/2;
            } else {
                index = 0;
                mValue = -1;
            }
            setIndex(index);
        }
    }
    public SliderItem(View view, ItemData model, int index, int[][] tickValues)
    {
        super(view, model);
        mHeight = (int)view.getContext().getResources().getDimension(2131361969);
        tickGap = (int)view.getContext().getResources().getDimension(2131361970);
        setScrollable(true);
        this.index = index;
        // Rows 1 onward are drawn as ticks and row 0 never is, so the track has tickValues.length
        // - 1 positions, indices 1 to maxIndex+1.
        this.maxIndex = tickValues.length - 2;
        this.firstLayout = true;
        this.tickValues = tickValues;
        setIndex(index);
        Context context = view.getContext();
        int[][] mValuesA = this.tickValues;
        tickDrawables = new Drawable[mValuesA.length];
        for (int i = 0; i < tickDrawables.length; i++) {
            // A zero resource id leaves that tick null, and draw2 skips it.
            if (mValuesA[i][0] != 0) tickDrawables[i] = context.getResources().getDrawable(mValuesA[i][0]);
        }
        // Each new slider replaces the static array, so this instance keeps its own reference.
        mTickDrawables = tickDrawables;
        // The shared drawables are loaded again when any one of them is missing, as after
        // onDispatch.
        if (trackDrawable == null || thumbDrawable == null || leftCapDrawable == null || rightCapDrawable == null) {
            trackDrawable = context.getResources().getDrawable(2130837906);
            thumbDrawable = context.getResources().getDrawable(2130837593);
            leftCapDrawable = context.getResources().getDrawable(2130837953);
            rightCapDrawable = context.getResources().getDrawable(2130837954);
        }
        setSelectedIndex(model.paddingX);
    }

    @Override
    public final boolean isSeparator()
    {
        return true;
    }

    @Override
    public final int getMeasuredHeight() {
        // A positive height from resources takes precedence over the measured height.
        return (mHeight > 0? mHeight : measuredHeight);
    }
    
    public static void onDispatch() {
        SliderItem.trackDrawable = null;
        SliderItem.thumbDrawable = null;
        SliderItem.leftCapDrawable = null;
        SliderItem.rightCapDrawable = null;
        SliderItem.tickDrawables = null;
    }

    @Override
    public final void draw2(Canvas canvas, int deltaX, int deltaY)
    {
        if (getVisibility() != View.VISIBLE) return;
        final Drawable[] tickDrawables = mTickDrawables;
        if (getSelectedIndex() > 0)
            drawPressedBackground(deltaY, canvas);
        else
            drawNormalBackground(deltaY, canvas);
        final int width  = mBounds.right - mBounds.left;
        final int height = mBounds.bottom - mBounds.top;
        final int x = deltaX + leftInset;
        final int y = mBounds.top  - deltaY;
        int iconAlpha = 0xff;
        if (!isEnabled())
        {
            // A disabled slider draws at half alpha, 127, and maxAlpha can lower it further.
            iconAlpha *= 0.5f;
        }
        iconAlpha = (maxAlpha < iconAlpha ? maxAlpha : iconAlpha);
        
        Drawable currentDrawable;
        if (index == 0) {
            currentDrawable = leftCapDrawable;
            if (currentDrawable == null) return;
        } else {
            currentDrawable = rightCapDrawable;
            if (currentDrawable == null) return;
        }
        
        // Centres the track, the tick gap and the tick row together vertically: height 100, track
        // 20, gap 4 and ticks 10 give an offset of (100-34)/2 = 33.
        int y1 = y + (height - trackDrawable.getIntrinsicHeight() - tickGap - (tickDrawables[1] != null ? tickDrawables[1].getIntrinsicHeight() : 0))/2;
        
        // The track is right-aligned against rightInset, while the cap starts at the left inset.
        int x1 = mBounds.right - trackDrawable.getIntrinsicWidth() - rightInset;
        int x2 = x + currentDrawable.getIntrinsicWidth();
        currentDrawable.setAlpha(iconAlpha);
        currentDrawable.setBounds(x2 - currentDrawable.getIntrinsicWidth(), y1, x2, y1 + currentDrawable.getIntrinsicHeight());
        currentDrawable.draw(canvas);
        
        if (trackDrawable == null) return;
        trackDrawable.setAlpha(iconAlpha);
        trackDrawable.setBounds(x1, y1, x1 + trackDrawable.getIntrinsicWidth(), y1 + trackDrawable.getIntrinsicHeight());
        trackDrawable.draw(canvas);
        
        int y2 = y1 + trackDrawable.getIntrinsicHeight() + tickGap;
        
        Drawable tickDrawable = tickDrawables[1];
        // Ticks are spaced so the last one ends flush with the track's right edge: track 200,
        // ticks 8 wide and maxIndex 4 give ticks 48 px apart.
        int tickGap = (trackDrawable.getBounds().width() - (tickDrawable != null ? tickDrawable.getIntrinsicWidth() : 0))/maxIndex;
        for (int i = 1; i < tickDrawables.length; i++) {
            int tx = x1 + (i - 1) * tickGap;
            tickDrawable = tickDrawables[i];
            if (tickDrawable == null) continue;
            tickDrawable.setAlpha(iconAlpha);
            tickDrawable.setBounds(tx, y2, tx + tickDrawable.getIntrinsicWidth(), y2 + tickDrawable.getIntrinsicHeight());
            tickDrawable.draw(canvas);
        }
        // Stored for the touch methods; leftCapRect holds the bounds of whichever cap was drawn.
        trackRect = trackDrawable.getBounds();
        leftCapRect = currentDrawable.getBounds();
        // The inner span is divided into maxIndex steps: track 200 with both spacings 10 gives
        // 180/4 = 45.
        length = (float)(trackRect.right - trackRect.left - extraSpacingA - extraSpacingB) / maxIndex;
    
        if(index > 0)
        {
    		final Drawable thumbD = thumbDrawable;
        	// The thumb x comes from the index; on later draws it is kept between the positions
        	// that centre the thumb on the ends of the inner span.
        	mValue = trackRect.left + (int)(length * (index-1)) + extraSpacingA - thumbDrawable.getIntrinsicWidth()/2;
        	if (thumbD == null)
        		return;
            int thumbX;
            if (firstLayout) {
                thumbX = trackRect.left + extraSpacingA - thumbD.getIntrinsicWidth()/2 + (int)((index-1) * length);
                firstLayout = false;
                mValue = thumbX;
            } else {
                int xRight_tmp = trackRect.right - extraSpacingB - thumbD.getIntrinsicWidth()/2;
                int xLeft_tmp = trackRect.left + extraSpacingA - thumbD.getIntrinsicWidth()/2;
                if (mValue > xRight_tmp) mValue = xRight_tmp;
                else if (mValue < xLeft_tmp) mValue = xLeft_tmp;
                thumbX = mValue;
            }
    		thumbD.setAlpha(iconAlpha);
    		thumbD.setBounds(thumbX, y1, thumbX + thumbD.getIntrinsicWidth(), y1 + thumbD.getIntrinsicHeight());
    		thumbD.draw(canvas);
        }
    }
}
