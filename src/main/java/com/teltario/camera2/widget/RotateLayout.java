/*
 * Rotates its first child by the current orientation (0, 90, 180 or 270) while keeping the child
 * inside this container's bounds. For 90 and 270, measuring and layout give the child swapped
 * width and height, so after rotation it fills the container. The child's pivot is its top-left
 * corner, and onMeasure sets a translation that moves the rotated child back into view.
 * ViewWrapper holds the child and passes orientation changes on to it when the child is itself an
 * OrientationListener.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RotateLayout extends RotatableBaseLayout implements OrientationListener {

    /**
     * Starts at -1. Only 0/90/180/270 match the measurement cases, so any other value measures
     * this layout as 0×0.
     */
    private int orientation;
    protected ViewWrapper rotatedView;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientation = -1;
    }

    /**
     * Returning false tells the framework not to delay pressed-state feedback for children of this
     * layout.
     */
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Wraps getChildAt(0), not the added view, so only the first child is ever rotated. Adding
     * more children re-wraps that same first child.
     */
    @Override public void onViewAdded(View view) {
        rotatedView = new ViewWrapper(getChildAt(0));
        rotatedView.setPivotX(0.0f);
        rotatedView.setPivotY(0.0f);
        super.onViewAdded(view);
    }

    /**
     * A repeated orientation returns early, so no layout pass is requested. The child is notified
     * before requestLayout so it can update before being measured again.
     */
    @Override public void onOrientationChanged(int newOrientation, boolean animate) {
        if (orientation != newOrientation) {
            orientation = newOrientation;
            rotatedView.onOrientationChanged(newOrientation, animate);
            requestLayout();
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        rotatedView = new ViewWrapper(getChildAt(0));
        rotatedView.setPivotX(0.0f);
        rotatedView.setPivotY(0.0f);
    }

    /**
     * Example at 90: the child is measured with swapped specs to 200×50, so this layout becomes
     * 50×200. Rotating by -90 about the top-left corner moves the child to y -200..0, and
     * translating Y by h (200) brings it back to 0..200. At 270 the child lands at x -w..0, hence
     * the X shift. At 180 both axes are negated, hence both shifts.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;

        // Portrait rotations measure the child with swapped specs
        switch (orientation) {
            case 0:
            case 180:
                measureChild(rotatedView.getView(), widthMeasureSpec, heightMeasureSpec);
                w = rotatedView.getMeasuredWidth();
                h = rotatedView.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(rotatedView.getView(), heightMeasureSpec, widthMeasureSpec);
                w = rotatedView.getMeasuredHeight();
                h = rotatedView.getMeasuredWidth();
                break;
        }

        setMeasuredDimension(w, h);
        switch (orientation) {
            case 0:
                rotatedView.setTranslationX(0.0f);
                rotatedView.setTranslationY(0.0f);
                break;
            case 90:
                rotatedView.setTranslationX(0.0f);
                rotatedView.setTranslationY(h);
                break;
            case 180:
                rotatedView.setTranslationX(w);
                rotatedView.setTranslationY(h);
                break;
            case 270:
                rotatedView.setTranslationX(w);
                rotatedView.setTranslationY(0.0f);
                break;
        }
        // The negative angle turns the child counter-clockwise by the orientation.
        rotatedView.setRotation(-orientation);
    }

    /**
     * Lays the child out at its unrotated size, swapped for 90/270 as in onMeasure. Rotation and
     * translation then map it onto this layout's w×h area.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;

        switch (orientation) {
            case 0:
            case 180:
                rotatedView.layout(0, 0, w, h);
                break;
            case 90:
            case 270:
                rotatedView.layout(0, 0, h, w);
                break;
        }
    }

    /**
     * A thin delegate: every call goes straight to the wrapped child view.
     */
    private class ViewWrapper implements OrientationListener {
        private View mView;

        public ViewWrapper(View view) {
            mView = view;
        }

        @Override public void onOrientationChanged(int newOrientation, boolean animate) {
            if (mView instanceof OrientationListener) {
                ((OrientationListener) mView).onOrientationChanged(newOrientation, animate);
            }
        }

        public int getMeasuredHeight() {
            return mView.getMeasuredHeight();
        }

        public int getMeasuredWidth() {
            return mView.getMeasuredWidth();
        }

        public View getView() {
            return mView;
        }

        public void layout(int left, int top, int right, int bottom) {
            mView.layout(left, top, right, bottom);
        }

        public void setPivotX(float pivot) {
            mView.setPivotX(pivot);
        }

        public void setPivotY(float pivot) {
            mView.setPivotY(pivot);
        }

        public void setRotation(float degree) {
            mView.setRotation(degree);
        }

        public void setTranslationX(float translate) {
            mView.setTranslationX(translate);
        }

        public void setTranslationY(float translate) {
            mView.setTranslationY(translate);
        }
    }
}
