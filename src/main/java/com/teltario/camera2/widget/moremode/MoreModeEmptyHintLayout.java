/*
 * Rotates the empty-hint view against the given orientation, swapping 90 and 270 and using 0 and
 * 180 as they are.
 */
package com.teltario.camera2.widget.moremode;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.OrientationListener;

public class MoreModeEmptyHintLayout extends BaseLinearLayout implements OrientationListener {

    public MoreModeEmptyHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // This first rotation is always replaced by one of the branches below.
        setRotation(orientation);
        if (orientation == 90) {
            setRotation(270);
        } else if (orientation == 270) {
            setRotation(90);
        } else {
            setRotation(orientation);
        }
    }

}
