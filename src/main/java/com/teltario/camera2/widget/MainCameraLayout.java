/*
 * Top-level camera screen layout that stacks its widget layers into horizontal bands from a layout
 * helper and routes touches to a gesture handler. onMeasure reports every measured size and the
 * display rotation to a listener before measuring children. onLayout then places five child
 * layouts full width at vertical ranges taken from the helper's rectangles. Touches outside the
 * middle, top and mode bar areas may be intercepted and sent to the TouchHandler, and the mode
 * tab's lock state is passed to it through onChange.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import camera.app.core.device.display.DisplayUtil;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.modetab.ModeTabView;

public class MainCameraLayout extends BaseFrameLayout implements ModeTabView.LockStateListener {
    private LayoutHelper layoutHelper = null;
    private LayoutSizeListener layoutSizeListener = null;
    private TouchHandler touchHandler = null;
    private PreviewLayout previewWidgetLayout;
    private UncoveredPreviewWidgetLayout uncoveredPreviewLayout;
    private ModeLayout modeLayout;
    private MiddleWidgetLayout middleWidgetLayout;
    private MiscZoneLayout miscZoneLayout;

    public MainCameraLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Each call builds a new TouchHandler and replaces the previous one.
     */
    public void setTouchCallback(TouchHandler.TouchCallback touchCallback) {
        this.touchHandler = new TouchHandler(getContext(), touchCallback);
    }

    /**
     * Callback from the mode tab view; ignored until setTouchCallback has created a handler.
     */
    public void onChange(boolean locked) {
        if (this.touchHandler != null) {
            this.touchHandler.setLocked(locked);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.previewWidgetLayout = (PreviewLayout) findViewById(R.id.preview_widget_layout);
        this.uncoveredPreviewLayout = (UncoveredPreviewWidgetLayout) findViewById(R.id.uncovered_preview_widget_layout);
        this.modeLayout = (ModeLayout) findViewById(R.id.mode_layout);
        this.middleWidgetLayout = (MiddleWidgetLayout) findViewById(R.id.middle_widget_layout);
        this.miscZoneLayout = (MiscZoneLayout) findViewById(R.id.misc_zone_layout);
    }

    /**
     * Without both helper and handler nothing is intercepted, so children get all touches.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercept = false;
        if (this.layoutHelper == null || this.touchHandler == null) {
            return false;
        }
        RectF middleRect = this.layoutHelper.getMiddleRect();
        RectF topRect = this.layoutHelper.getTopRect();
        RectF modeBarRect = this.layoutHelper.getModeBarRect();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Touches inside the middle, top or mode bar rectangles always go to the children;
        // elsewhere the handler decides, e.g. on a gesture it recognises.
        if (!(middleRect.contains((float) x, (float) y) || topRect.contains((float) x, (float) y) || modeBarRect.contains((float) x, (float) y)) && this.touchHandler.shouldIntercept(motionEvent)) {
            intercept = true;
        }
        return intercept;
    }

    /**
     * Bands are vertical ranges: the preview and uncovered layers span their own rectangles, the
     * mode layer runs from the uncovered top to the mode bar top, the middle layer from the middle
     * bottom to the mode bar top, and the misc zone its own rectangle.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.layoutHelper != null) {
            RectF previewRect = this.layoutHelper.getPreviewRect();
            this.previewWidgetLayout.layout(getLeft(), (int) previewRect.top, getRight(), (int) previewRect.bottom);
            RectF uncoveredRect = this.layoutHelper.getUncoveredRect();
            this.uncoveredPreviewLayout.layout(getLeft(), (int) uncoveredRect.top, getRight(), (int) uncoveredRect.bottom);
            RectF modeBarRect = this.layoutHelper.getModeBarRect();
            // The mode and middle bands end at the mode bar top, matching the heights ModeLayout
            // and MiddleWidgetLayout measure themselves to.
            this.modeLayout.layout(getLeft(), (int) uncoveredRect.top, getRight(), (int) modeBarRect.top);
            RectF middleRect = this.layoutHelper.getMiddleRect();
            this.middleWidgetLayout.layout(getLeft(), (int) middleRect.bottom, getRight(), (int) modeBarRect.top);
            RectF miscZoneRect = this.layoutHelper.getMiscZoneRect();
            this.miscZoneLayout.layout(getLeft(), (int) miscZoneRect.top, getRight(), (int) miscZoneRect.bottom);
            return;
        }
        DebugLog.d("MainCameraLayout", "Layout helper needs to be set first.");
    }

    /**
     * The listener hears the size before the children are measured, so it can recompute helper
     * rectangles that the measure and layout of this pass then use.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutSizeListener != null) {
            this.layoutSizeListener.onLayoutSizeChanged(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), DisplayUtil.getDisplayRotation(getContext()));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The handler observes every touch that reaches this view, but the return value comes from the
     * default view handling.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.touchHandler != null) {
            this.touchHandler.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setLayoutSizeChangedListener(LayoutSizeListener layoutSizeListener) {
        this.layoutSizeListener = layoutSizeListener;
    }


    public interface LayoutSizeListener {
        void onLayoutSizeChanged(int width, int height, int rotation);
    }
}
