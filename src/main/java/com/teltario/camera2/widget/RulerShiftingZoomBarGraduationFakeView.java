/*
 * A spacer whose measured width is half the zoom bar's width, which lets the end marks of the
 * ruler reach its centre. Its height is kept from the base measure.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.camera.core.util.Logger;

/**
 * To make the graduation view center on our UI zoom ratio label when zoom ratio is minimum/ maximum.
 */

public class RulerShiftingZoomBarGraduationFakeView extends GraduationBaseView {

    private LayoutHelper layoutHelper = null;

    public RulerShiftingZoomBarGraduationFakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a helper, the base measurement is kept and only a log is written.
        if (this.layoutHelper == null) {
            Logger.d("RulerShiftingZoomBarGraduationFakeView", "Layout helper needs to be set first.");
            return;
        }

        // For example, a zoom bar 1080 pixels wide gives a width of 540.
        float zoomBarWidth = this.layoutHelper.getZoomBarBounds().width();
        this.setMeasuredDimension((int) (zoomBarWidth / 2.0f), this.getMeasuredHeight());
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
