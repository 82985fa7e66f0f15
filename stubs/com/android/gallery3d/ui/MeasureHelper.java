// Stand-in for the gallery3d GL library's MeasureHelper (measures a GLView from a preferred content size).
package com.android.gallery3d.ui;

import android.view.View.MeasureSpec;

public class MeasureHelper {
    private static MeasureHelper sInstance;

    private GLView mComponent;
    private int mPreferredWidth;
    private int mPreferredHeight;

    private MeasureHelper(GLView component) {
        mComponent = component;
    }

    public static MeasureHelper getInstance(GLView component) {
        if (sInstance == null) {
            sInstance = new MeasureHelper(component);
        } else {
            sInstance.mComponent = component;
        }
        return sInstance;
    }

    public MeasureHelper setPreferredContentSize(int width, int height) {
        mPreferredWidth = width;
        mPreferredHeight = height;
        return this;
    }

    public void measure(int widthSpec, int heightSpec) {
        // Unlike the library's helper, this adds no view paddings to the preferred size, so
        // AT_MOST and unspecified specs give the bare content size.
        mComponent.setMeasuredSize(getLength(widthSpec, mPreferredWidth), getLength(heightSpec, mPreferredHeight));
    }

    private static int getLength(int measureSpec, int prefered) {
        int specLength = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY: return specLength;
            case MeasureSpec.AT_MOST: return Math.min(prefered, specLength);
            default: return prefered;
        }
    }
}
