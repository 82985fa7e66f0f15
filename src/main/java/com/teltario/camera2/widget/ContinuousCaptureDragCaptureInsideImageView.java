/*
 * Reports where the visible capture icon sits horizontally in its parent, using width ratios read
 * from resources. init loads the icon-to-canvas ratio and the pressed ratio. The visible width is
 * the full ratio normally and the smaller pressed ratio when the drawable state holds a drag
 * state; the left and right edges add the view's left and translation to that.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

public class ContinuousCaptureDragCaptureInsideImageView extends BaseImageView {
    private float iconWidthRatio = 1f;
    private float pressedRatio = 1f;

    public ContinuousCaptureDragCaptureInsideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the two drag states shrink the icon; idle and prepare-to-idle states keep the full
     * width.
     */
    private boolean isDragState(int state) {
        return state == R.attr.state_drag_started || state == R.attr.state_drag_released;
    }

    private float getVisualIconWidth() {
        float width;

        final int[] states = getDrawableState();
        // The state array is scanned from the end, and the first drag state found decides the
        // result.
        for (int state = states.length - 1; state >= 0; --state) {
            if (isDragState(states[state])) {
                width = getWidth() * getVisualSmallIconWidthToCanvasWidthRatio();
                return width;
            }
        }

        // Both ratios default to 1 until init, so before init the icon spans the whole view.
        width = getWidth() * iconWidthRatio;
        return width;
    }

    public float getVisualIconLeftInParent() {
        // Center minus half the visible width, moved by left and translation. Example: width 100,
        // ratio 0.6, left 200, translation 30 gives 50 - 30 + 200 + 30 = 250.
        return getWidth() / 2.0f - getVisualIconWidth() / 2.0f + getLeft() + getTranslationX();
    }

    public float getVisualIconRightInParent() {
        return getWidth() / 2.0f + getVisualIconWidth() / 2.0f + getLeft() + getTranslationX();
    }

    public float getVisualSmallIconWidthToCanvasWidthRatio() {
        return iconWidthRatio * pressedRatio;
    }

    public void init() {
        final Resources res = getContext().getResources();

        TypedValue iconWidthToCanvasWidthRatio = new TypedValue();
        // getFloat needs this resource to be stored as a float value.
        res.getValue(R.dimen.continuous_capture_drag_capture_inside_icon_visual_icon_width_to_canvas_width_ratio, iconWidthToCanvasWidthRatio, true);
        iconWidthRatio = iconWidthToCanvasWidthRatio.getFloat();

        TypedValue pressTypeValue = new TypedValue();
        res.getValue(R.dimen.capture_button_pressed_ratio, pressTypeValue, true);
        pressedRatio = pressTypeValue.getFloat();
    }
}
