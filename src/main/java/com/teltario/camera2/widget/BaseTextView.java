/*
 * Text view whose drawable state includes state_numbed while its numbed flag is set. setNumbed
 * stores the flag and refreshes, so color and background selectors can react to it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltario.camera.R;

public class BaseTextView extends TextView implements Numbable {
    private static final int[] NUMBED_STATE_SET = { R.attr.state_numbed };
    private boolean numbed = false;

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseTextView(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isNumbed() {
        return numbed;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Space for the one numbed attribute is reserved before merging.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isNumbed()) {
            TextView.mergeDrawableStates(drawableState, NUMBED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setNumbed(boolean numbed) {
        this.numbed = numbed;
        // Refreshing rebuilds the drawable state so text colors follow the flag right away.
        refreshDrawableState();
    }
}
