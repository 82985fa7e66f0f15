/*
 * Frame layout that adds a custom "numbed" drawable state. setNumbed stores the flag and asks for
 * the drawable state to be rebuilt. onCreateDrawableState then merges state_numbed in while the
 * flag is set, so state-list drawables and colors can style the view differently.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltario.camera.R;

public class BaseFrameLayout extends FrameLayout implements Numbable {
    /**
     * Single-entry state set merged into the drawable state while numbed.
     */
    private static final int[] NUMBED_STATE_SET = { R.attr.state_numbed };
    private boolean numbed = false;

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isNumbed() {
        return numbed;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the numbed state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isNumbed()) {
            FrameLayout.mergeDrawableStates(drawableState, NUMBED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setNumbed(boolean numbed) {
        this.numbed = numbed;
        // Without this the new flag would not appear until some other state change rebuilt the
        // drawable state.
        refreshDrawableState();
    }
}
