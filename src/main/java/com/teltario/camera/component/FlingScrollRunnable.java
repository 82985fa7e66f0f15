/*
 * Drives a fling on the grid menu one frame at a time. Each run advances the scroller, scrolls the
 * menu to the new Y and posts itself again until the scroller reports the end.
 */
package com.teltario.camera.component;

import android.widget.OverScroller;

final class FlingScrollRunnable implements Runnable {

    private int mLastY;
    private OverScroller scroller;
    GridMenuLayout menuLayout;
    FlingScrollRunnable() {

    }

    @Override
    public void run() {

        // Once the scroller has finished, the touch flag is cleared only while no finger is down,
        // so a held press keeps its touched drawing.
        if (scroller.isFinished()) {

            // scroller finished
            if (menuLayout.touching
                    && !menuLayout.pressedDown) {

                // reset touching state and redraw
                menuLayout.touching = false;
                menuLayout.postInvalidate();
            }
        } else {

            boolean keepRunning = scroller.computeScrollOffset();

            final int y = scroller.getCurrY();
            int diffY = mLastY - y;

            // Only a moved position scrolls the menu: with mLastY 200 and y 200, diffY is 0 and no
            // call is made.
            if (diffY != 0) {

                menuLayout.scrollToY(y, true);
                mLastY = y;
            }

            if (keepRunning) {

                // Keep on drawing next scroll
                menuLayout.post(this);
            }
        }
    }

    /**
     * Forcing the end makes the next queued run take the finished branch and stop reposting.
     */
    final void stopFling() {

        if (!scroller.isFinished()) {

            // force finishing scroller
            scroller.forceFinished(true);
        }
    }
}
