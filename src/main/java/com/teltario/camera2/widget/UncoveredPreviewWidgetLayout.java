/*
 * Sizes this frame layout to exactly the preview rectangle from a LayoutHelper, using the parent's
 * measure specs unchanged until a helper is set and its rectangle has nonzero width and height.
 * setLayoutHelper must be called before a measure pass for the exact sizing to take effect;
 * setting it does not itself request a new layout.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import base.core.app.util.DebugLog;

public class UncoveredPreviewWidgetLayout extends BaseFrameLayout {
    private static final String TAG = "UncoveredPreviewLayout";

    private LayoutHelper layoutHelper = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (this.layoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d(TAG, "Layout helper needs to be set first.");
        } else {
            int width = (int) layoutHelper.getPreviewRect().width();
            // Height is read only when width is nonzero, so a zero width forces both values to
            // zero and the check below takes the fallback path.
            int height = width != 0 ? (int) layoutHelper.getPreviewRect().height() : 0;

            // An empty rectangle means the preview size is not known yet, so the layout measures
            // normally rather than collapsing to zero.
            if (width == 0 || height == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                DebugLog.d(TAG, "Uncovered preview layout configuration is not ready.");
                return;
            }

            RectF previewArea = layoutHelper.getPreviewRect();
            // The float sizes are truncated to whole pixels, e.g. a width of 1079.6 becomes 1079,
            // and passed as EXACTLY so the children are measured against the preview size alone.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) previewArea.width(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) previewArea.height(), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    // ============================================================
    // Constructor
    // ============================================================

    public UncoveredPreviewWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
