/*
 * Frame layout sized to the preview rectangle from a LayoutHelper. It places the action button row
 * a given offset above the bottom of that rectangle. Until setLayoutHelper is called, measuring
 * and layout fall back to plain frame layout behaviour and log a message. It consumes touches that
 * reach it and can switch its background between the bar color and transparent.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.camera.core.CameraAppController;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class BottomBarLayout extends BaseFrameLayout {
    private BottomBarActionButtonLayout actionButtonLayout;

    private CameraAppController cameraAppController;
    private LayoutHelper layoutHelper = null;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setBackgroundResource(R.color.bottom_bar_bg_color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.actionButtonLayout = (BottomBarActionButtonLayout) this.findViewById(R.id.bottom_bar_action_button_layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutHelper == null) {
            DebugLog.d("BottomBarLayout", "Layout helper needs to be set first.");
            return;
        }

        // Both the offset and the preview rectangle are read fresh from the helper on each layout
        // pass.
        int bottomOffset = layoutHelper.getBottomOffset();
        RectF previewRectF = layoutHelper.getPreviewRect();

        int heightTotal = actionButtonLayout.getHeight();
        int buttonHeightTotal = actionButtonLayout.getToggleFrontBackCameraButton().getHeight();
        int buttonHeight = actionButtonLayout.getAnchorButton().getHeight();
        if (buttonHeightTotal > buttonHeight) {   // lower the bar by half the height difference between toggle and anchor buttons
            // Example: offset 40, toggle height 60, anchor height 45: the 15-pixel difference
            // halves to 7.5 and rounds up to 8, giving offset 32.
            bottomOffset -= (int) Math.ceil(((float) (buttonHeightTotal - buttonHeight)) / 2f);
        }
        // The row keeps its left and right; its bottom sits bottomOffset above the preview height.
        // Example: preview height 1000, offset 32, row height 200 gives top 768 and bottom 968.
        actionButtonLayout.layout(actionButtonLayout.getLeft(), (int) previewRectF.height() - bottomOffset - heightTotal, actionButtonLayout.getRight(), (int) previewRectF.height() - bottomOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            DebugLog.d("BottomBarLayout", "Layout helper needs to be set first.");
            return;
        }

        RectF previewRectF = layoutHelper.getPreviewRect();
        // Both dimensions are forced to the preview rectangle's size, truncated to whole pixels,
        // whatever the parent offered.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int) previewRectF.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) previewRectF.height(), MeasureSpec.EXACTLY));
    }

    public void setCameraAppController(CameraAppController cameraAppController) {
        // Passing the same controller returns early, so the child is not updated again.
        if (cameraAppController == this.cameraAppController) {
            return;
        }
        this.cameraAppController = cameraAppController;
        this.actionButtonLayout.setCameraAppController(cameraAppController);
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void showBackground() {
        setBackgroundResource(R.color.bottom_bar_bg_color);
    }

    public void hideBackground() {
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes any touch that reaches this view, so it goes no further.
        return true;
    }

}
