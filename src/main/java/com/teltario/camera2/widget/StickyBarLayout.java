/*
 * Re-places the camera screen's fixed bars after the normal relative layout pass. The top bar,
 * bottom bar and mode bar move to rectangles supplied by a LayoutHelper. The capture layout is
 * pinned a set margin above the bottom edge. An optional bubble tip is placed beside its arrow
 * anchor and pushed back inside this view. The bar references come from onFinishInflate, so
 * setCameraAppController must not run before inflation ends, and setLayoutHelper must run before a
 * layout pass for any repositioning to happen.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import camera.app.core.CameraAppController;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class StickyBarLayout extends BaseRelativeLayout {
    private CameraAppController cameraAppController;
    private LayoutHelper layoutHelper;
    private TopBarLayout topBarLayout;
    private BottomBarLayout bottomBarLayout;
    private CaptureLayout captureLayout;
    private ModeBarLayout modeBarLayout;
    /**
     * Set by the two-argument addView and cleared by removeView; null means onLayout has no bubble
     * to place.
     */
    private BubbleTipRotateLayout bubbleTipRotateLayout;

    public StickyBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bubbleTipRotateLayout = null;
        this.layoutHelper = null;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // A later bubble tip added this way replaces the earlier reference, so only the last one
        // is positioned.
        if (child instanceof BubbleTipRotateLayout) {
            this.bubbleTipRotateLayout = (BubbleTipRotateLayout) child;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.topBarLayout = (TopBarLayout) findViewById(R.id.top_bar_layout);
        this.bottomBarLayout = (BottomBarLayout) findViewById(R.id.bottom_bar_layout);
        this.captureLayout = (CaptureLayout) findViewById(R.id.capture_layout);
        this.modeBarLayout = (ModeBarLayout) findViewById(R.id.mode_bar_layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a helper the children keep the positions from the relative layout pass; the
        // problem is only logged.
        if (this.layoutHelper == null) {
            DebugLog.d("StickBarLayout", "Layout helper needs to be set first.");
        } else {
            RectF rectTop = this.layoutHelper.getTopBarRect();
            this.topBarLayout.layout((int) rectTop.left, (int) rectTop.top, (int) rectTop.right, (int) rectTop.bottom);
            RectF rectBottom = this.layoutHelper.getBottomBarRect();
            this.bottomBarLayout.layout((int) rectBottom.left, (int) rectBottom.top, (int) rectBottom.right, (int) rectBottom.bottom);
            // Only the capture layout's vertical position changes; it keeps its left, right and
            // height. With view height 1920, margin 200 and capture height 300, it spans 1420 to
            // 1720.
            int captureLayoutBottomMargin = this.layoutHelper.getCaptureLayoutBottomMargin();
            this.captureLayout.layout(this.captureLayout.getLeft(), (getHeight() - captureLayoutBottomMargin) - this.captureLayout.getHeight(), this.captureLayout.getRight(), getHeight() - captureLayoutBottomMargin);
            RectF rectMode = this.layoutHelper.getModeBarRect();
            this.modeBarLayout.layout((int) rectMode.left, (int) rectMode.top, (int) rectMode.right, (int) rectMode.bottom);
            if (this.bubbleTipRotateLayout != null) {
                // Width and height come from the pass just made, so the bubble is moved, not
                // resized, except by the clamping below.
                int gravity = this.bubbleTipRotateLayout.getBackgroundArrowGravity();
                Rect arrowAnchorRect = this.bubbleTipRotateLayout.getBackgroundArrowAnchorRectInCameraLayout();
                int bubbleTipWidth = this.bubbleTipRotateLayout.getWidth();
                int bubbleTipHeight = this.bubbleTipRotateLayout.getHeight();
                int bubbleTipLeft = 0;
                int bubbleTipTop = 0;
                int bubbleTipRight = 0;
                int bubbleTipBottom = 0;
                // Case 48 puts the bubble under the anchor and BOTTOM puts it above; both keep the
                // current horizontal span. START and END put it right or left of the anchor,
                // centred on the anchor's midpoint. Any other gravity leaves all four edges at 0.
                switch (gravity) {
                    case 48:
                        bubbleTipLeft = this.bubbleTipRotateLayout.getLeft();
                        bubbleTipRight = this.bubbleTipRotateLayout.getRight();
                        bubbleTipTop = arrowAnchorRect.bottom;
                        bubbleTipBottom = bubbleTipTop + bubbleTipHeight;
                        break;
                    case Gravity.START /*8388611*/:
                        bubbleTipLeft = arrowAnchorRect.right;
                        bubbleTipRight = bubbleTipLeft + bubbleTipWidth;
                        // Centring example: anchor top 100 and bottom 200 with bubble height 60
                        // gives top 150 - 30 = 120 and bottom 180.
                        bubbleTipTop = ((arrowAnchorRect.top + arrowAnchorRect.bottom) / 2) - (bubbleTipHeight / 2);
                        bubbleTipBottom = bubbleTipTop + bubbleTipHeight;
                        break;
                    case Gravity.END /*8388613*/:
                        bubbleTipRight = arrowAnchorRect.left;
                        bubbleTipLeft = bubbleTipRight - bubbleTipWidth;
                        bubbleTipTop = ((arrowAnchorRect.top + arrowAnchorRect.bottom) / 2) - (bubbleTipHeight / 2);
                        bubbleTipBottom = bubbleTipTop + bubbleTipHeight;
                        break;
                    case Gravity.BOTTOM /*80*/:
                        bubbleTipLeft = this.bubbleTipRotateLayout.getLeft();
                        bubbleTipRight = this.bubbleTipRotateLayout.getRight();
                        bubbleTipBottom = arrowAnchorRect.top;
                        bubbleTipTop = bubbleTipBottom - bubbleTipHeight;
                        break;
                }
                int parentWidth = getWidth();
                int parentHeight = getHeight();
                // A bubble wider than the parent is squeezed to the full width; otherwise it is
                // shifted back inside without resizing. Width 300 at left -40 becomes 0 to 300.
                // With parent width 1080 and right 1100, it becomes 780 to 1080.
                if (bubbleTipWidth > parentWidth) {
                    bubbleTipLeft = 0;
                    bubbleTipRight = parentWidth;
                } else if (bubbleTipLeft < 0) {
                    bubbleTipLeft = 0;
                    bubbleTipRight = bubbleTipWidth + 0;
                } else if (bubbleTipRight > parentWidth) {
                    bubbleTipLeft = parentWidth - bubbleTipWidth;
                    bubbleTipRight = parentWidth;
                }
                // The same clamping is applied vertically against the parent height.
                if (bubbleTipHeight > parentHeight) {
                    bubbleTipTop = 0;
                    bubbleTipBottom = parentHeight;
                } else if (bubbleTipTop < 0) {
                    bubbleTipTop = 0;
                    bubbleTipBottom = bubbleTipHeight + 0;
                } else if (bubbleTipBottom > parentHeight) {
                    bubbleTipTop = parentHeight - bubbleTipHeight;
                    bubbleTipBottom = parentHeight;
                }
                this.bubbleTipRotateLayout.layout(bubbleTipLeft, bubbleTipTop, bubbleTipRight, bubbleTipBottom);
            }
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Clears the reference only when the tracked bubble tip is removed.
        if (view instanceof BubbleTipRotateLayout && view == this.bubbleTipRotateLayout) {
            this.bubbleTipRotateLayout = null;
        }
    }

    /**
     * A new controller goes to the four bars only when it differs from the current one; the bubble
     * tip never receives it.
     */
    public void setCameraAppController(CameraAppController controller) {
        if (controller != this.cameraAppController) {
            this.cameraAppController = controller;
            this.topBarLayout.setCameraAppController(controller);
            this.bottomBarLayout.setCameraAppController(controller);
            this.captureLayout.setCameraAppController(controller);
            this.modeBarLayout.setCameraAppController(controller);
        }
    }

    /**
     * Read on every onLayout, so a new helper takes effect on the next layout pass; this setter
     * does not request one.
     */
    public void setLayoutHelper(LayoutHelper helper) {
        this.layoutHelper = helper;
    }
}
