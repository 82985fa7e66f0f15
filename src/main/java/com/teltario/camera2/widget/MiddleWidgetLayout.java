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
     * Forced to exactly the content width, and to the gap between the middle rect's bottom and the
     * mode bar's top. This is the band MainCameraLayout lays it into.
     */
    protected void onMeasure(int i, int i2) {
        if (this.layoutHelper != null) {
            RectF contentRect = this.layoutHelper.getContentRect();
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) contentRect.width(), 1073741824), MeasureSpec.makeMeasureSpec((int) (this.layoutHelper.getModeBarRect().top - this.layoutHelper.getMiddleRect().bottom), 1073741824));
            return;
        }
        super.onMeasure(i, i2);
        DebugLog.d("MiddleWidgetLayout", "Layout helper needs to be set first.");
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
