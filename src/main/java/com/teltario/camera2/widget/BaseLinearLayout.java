/*
 * Linear layout carrying a numbed flag that becomes part of its drawable state. setNumbed stores
 * the flag and refreshes. onCreateDrawableState adds state_numbed to the array while the flag is
 * on, so drawables that declare that state can change how they look.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltario.camera.R;

public class BaseLinearLayout extends LinearLayout implements Numbable {
    private static final int[] NUMBED_STATE_SET = { R.attr.state_numbed };
    private boolean numbed = false;

    public BaseLinearLayout(Context context) {
        super(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isNumbed() {
        return numbed;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra capacity of one holds the numbed attribute when it is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isNumbed()) {
            LinearLayout.mergeDrawableStates(drawableState, NUMBED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setNumbed(boolean numbed) {
        this.numbed = numbed;
        // Forces onCreateDrawableState to run again so the stored flag is reflected.
        refreshDrawableState();
    }
}
