/*
 * Animates vertical scrolling of a SettingListMenuLayout with an OverScroller. start flings from
 * the layout's mScrollY, and smoothScrollTo scrolls by a delta over 500 ms. run posts itself on
 * the layout each frame and moves the layout with scrollTo(y, true) until the scroller finishes.
 */
package com.teltario.camera.component;

import android.widget.OverScroller;

final class MenuFlingRunnable extends ScrollFlingRunnable {
    final SettingListMenuLayout layout2;

    public MenuFlingRunnable(SettingListMenuLayout menuLayout, OverScroller scroller2) {
        super(menuLayout, scroller2);
        layout2 = menuLayout;
    }

    @Override
    public final void onDispatch() {
        stopScrolling();
    }

    @Override
    final void start(int velocityY) {
        // The fling is clamped to 0 through mScrollHeight minus the view height; e.g. 1200 px of
        // content in an 800 px view allows 0 to 400.
        scroller.fling(0, layout2.mScrollY, 0, velocityY, 0, 0, 0, layout2.mScrollHeight - layout2.getHeight());
        mLastY = layout2.mScrollY;
        layout2.post(this);
    }

    public final void smoothScrollTo(int deltaY) {
        scroller.startScroll(0, layout2.mScrollY, 0, deltaY, 500);
        mLastY = layout2.mScrollY;
        layout2.post(this);
    }

    @Override
    public final void run() {
        if (!scroller.isFinished()) {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = mLastY - y;
            if (delta != 0) {
                layout2.scrollTo(y, true);
                mLastY = y;
            }
            if (more) {
                layout2.post(this);
            }
        } else if (layout2.touching && !layout2.isTouchDown) {
            // Once the scroller has finished with the finger up, the touching flag is cleared and
            // the layout redrawn.
            layout2.touching = false;
            layout2.postInvalidate();
        }
    }

    @Override
    final boolean isScrolling() {
        return !scroller.isFinished();
    }

    @Override
    final void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }
}
