/*
 * Rotating bubble tip: a rounded, stroked background with an arrow, drawn by a BubbleTipDrawable,
 * around content placed in an inner frame. Callers call show first, which builds the background
 * and installs the content. showAt then records the rectangle the arrow points at, sets the arrow
 * side, makes the tip visible and schedules a hide after 30 seconds. Each draw slides the arrow
 * along its edge toward that rectangle's centre. hide cancels the timer, removes the content, then
 * notifies and drops the listener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.camera.res.OptionButtonStyleable;
import app.camera.core.util.DebugLog;

import com.teltario.camera.R;

public class BubbleTipRotateLayout extends RotateLayout {
    private BaseFrameLayout innerLayout;

    private BubbleTipLayout customLayout;
    private Rect arrowAnchorRect = null;
    private int rotation = 0;

    public interface VisibilityListener {
        void onHide();
    }
    private BubbleTipRotateLayout.VisibilityListener visibilityListener;

    private int arrowGravity;
    private int arrowWidth;
    private int arrowHeight;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private int mBackgroundColor;
    private BubbleTipDrawable mBackgroundDrawable;

    private OnClickListener clickListener = new BubbleTipClickListener(this);
    private Runnable hideRunnable = new HideRunnable(this);

    public BubbleTipRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.
                obtainStyledAttributes(attrs, OptionButtonStyleable.BubbleTipRotateLayout);

        // Defaults when an attribute is unset: black fill, white 1-pixel stroke, a 40 by 30 pixel
        // arrow on the bottom, and 3-pixel corners.
        mBackgroundColor = typedArray.getColor(5, Color.BLACK);
        strokeColor = typedArray.getColor(3, Color.WHITE);
        strokeWidth = typedArray.getDimensionPixelSize(4, 1);
        arrowWidth = typedArray.getDimensionPixelSize(2, 40);
        arrowHeight = typedArray.getDimensionPixelSize(1, 30);
        arrowGravity = typedArray.getInteger(0, Gravity.BOTTOM);
        cornerRadius = typedArray.getDimensionPixelSize(6, 3);

        // Recycling returns the TypedArray for reuse; it must not be read after this.
        typedArray.recycle();
    }

    private void setArrowGravity(int arrowGravity) {
        this.arrowGravity = arrowGravity;
        // Requires show to have created the background drawable already.
        mBackgroundDrawable.setArrowGravity(this.arrowGravity);
    }

    private void removeCustomLayout() {
        if (customLayout != null) {
            // Clears the inner frame only when a content layout is installed.
            innerLayout.removeAllViews();
            customLayout = null;
        }
    }

    private void setBubbleTipVisibilityListener(BubbleTipRotateLayout.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void show(
            int orientation,
            BubbleTipLayout customLayout,
            BubbleTipRotateLayout.VisibilityListener listener) {
        // The rotation is recorded first; the content installed below gets its arrow updated later
        // in showAt.
        onOrientationChanged(orientation, false);
        // A new drawable is built on each show from the styled values and the current arrow side.
        mBackgroundDrawable = new BubbleTipDrawable(
                mBackgroundColor,
                strokeColor,
                strokeWidth,
                arrowWidth,
                arrowHeight,
                arrowGravity,
                cornerRadius);
        setBackground(mBackgroundDrawable);
        setCustomLayout(customLayout, listener);
    }

    public void showAt(Rect arrowPointedViewRectInCameraLayout, int arrowGravity) {
        if (arrowPointedViewRectInCameraLayout == null) {
            DebugLog.d("BubbleTipRotateLayout", "arrowPointedViewRectInCameraLayout is null");
            return;
        }

        // The rectangle is held by reference and read again on every draw.
        arrowAnchorRect = arrowPointedViewRectInCameraLayout;
        setArrowGravity(arrowGravity);

        if (customLayout != null) {
            // The content receives the rotation, the new arrow side and the arrow height before it
            // is shown.
            customLayout.updateArrow(rotation, this.arrowGravity, arrowHeight);
            customLayout.show();
        }

        setVisibility(View.VISIBLE);

        // Removing any pending hide first means repeated showAt calls restart the 30-second timer
        // instead of stacking several hides.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 30000);
    }

    @Override
    public void onOrientationChanged(int newRotation, boolean animation) {
        super.onOrientationChanged(newRotation, animation);
        // Kept so showAt can pass the current rotation to the content.
        rotation = newRotation;

        if (customLayout != null) {
            customLayout.updateArrow(rotation, arrowGravity, arrowHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (arrowAnchorRect != null) {
            // Example: the anchor spans x 100 to 200 and getViewCenterX returns 120 for this view,
            // so the arrow is offset by 150 - 120 = 30.
            if (arrowGravity == Gravity.TOP || arrowGravity == Gravity.BOTTOM) {
                int arrowCx = (arrowAnchorRect.left + arrowAnchorRect.right)/2 - LayoutHelper.getViewCenterX(this);
                mBackgroundDrawable.setArrowHorizontalOffset(arrowCx);
            }
            // START and END are compared exactly, so LEFT or RIGHT values move neither offset.
            if (arrowGravity == Gravity.START || arrowGravity == Gravity.END) {
                int arrowCy = (arrowAnchorRect.top + arrowAnchorRect.bottom)/2 - LayoutHelper.getViewCenterY(this);
                mBackgroundDrawable.setArrowVerticalOffset(arrowCy);
            }
        }

        // The offsets are set before super.draw so the background is painted with them.
        super.draw(canvas);
    }

    public Rect getBackgroundArrowAnchorRectInCameraLayout() {
        if (arrowAnchorRect != null) {
            return arrowAnchorRect;
        } else {
            // Before any showAt call, a new zero-size rectangle is returned rather than null.
            return new Rect(0, 0, 0, 0);
        }
    }

    public int getBackgroundArrowGravity() {
        return arrowGravity;
    }

    public BubbleTipLayout.BubbleTipLayoutId getCustomLayoutId() {
        if (customLayout != null) {
            return customLayout.getBubbleTipCustomLayoutId();
        } else {
            // UNDEFINED is returned whenever no content is installed, for example after hide.
            return BubbleTipLayout.BubbleTipLayoutId.UNDEFINED;
        }
    }

    public void hide() {
        // Cancels the pending auto-hide so it cannot run again after a manual hide.
        removeCallbacks(hideRunnable);

        setVisibility(View.GONE);
        removeCustomLayout();

        // The listener is called once, then cleared so a later hide does not notify it again.
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }

        setBubbleTipVisibilityListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        innerLayout = (BaseFrameLayout) findViewById(R.id.bubble_tip_inner_layout);
    }

    private void setCustomLayout(
            BubbleTipLayout customLayout,
            BubbleTipRotateLayout.VisibilityListener listener) {
        // Any previous content is removed first, so the inner frame holds at most one content
        // layout.
        removeCustomLayout();

        innerLayout.addView(customLayout);
        this.customLayout = customLayout;
        // Every content click goes to the single listener created with this layout.
        this.customLayout.setClickListener(clickListener);

        setBubbleTipVisibilityListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the tip.
        return true;
    }
}
