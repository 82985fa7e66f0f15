/*
 * Image view with the same numbed drawable state. Setting the flag triggers a drawable-state
 * refresh, and the refresh appends state_numbed whenever the flag is true, letting selectors react
 * to it.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltario.camera.R;

public class BaseImageView extends ImageView implements Numbable {
    private static final int[] NUMBED_STATE_SET = { R.attr.state_numbed };
    private boolean numbed = false;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseImageView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isNumbed() {
        return numbed;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking the parent for one spare slot leaves room for the merged numbed attribute.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isNumbed()) {
            ImageView.mergeDrawableStates(drawableState, NUMBED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setNumbed(boolean numbed) {
        this.numbed = numbed;
        // Refreshing here makes the background and image selectors pick up the flag at once.
        refreshDrawableState();
    }
}
