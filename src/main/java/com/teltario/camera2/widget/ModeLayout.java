/*
 * Frame layout that sizes itself to the band from the uncovered rectangle's top to the mode bar's
 * top once a layout helper is set, and measures normally otherwise.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import camera.app.core.util.DebugLog;

public class ModeLayout extends BaseFrameLayout {
    private LayoutHelper layoutHelper = null;

    public ModeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Width follows the content rectangle; height is mode bar top minus uncovered top, e.g. 1500
     * minus 150 gives an exact 1350, matching the band MainCameraLayout lays it out in.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutHelper != null) {
            RectF contentRect = this.layoutHelper.getContentRect();
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) contentRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (this.layoutHelper.getModeBarRect().top - this.layoutHelper.getUncoveredRect().top), MeasureSpec.EXACTLY));
            return;
        }
        // Without a helper the parent's spec is used and the missing helper is logged on every
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.d("ModeLayout", "Layout helper needs to be set first.");
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
