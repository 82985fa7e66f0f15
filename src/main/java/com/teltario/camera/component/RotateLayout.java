package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ResourceStyleable;

/**
 * A FrameLayout that turns its content in steps of 90 degrees. The angle shown is the orientation
 * passed to onOrientationChange plus the display orientation (the display's own turn, 0 on a
 * portrait phone screen). At 90 and 270 degrees the layout measures with width and height
 * swapped, so the content fits the turned frame.
 */
public class RotateLayout extends FrameLayout implements ComponentCallback {

    // Attribute only_two_orientation: 180 is shown as 0 and 270 as 90, so text is never upside
    // down.
    private boolean mOnlyTwoOrientation = false;

    private int mBaseDegree = 0;
    private int mOrientation = 0;
    private int mDegree = 0;

    private Rect mOriginalMargins = null;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleable.RotateLayout);
        if (a != null) {
            mOnlyTwoOrientation = a.getBoolean(ResourceStyleable.RotateLayout_only_two_orientation, false);
            a.recycle();
        }
    }

    /**
     * The allowance of the device's natural orientation to a landscape screen's frame (90 on
     * portrait-default phones, 270 reversed; 0 or 180 on tablets), which callers add to the
     * orientation for their own frame (Toast's margins). A portrait screen stands at 90 in that
     * frame, so the display orientation is the allowance less the screen's own frame, as
     * ProgressControl works it out.
     */
    public void setDefaultRotationAllowance(int degree) {
        setDisplayOrientation(degree - (CameraAppController.isFlippedLandscape() ? 0 : 90));
    }

    public void setBaseRotation(int degree) {
        setDefaultRotationAllowance(degree);
    }

    public void setBaseOrientation(int degree) {
        setDefaultRotationAllowance(degree);
    }

    public void setInitialOrientation(int degree) {
        setDefaultRotationAllowance(degree);
    }

    /**
     * The display's own turn from the device's natural orientation, added to every orientation.
     * The last orientation is applied again with it.
     */
    public void setDisplayOrientation(int degree) {
        mBaseDegree = degree;
        applyDegree();
    }

    public void setDefaultOrientation(int degree) {
        setDefaultRotationAllowance(degree);
    }

    public void setRotationDegrees(int degree) {
        setDefaultRotationAllowance(degree);
    }

    /**
     * Shifts the layout from its margins as they were first seen, so repeated calls do not add
     * up. Like OptionButton.adjustMargins, left and top are subtracted (a position {x, y} is
     * passed as -x, -y), right and bottom are added.
     */
    public void setShiftMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            if (mOriginalMargins == null) {
                mOriginalMargins = new Rect(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
            }
            mp.leftMargin = mOriginalMargins.left - left;
            mp.topMargin = mOriginalMargins.top - top;
            mp.rightMargin = mOriginalMargins.right + right;
            mp.bottomMargin = mOriginalMargins.bottom + bottom;
            setLayoutParams(mp);
        }
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        setShiftMargin(left, top, right, bottom);
    }

    @Override
    public void onOrientationChange(int orientation) {
        // A negative orientation (unknown) keeps the current angle.
        if (orientation < 0) return;
        mOrientation = orientation;
        applyDegree();
    }

    @Override
    public void onDispatch() {
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    private void applyDegree() {
        int degree = (((mOrientation + mBaseDegree) % 360) + 360) % 360;
        // snap to the nearest right angle
        degree = ((degree + 45) / 90 * 90) % 360;
        if (mOnlyTwoOrientation && degree >= 180) degree -= 180;
        if (degree != mDegree) {
            mDegree = degree;
            requestLayout();
            invalidate();
        }
    }

    private boolean isSideways() {
        return mDegree == 90 || mDegree == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSideways()) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        // Children are laid out in the unturned frame, then the frame is turned about its
        // origin by -degree and moved back into the layout's bounds.
        if (isSideways()) {
            super.onLayout(changed, left, top, left + h, top + w);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        float tx = 0, ty = 0;
        switch (mDegree) {
            case 90: ty = h; break;
            case 180: tx = w; ty = h; break;
            case 270: tx = w; break;
            default: break;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setRotation(-mDegree);
            child.setTranslationX(tx);
            child.setTranslationY(ty);
        }
    }
}
