/*
 * Sizes a middle widget from LayoutHelper rectangles: once a helper is set, the width comes from
 * the middle widget rect and the height is the gap between the top and bottom areas, both forced
 * exact.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.camera.core.util.Logger;

public class ExpandedMiddleWidgetLayout extends BaseFrameLayout {

    private LayoutHelper layoutHelper = null;

    public ExpandedMiddleWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutHelper layoutHelper = this.layoutHelper;

        // Before a helper is set the parent's specs are used unchanged.
        if(layoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.d("ExpandedMiddleWidgetLayout", "Layout helper needs to be set first.");
        } else {
            // Fill the vertical space between the top and the bottom area
            RectF ltRect = layoutHelper.getMiddleWidgetRect();
            RectF ptRect = this.layoutHelper.getTopAreaRect();
            RectF qtRect = this.layoutHelper.getBottomAreaRect();
            int width = (int) ltRect.width();
            // Example: top area bottom at 200 and bottom area top at 1500 give a height of 1300.
            int height = (int)(qtRect.top - ptRect.bottom);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does not request a new layout; the helper is used from the next measure pass.
     */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
