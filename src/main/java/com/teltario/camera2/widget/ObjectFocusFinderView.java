/*
 * Image view whose drawable state follows one of three focus states, each a fixed combination of
 * the state_default and state_lighter attributes. setState pushes the matching state set to the
 * image only when the state actually changes.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class ObjectFocusFinderView extends BaseImageView {

    /**
     * A negative attribute means "this state is off". Transparent has neither attribute, default
     * has only state_default and lighter has only state_lighter.
     */
    private final static int[] transparentStateSet = { -R.attr.state_default, -R.attr.state_lighter };
    private final static int[] defaultStateSet = { R.attr.state_default, -R.attr.state_lighter };
    private final static int[] lighterStateSet = { -R.attr.state_default, R.attr.state_lighter };

    public static enum FocusState {
        TRANSPARENT(transparentStateSet),
        DEFAULT(defaultStateSet),
        LIGHTER(lighterStateSet);
        private final int[] mStateArray;
        private FocusState(int[] stateSet) {
            mStateArray = stateSet;
        }
        public int[] getStateArray( ) {
            return mStateArray;
        }
    }

    /**
     * Starts as TRANSPARENT without applying its state set, so a first setState(TRANSPARENT)
     * changes nothing.
     */
    private FocusState mState = FocusState.TRANSPARENT;

    public void setState( FocusState state ) {
        if( mState != state ) {
            mState = state;
            setImageState(mState.getStateArray(), true);
        }
    }

    public ObjectFocusFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
