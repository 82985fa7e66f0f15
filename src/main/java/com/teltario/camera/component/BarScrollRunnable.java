/*
 * Drives the scrolling of a TurnableIntegerBar with an OverScroller, reposting itself on the bar
 * for each frame while the scroller still has movement left. flingTo and animateTo start the
 * scroller and post the runnable. run reads the current pixel position, splits it into the nearest
 * item index and a signed offset from that item, stores both on the bar and reports the new value
 * to the bar's listener. A run that finds the scroller already finished zeroes scrollOffset and
 * redraws. isScrolling and stopScroll report on the same scroller and end it early.
 */
package com.teltario.camera.component;

import android.widget.OverScroller;

final class BarScrollRunnable implements Runnable
{

    final TurnableIntegerBar bar;
    protected final OverScroller scroller;

    public BarScrollRunnable(TurnableIntegerBar turnableintegerbar, OverScroller overscroller)
    {
        bar = turnableintegerbar;
        scroller = overscroller;
    }

    /**
     * Both the minimum and the maximum Y are in pixels, from 0 to getMaxIndex() times mStepSize,
     * so a fling cannot go past the first or last item. X stays at 0.
     */
    final void flingTo(int velocityY)
    {
        // Range is in pixels, index times step size: index 3 with step 40 starts at 120.
        scroller.fling(0, (int)((float)bar.mIndex * bar.mStepSize), 0, velocityY, 0, 0, 0, (int)((float)bar.getMaxIndex() * bar.mStepSize));
        bar.post(this);
    }

    /**
     * Runs a fixed 500 ms scroll. For example, startY 120 and dy 40 with step 40 ends at 160,
     * which run maps to index 4 with offset 0.
     */
    public final void animateTo(int startY, int dy)
    {
        scroller.startScroll(0, startY, 0, dy, 500);
        bar.post(this);
    }

    @Override
    public final void run()
    {
        if (scroller.isFinished())
        {
            bar.scrollOffset = 0.0F;
            bar.postInvalidate();
        } else
        {
            boolean moreToScroll = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // With step size 40, currY 130 gives index 3 and offset 10. At 150 the rounded index is
            // 4, so offset 30 becomes -10, measured from item 4.
            int index = (int)((float)currY / bar.mStepSize);
            int roundedIndex = Math.round((float)currY / bar.mStepSize);
            bar.scrollOffset = (float)currY % bar.mStepSize;
            // The offset is measured again from the rounded item only when rounding moved the
            // index. The int cast drops any fraction of the offset.
            if (roundedIndex != index)
                if (bar.scrollOffset >= 0.0F)
                    bar.scrollOffset = (int)(bar.scrollOffset - bar.mStepSize);
                else
                    bar.scrollOffset = (int)(bar.scrollOffset + bar.mStepSize);
            // The listener below reads mIndex after this call and gets the slide value rounded up
            // with Math.ceil.
            bar.setCurrentIndex(roundedIndex);
            if (bar.mListener != null)
                bar.mListener.onMenuSliding(bar.mParent, bar.getId(), bar.mIndex, (float)Math.ceil(bar.getSlideValue(bar.mIndex)));
            // The runnable is posted again only while computeScrollOffset reports that the
            // animation is still running.
            if (moreToScroll)
                bar.post(this);
        }
    }

    final boolean isScrolling()
    {
        return !scroller.isFinished();
    }

    final void stopScroll()
    {
        if (!scroller.isFinished())
            scroller.forceFinished(true);
    }
}
