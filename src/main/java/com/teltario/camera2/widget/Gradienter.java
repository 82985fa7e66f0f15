/*
 * Draws a spirit-level indicator. A line rotates smoothly toward the device orientation, shows a
 * match line when it sits exactly on a right angle, and a circle shifts vertically with the tilt
 * angle. setDeviceOrientation and setTiltAngle only store targets and invalidate; onDraw moves
 * displayAngle one step toward the target each frame, invalidating until the two are equal.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class Gradienter extends BaseView implements OrientationListener {
    private float tiltAngle;
    private boolean initialized = false;
    private int zCircleRadius = 0;
    private int displayAngle = 0;
    private int targetAngle = 0;
    private int iconWidth = 0;
    private int iconHeight = 0;

    private Drawable mainIcon = null;
    private Drawable matchLine = null;
    private Drawable rotateLine = null;
    private final TextPaint textPaint = new TextPaint();
    private final int highlightColor;

    public Gradienter(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setAntiAlias(true);

        highlightColor = context.getResources().getColor(R.color.camera_app_color, context.getTheme());

        rotateLine = getResources().getDrawable(R.drawable.ic_gradienter_rotate_line, context.getTheme());
        matchLine = getResources().getDrawable(R.drawable.ic_gradienter_match_line, context.getTheme());
        mainIcon = getResources().getDrawable(R.drawable.ic_gradienter_main, context.getTheme());
        iconHeight = mainIcon.getIntrinsicHeight();
        iconWidth = mainIcon.getIntrinsicWidth();
        zCircleRadius = context.getResources().getDimensionPixelSize(R.dimen.gradienter_z_circle_radius);
    }

    /**
     * postInvalidate allows the call from a thread other than the UI thread.
     */
    public void setTiltAngle(float angle) {
        if (angle == tiltAngle) {
            return;
        }
        tiltAngle = angle;
        postInvalidate();
    }

    /**
     * Moves displayAngle 1 degree per frame when under 45 degrees from the target, otherwise 2,
     * crossing 0/360 when that is shorter. Example: display 10, target 350 gives diff 20 and steps
     * 9, 8, … 0, 359, … 350. Display 0, target 90 steps up by 2.
     */
    private void rotateTowards(int target) {
        if (displayAngle != target) {
            int diff = 0;
            if (target > 270 && displayAngle < 90) {
                diff = (360 - target + displayAngle);
            } else if (displayAngle > 270 && target < 90) {
                diff = (360 - displayAngle + target);
            } else {
                diff = Math.abs(displayAngle - target);
            }
            if (Math.abs(displayAngle - target) > 0) {
                if (target - displayAngle > 0) {
                    if (target > 180) {
                        if (displayAngle < 90) {
                            if (diff < 45) {
                                displayAngle -= 1;
                            } else {
                                displayAngle -= 2;
                            }
                            if (displayAngle < 0) {
                                displayAngle += 360;
                            }
                        } else {
                            if (diff >= 45) {
                                displayAngle += 2;
                            } else {
                                displayAngle += 1;
                            }
                        }
                    } else {
                        if (diff >= 45) {
                            displayAngle += 2;
                        } else {
                            displayAngle += 1;
                        }
                    }
                } else {
                    if (displayAngle > 180) {
                        if (target < 90) {
                            if (diff < 45) {
                                displayAngle += 1;
                            } else {
                                displayAngle += 2;
                            }
                            if (displayAngle >= 360) {
                                displayAngle -= 360;
                            }
                        } else {
                            if (diff >= 45) {
                                displayAngle -= 2;
                            } else {
                                displayAngle -= 1;
                            }
                        }
                    } else {
                        if (diff >= 45) {
                            displayAngle -= 2;
                        } else {
                            displayAngle -= 1;
                        }
                    }
                }
                displayAngle = (displayAngle % 360);
                invalidate();
            } else {
                displayAngle = target;
            }
        }
    }

    @Override
    public void setDeviceOrientation(int orientation, boolean mirror) {
        // Within 3 degrees of a multiple of 90 the target snaps to it, and 360 becomes 0. Example:
        // 359 → 0 and 88 → 90. When the orientation is a multiple of 3, e.g. 87, the last check
        // keeps the raw value. Outside that band, even values are taken as they are and odd ones
        // leave the target unchanged.
        if (orientation >= 0 && orientation != targetAngle) {
            int rem = (orientation + 3) % 90;
            if (rem <= 6) {
                targetAngle = ((orientation + 3) / 90) * 90;
                if (targetAngle == 360) {
                    targetAngle = 0;
                }
                if (((orientation + 3) % 3) == 0) {
                    targetAngle = orientation;
                }
            } else if (orientation % 2 == 0) {
                targetAngle = orientation;
            }

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first draw it jumps straight to the target instead of rotating up from 0.
        if (!initialized) {
            displayAngle = targetAngle;
            initialized = true;
        }
        float indicatorY;
        float indicatorX;
        float circleY;
        int height = canvas.getHeight();
        int width = canvas.getWidth();

        indicatorX = width / 2;
        indicatorY = height / 2;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The circle is moved vertically by the tilt angle, at most 50 pixels.
        if (Math.abs(tiltAngle) <= 9) {
            // Maps ±9 degrees of tilt to ±50 px. Example: tilt 4.5 gives an offset of 25. Below
            // about 0.36 degrees the offset is 1 or less, so the circle turns the highlight colour
            // and sits at offset 1.
            int temp = (int) (5 * 10 * tiltAngle / 9);
            int offset = 0;
            if (temp != 0 && temp != 1 && temp != -1) {
                offset = temp;
            } else {
                textPaint.setColor(highlightColor);
                offset = 1;
            }
            circleY = (indicatorY + offset);
        } else if (tiltAngle > 9) {
            circleY = (indicatorY + 50);
        } else {
            circleY = (indicatorY - 50);
        }

        mainIcon.setBounds((int) indicatorX - iconWidth / 2, (int) indicatorY - iconHeight / 2, (int) indicatorX + iconWidth / 2, (int) indicatorY + iconHeight / 2);

        rotateLine.setBounds((int) indicatorX - iconWidth / 2, (int) indicatorY - iconHeight / 2, (int) indicatorX + iconWidth / 2, (int) indicatorY + iconHeight / 2);
        matchLine.setBounds((int) indicatorX - iconWidth / 2, (int) indicatorY - iconHeight / 2, (int) indicatorX + iconWidth / 2, (int) indicatorY + iconHeight / 2);

        rotateTowards(targetAngle);
        canvas.save();
        canvas.rotate(-displayAngle, indicatorX, indicatorY);

        // The match line is drawn only when the animated angle sits exactly on a right angle.
        if (displayAngle == 0 || displayAngle == 90 || displayAngle == 180 || displayAngle == 270) {
            rotateLine.draw(canvas);
            matchLine.draw(canvas);
        } else {
            rotateLine.draw(canvas);
        }
        canvas.restore();

        textPaint.setStrokeWidth(2);
        // The main icon and circle are turned -90 degrees when the target is strictly between 45
        // and 135 or between 225 and 315; otherwise they are drawn upright.
        if (targetAngle >= 315 || targetAngle <= 225) {
            if (targetAngle < 135 && targetAngle > 45) {
                canvas.save();
                canvas.rotate(-90, indicatorX, indicatorY);
                mainIcon.draw(canvas);
                canvas.drawCircle(indicatorX, circleY, zCircleRadius, textPaint);
                canvas.restore();
            } else {
                mainIcon.draw(canvas);
                canvas.drawCircle(indicatorX, circleY, zCircleRadius, textPaint);
            }
        } else {
            canvas.save();
            canvas.rotate(-90, indicatorX, indicatorY);
            mainIcon.draw(canvas);
            canvas.drawCircle(indicatorX, circleY, zCircleRadius, textPaint);
            canvas.restore();
        }

    }

}
