/*
 * Slider drawn as a thumb that moves along a 130-degree arc of radius 135 pixels around (centerX,
 * centerY). Index 0 sits at 245 degrees and the maximum index at 115 degrees, with angles counted
 * counterclockwise from the right and y pointing up. A touch sets the angle from the finger
 * position, clamps it to the arc and turns it into an index for the slider listener. setPosition
 * goes the other way, from an index to an angle.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class ZoomWheelSliderBar extends SliderBar {
    private static final double SWEEP_RADIANS = Math.toRadians(130.0d);

    private int centerX;
    private int centerY;
    protected double angle;

    @Override
    public final void setPosition(float touchX) {
        // Example with a maximum index of 10: index 5 gives 245 - 65 = 180 degrees, the leftmost
        // point of the arc.
        this.mIndex = positionToIndex(touchX);
        if (this.mIndex == 0) {
            // 115.0 is beyond the radian range, so this yields the 245 degree start angle
            this.angle = clampAngle(115.0d);
        } else {
            this.angle = Math.toRadians(245 - ((this.mIndex * 130) / getMaxIndex()));
        }
        postInvalidate();
    }

    private static double clampAngle(double angle) {
        if (angle > Math.toRadians(245.0d)) {
            return Math.toRadians(245.0d);
        }
        if (angle < Math.toRadians(115.0d)) {
            return Math.toRadians(115.0d);
        }
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rW;
        int rH;
        // Screen y grows downward, so the sine is subtracted; at 90 degrees the thumb sits 135
        // pixels straight above the centre.
        int fingerX = this.centerX + ((int) (135.0d * Math.cos(this.angle)));
        int fingerY = this.centerY - ((int) (135.0d * Math.sin(this.angle)));
        if (this.thumbDrawable != null) {
            // Action codes 0 and 2 are MotionEvent down and move, so the pressed look shows only
            // while a finger is on the wheel.
            if (this.mAction == 0 || this.mAction == 2) {
                if (this.pressedColorFilter != null) {
                    this.thumbDrawable.setColorFilter(this.pressedColorFilter);
                }
                if (this.pressedAlpha > 0) {
                    this.thumbDrawable.setAlpha(this.pressedAlpha);
                }
            } else {
                this.thumbDrawable.setColorFilter(null);
                this.thumbDrawable.setAlpha(255);
            }

            rW = this.thumbDrawable.getIntrinsicWidth() / 2;
            rH = this.thumbDrawable.getIntrinsicHeight() / 2;

            this.thumbDrawable.setBounds(fingerX - rW, fingerY - rH, fingerX + rW, fingerY + rH);

            this.thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled() || !onFilterTouchEventForSecurity(event) || !isEnabled()) {
            return false;
        }
        this.angle = Math.atan2(this.centerY - event.getY(), event.getX() - this.centerX);
        // atan2 returns -pi to pi, and adding 2 pi maps the angle to 0 to 2 pi before clamping.
        // Touches right of the centre fall outside the arc: 10 degrees clamps to 115 and 350
        // degrees clamps to 245.
        if (this.angle < 0.0d) {
            this.angle += 6.283185307179586d;
        }
        this.angle = clampAngle(this.angle);
        int action = event.getAction();
        switch (action) {
            case 0:
            case 2:
                this.mAction = action;
                // The index is the share of the arc covered from the start: 180 degrees with a
                // maximum of 10 gives 65 / 130 * 10 = 5. The thumb follows the raw angle, while
                // the index moves in whole steps.
                this.mIndex = clamp((int) (((Math.toRadians(245.0d) - this.angle) / SWEEP_RADIANS) * getMaxIndex()), 0, getMaxIndex());
                if (this.sliderListener != null) {
                    this.sliderListener.onSlide(this.sliderType, getId(), this.mIndex, indexToValue(this.mIndex));
                }
                invalidate();
                return true;
            // On up, the action resets to -1 to drop the pressed look. Other actions, such as
            // cancel, are not handled and return false.
            case 1:
                this.mAction = -1;
                this.isSliding = false;
                this.mIndex = clamp(this.mIndex, 0, getMaxIndex());
                if (this.sliderListener != null) {
                    this.sliderListener.onSlideEnd(this.sliderType, getId(), this.mIndex, indexToValue(this.mIndex));
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDispatch() {
        super.onDispatch();
    }

    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    protected ZoomWheelSliderBar() {
        super(null, null);
    }
}
