/*
 * For a layout with a click listener, records the touched view. On down it schedules resetRunnable
 * for 300 ms later; on up or cancel it removes that callback and forgets the view.
 */
package com.teltario.camera.component;

import android.view.MotionEvent;
import android.view.View;

final class SlideTouchListener implements View.OnTouchListener {
    final SlideRelativeLayout layout;

    SlideTouchListener(SlideRelativeLayout slideRelativeLayout) {
        layout = slideRelativeLayout;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (layout.mOnClickListener != null) {
            layout.mView = v;
            int action = event.getAction();
            // 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
            if (action == 0) {
            	layout.mHandler.postDelayed(layout.resetRunnable, 300L);
            } else if (action == 1 || action == 3) {
            	layout.mHandler.removeCallbacks(layout.resetRunnable);
                layout.mView = null;
            }
        }
        // Returning false lets the view's other touch handling run too.
        return false;
    }
}
