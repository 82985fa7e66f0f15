/*
 * Frame layout that sizes itself to the band between the middle rectangle's bottom and the mode
 * bar's top once a layout helper is set, and measures normally otherwise.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import camera.app.core.util.DebugLog;

public class MiddleWidgetLayout extends BaseFrameLayout {
    private LayoutHelper layoutHelper = null;

    public MiddleWidgetLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Width follows the content rectangle; height is mode bar top minus middle bottom, e.g. 1500
     * minus 400 gives an exact 1100.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutHelper != null) {
            RectF contentRect = this.layoutHelper.getContentRect();
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) contentRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (this.layoutHelper.getModeBarRect().top - this.layoutHelper.getMiddleRect().bottom), MeasureSpec.EXACTLY));
            return;
        }
        // Without a helper the parent's measure spec is used and the missing helper is logged on
        // every pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.d("MiddleWidgetLayout", "Layout helper needs to be set first.");
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
