/*
 * Calls the layout's click listener with the view stored by SlideTouchListener, then posts
 * resetRunnable 65 ms later; does nothing if either is null.
 */
package com.teltario.camera.component;

final class SlideClickRunnable implements Runnable {
    final SlideRelativeLayout layout;

    SlideClickRunnable(SlideRelativeLayout slideRelativeLayout) {
        layout = slideRelativeLayout;
    }

    @Override
    public final void run() {
        if (layout.mOnClickListener != null && layout.mView != null) {
        	layout.mOnClickListener.onClick(layout.mView);
            layout.mHandler.postDelayed(layout.resetRunnable, 65L);
        }
    }
}
