/*
 * Groups OptionButton children, routing their touches to a shared SlideTouchListener and passing
 * orientation changes down to them. After inflation each clickable OptionButton child gets that
 * listener, and a Handler made there lets resetRunnable be posted and later cancelled. The click
 * listener is only stored in a field rather than registered on the view.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SlideRelativeLayout extends BarRelativeLayout implements ControlView {

    View mView = null;
    Handler mHandler;
    protected OnClickListener mOnClickListener;

    public SlideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // cancelReset uses this handler, so it must not run before inflation completes.
        mHandler = new Handler();
        View button;
        for (int childIndex = 0, childCount = getChildCount(); childIndex < childCount; childIndex++) {
            button = getChildAt(childIndex);

            if (button != null && (button instanceof OptionButton)
                    && button.isClickable()) {
                button.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public void onDispatch() {}

    OnTouchListener touchListener = new SlideTouchListener(this);

    final Runnable resetRunnable = new SlideClickRunnable(this);

    public final void cancelReset() {
        // Drops any pending resetRunnable and forgets the tracked view.
        mHandler.removeCallbacks(resetRunnable);
        mView = null;
    }

    /**
     * Other name of cancelReset: stops a pending long press.
     */
    public final void onStopLongPressed() {
        cancelReset();
    }

    @Override
    public void onScreenSizeChange(int width, int height) {}

    @Override
    public void onOrientationChange(int orientation) {
        // rotation for child views
        View button;
        // Only OptionButton children receive the orientation change.
        for (int childIndex = 0, childCount = getChildCount(); childIndex < childCount; childIndex++) {
            button = getChildAt(childIndex);

            if (button != null && (button instanceof OptionButton)) {
                ((OptionButton) button).onOrientationChange(orientation);
            }
        }
    }

}
