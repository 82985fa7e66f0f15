/*
 * Relative layout with a numbed flag. Changing the flag refreshes the drawable state, and while it
 * is set state_numbed is merged into that state, so selector resources can draw a distinct look
 * for it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teltario.camera.R;

public class BaseRelativeLayout extends RelativeLayout implements Numbable {
    private static final int[] NUMBED_STATE_SET = { R.attr.state_numbed };
    private boolean numbed = false;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isNumbed() {
        return numbed;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than requested is allocated so the numbed state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isNumbed()) {
            RelativeLayout.mergeDrawableStates(drawableState, NUMBED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setNumbed(boolean numbed) {
        this.numbed = numbed;
        // The refresh is what makes the stored flag visible to drawables.
        refreshDrawableState();
    }
}
