/*
 * Icon view that reports a smaller visual size while its drawable state holds standby, dragging
 * phase 1 or locked; the scale comes from a dimension resource loaded in init.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

public class InstantVideoRecordDragCircleImageView extends BaseIconImageView {
    /**
     * Both stay 1.0 until init reads the ratio, so until then the reported size equals the full
     * view size; init gives both the same value.
     */
    private float smallRatioHeight = 1.0f;
    private float smallRatioWidth = 1.0f;

    public InstantVideoRecordDragCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getIconVisualHeight() {
        int[] states = getDrawableState();
        // A matching state counts wherever it sits in the array, and the loop returns on the first
        // match. Example: a height of 120 and a ratio of 0.5 report 60.
        for (int i = states.length - 1; i >= 0; i--) {
            if (isDragStateAttr(states[i])) {
                return ((float) getHeight()) * this.smallRatioHeight;
            }
        }
        return super.getIconVisualHeight();
    }

    @Override
    public float getIconVisualWidth() {
        int[] states = getDrawableState();
        for (int i = states.length - 1; i >= 0; i--) {
            if (isDragStateAttr(states[i])) {
                return ((float) getWidth()) * this.smallRatioWidth;
            }
        }
        return super.getIconVisualWidth();
    }

    public void init() {
        TypedValue ratio = new TypedValue();
        getContext().getResources().getValue(R.dimen.instant_video_record_drag_circle_small_ratio, ratio, true);
        this.smallRatioWidth = ratio.getFloat();
        this.smallRatioHeight = ratio.getFloat();
    }

    private boolean isDragStateAttr(int stateAttr) {
        return stateAttr == R.attr.state_standby || stateAttr == R.attr.state_dragging_phase_1 || stateAttr == R.attr.state_locked;
    }
}
