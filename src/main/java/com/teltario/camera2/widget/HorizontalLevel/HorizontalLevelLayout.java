/*
 * Hosts an xy-axis level and a z-axis level and switches between them based on a sensor vector.
 * updateOrientation turns each vector into three axis angles and decides which level to reveal or
 * hide. It then publishes both reveal states to a shared status singleton and passes the angles
 * and the stored display rotation to each level. init must run before updateOrientation.
 * enableZAxis only has an effect when called after init, because init resets that flag.
 */
package com.teltario.camera2.widget.HorizontalLevel;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.util.HorizontalLevelStatus;
import app.camera.core.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseFrameLayout;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.OrientationListener;

public class HorizontalLevelLayout extends BaseFrameLayout implements OrientationListener {
    private BaseLineHorizontalLevel xyAxisLevel;
    private BaseCrossHorizontalLevel zAxisLevel;

    private LayoutHelper layoutHelper = null;
    private int displayRotation = 0;

    private boolean animate = true;

    private boolean zAxisEnabled = false;

    public HorizontalLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Update level layout from a three-axis sensor vector.
     * Each component is turned into its angle against the axis, in degrees.
     * @param values: sensor vector components [0], [1], [2]
     */
    public void updateOrientation(float[] values) {
        float yaw = values[0];
        float pitch = values[1];
        float roll = values[2];
        // Vector length; an all-zero vector makes every angle NaN.
        double z = ((float) Math.sqrt(yaw * yaw + pitch * pitch + roll * roll));
        // Each angle is acos(component / length) in degrees, for example (0, 0, 9.8) gives 90, 90,
        // 0.
        float[] gravities = {
                ((float) Math.toDegrees(Math.acos(yaw / z))),
                ((float) Math.toDegrees(Math.acos(pitch / z))),
                ((float) Math.toDegrees(Math.acos(roll / z)))
        };
        // The xy level wins when the z axis is disabled and the xy level is active, or when the z
        // axis is enabled and the z level is in range; otherwise an active z level wins.
        if ((!zAxisEnabled && xyAxisLevel.isActive(gravities)) || (zAxisEnabled && zAxisLevel.isInRange(gravities))) {
            zAxisLevel.hide();
            if (!xyAxisLevel.isRevealed()) {
                xyAxisLevel.reveal();
            }
        } else if (zAxisLevel.isActive(gravities)) {
            xyAxisLevel.hide();
            if (!zAxisLevel.isRevealed()) {
                zAxisLevel.reveal();
            }
        } else if (!zAxisEnabled
                && xyAxisLevel.isInRange(gravities)
                && zAxisLevel.isInRange(gravities)) {
            // Neither level is active but both are in range, so a revealed level only refreshes
            // its visibility, following whether this layout is visible.
            if (xyAxisLevel.isRevealed()) {
                xyAxisLevel.updateVisibility(getVisibility() == View.VISIBLE);
            }
            if (zAxisLevel.isRevealed()) {
                zAxisLevel.updateVisibility(getVisibility() == View.VISIBLE);
            }
        }
        // Both reveal states are published on every call, whichever branch ran.
        HorizontalLevelStatus.getInstance().setRevealed(xyAxisLevel.isRevealed(), zAxisLevel.isRevealed());
        xyAxisLevel.update(gravities, displayRotation, animate);
        zAxisLevel.update(gravities, displayRotation, animate);
    }

    @Override
    public void onRotationChanged(int deviceRotation, boolean animated) {
        // Negative rotations and values equal to the stored display rotation are ignored; a -1
        // from the conversion means no mapping, so the old rotation stays.
        if (deviceRotation >= 0 && deviceRotation != displayRotation) {
            int rotation = OrientationUtils.toDisplayRotation(deviceRotation);
            if (rotation != -1) {
                displayRotation = rotation;
                invalidate();
            }
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void init() {
        xyAxisLevel = findViewById(R.id.xy_axis_horizontal_level);
        xyAxisLevel.init();
        zAxisLevel = findViewById(R.id.z_axis_horizontal_level);
        zAxisLevel.init();
        // Resets the flag, so enableZAxis only holds when called after init.
        zAxisEnabled = false;
    }

    public void enableZAxis() {
        zAxisEnabled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.d("HorizontalLevelLayout", "Layout helper needs to be set first.");
        } else {
            RectF rect = layoutHelper.getVisibleRect();
            // With a square visible rect, the width spec is passed for both dimensions so the
            // children are measured square.
            if (rect.width() == rect.height()) {
                // In square mode, measure internal views using width.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void release() {
        // The null checks let release run before init.
        if (xyAxisLevel != null) {
            xyAxisLevel.hide();
        }
        if (zAxisLevel != null) {
            zAxisLevel.hide();
        }
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }
}
