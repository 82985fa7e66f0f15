/*
 * Root layout that places the camera preview at the rectangle computed by a layout helper.
 * onFinishInflate finds the preview child. setLayoutHelper must supply the helper before layout,
 * otherwise onLayout leaves the preview where the default frame layout put it and only logs.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class MainActivityLayout extends BaseFrameLayout {
    private PreviewLayout previewLayout;

    private LayoutHelper layoutHelper = null;

    public MainActivityLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.previewLayout = (PreviewLayout) findViewById(R.id.preview_layout);
    }

    /**
     * Runs the normal frame layout first, then overrides the preview child's bounds with the
     * helper's preview rectangle.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.layoutHelper != null) {
            RectF previewRect = this.layoutHelper.getPreviewRect();
            int width = (int) this.layoutHelper.getPreviewRect().width();
            int height = (int) this.layoutHelper.getPreviewRect().height();
            // Re-measuring is skipped for a zero width or height, but the child is still laid out
            // at the rectangle; e.g. a rect of (0, 200, 1080, 1640) is measured exactly 1080 by
            // 1440 and placed there.
            if (!(width == 0 || height == 0)) {
                this.previewLayout.measure(MeasureSpec.makeMeasureSpec((int) previewRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) previewRect.height(), MeasureSpec.EXACTLY));
            }
            this.previewLayout.layout((int) previewRect.left, (int) previewRect.top, (int) previewRect.right, (int) previewRect.bottom);
            return;
        }
        DebugLog.d("MainActivityLayout", "Layout helper needs to be set first.");
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }


}
