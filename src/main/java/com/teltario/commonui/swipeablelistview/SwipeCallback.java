package com.teltario.commonui.swipeablelistview;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a SwipeHelper asks of the view it works for: the child under a touch, the view to move for
 * that child, and a way to keep the parent from taking the gesture.
 */
public interface SwipeCallback {
    View getTouchedChild(MotionEvent event);

    View getTargetView(View view);

    void disallowIntercept();
}
