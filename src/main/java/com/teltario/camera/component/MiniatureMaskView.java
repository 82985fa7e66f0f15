/*
 * Draws a mask overlay. Mode 1 draws two parallel lines, mode 2 draws a circle, and any other mode
 * draws circles at face-region points and marked points. The line and circle geometry lives in
 * static fields, so every instance draws the same shape, and setScreenSize sets the width and
 * height that the line calculations span. setLine and setCircle store geometry and invalidate,
 * setShape switches the paint between a dashed white stroke and a magenta fill, and show and hide
 * fade the whole view over 500 ms.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;

public class MiniatureMaskView extends View {
    private Paint mPaint;
    private int shapeMode = 1;
    private static int screenWidth = 1920;
    private static int screenHeight = 1080;
    /**
     * Alpha out of 255 applied to the stroke, so the mask is partly transparent.
     */
    private int maskAlpha = 155;
    private DashPathEffect dashEffect;
    private boolean hidden = true;
    private static float line1StartX = 0f;
    private static float line1StartY = 0f;
    private static float line1EndX = 0f;
    private static float line1EndY = 0f;
    private static float line2StartY = 0f;
    private static float line2EndY = 0f;
    private static float line2StartX = 0f;
    private static float line2EndX = 0f;
    private static float mCenterX = 0f;
    private static float mCenterY = 0f;
    private static float mRadius = 0f;
    private ArrayList<PointF> markedPoints = null;
    private ArrayList<ArrayList<PointF>> faceRegions = null;

    public MiniatureMaskView(Context context) {
        super(context);
        init(context);
    }

    public MiniatureMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniatureMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapeMode == 1) {
            canvas.drawLine(line1StartX, line1StartY, line1EndX, line1EndY, mPaint);
            canvas.drawLine(line2StartX, line2StartY, line2EndX, line2EndY, mPaint);
        } else if (shapeMode == 2) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        } else {
            // Face-region points are drawn in magenta and marked points in green, each as a circle
            // of mRadius, the same radius that setCircle stores.
            if (faceRegions != null) {
                mPaint.setColor(Color.MAGENTA);
                for (int j = 0; j < faceRegions.size(); j++) {
                    for (PointF pt : faceRegions.get(j)) {
                        canvas.drawCircle(pt.x, pt.y, mRadius, mPaint);
                    }
                }
            }
            if (markedPoints != null && markedPoints.size() != 0) {
                mPaint.setColor(Color.GREEN);
                for (PointF pt : markedPoints) {
                    canvas.drawCircle(pt.x, pt.y, mRadius, mPaint);
                }
            }
        }
    }

    private void init(Context context) {
        Resources r = context.getResources();
        // These resource dimensions give the stroke width, the dash on and off lengths, and the
        // shadow radius. Every stroked shape starts dashed.
        int circleRadius = r.getDimensionPixelSize(2131362052);
        int dashIntervalOn = r.getDimensionPixelSize(2131362053);
        int dashIntervalOff = r.getDimensionPixelSize(2131362054);
        int shadowRadius = r.getDimensionPixelSize(2131362055);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(maskAlpha);
        mPaint.setStrokeWidth(circleRadius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, Color.BLACK);
        float[] intervals = new float[] { dashIntervalOn, dashIntervalOff };
        dashEffect = new DashPathEffect(intervals, 0);
        setDashed(true);
    }

    public final void setDashed(boolean dash) {
        if (dash) {
            mPaint.setPathEffect(dashEffect);
        } else {
            mPaint.setPathEffect(null);
        }
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Only the line ends move to the new screen size; the starts keep their current values
        // until setLine runs.
        line1EndX = screenWidth;
        line2EndX = screenWidth;
        line1EndY = screenHeight;
        line2EndY = screenHeight;
    }

    public final void setShape(int shape) {
        shapeMode = shape;
        // Setting a colour also resets alpha, so the fill alpha has to be set after it. Switching
        // back to white makes the stroke opaque until show reapplies maskAlpha.
        if (shapeMode == 3) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.MAGENTA);
            mPaint.setAlpha(125);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
        }
    }

    public final void setLine(float du, float dv, float offset, float len) {
        // Each line is du*x + dv*y + c = 0, with c shifted by len times the normal's length, so
        // both lines run parallel to the base line at distance len on either side. When the line
        // is closer to horizontal (|du| <= |dv|), y is solved at x = 0 and x = screenWidth;
        // otherwise x is solved at y = 0 and y = screenHeight.
        if ((dv != 0) && !(Math.abs(du / dv) > 1)) {
            // Example: du 0, dv 1, offset -540 and len 100 give c1 = -440 and c2 = -640, which
            // makes two horizontal lines at y 440 and y 640 across the full width.
            float c1 = (float) (offset + len * Math.sqrt(du * du + dv * dv));
            line1StartY = -c1 / dv;
            line1EndY = (-du * screenWidth - c1) / dv;
            float c2 = (float) (offset - len * Math.sqrt(du * du + dv * dv));
            line2StartY = -c2 / dv;
            line2EndY = (-du * screenWidth - c2) / dv;
            line1StartX = 0;
            line1EndX = screenWidth;
            line2StartX = 0;
            line2EndX = screenWidth;
        } else {
            float c1 = (float) (offset + len * Math.sqrt(du * du + dv * dv));
            line1StartX = -c1 / du;
            line1EndX = (-dv * screenHeight - c1) / du;
            float c2 = (float) (offset - len * Math.sqrt(du * du + dv * dv));
            line2StartX = -c2 / du;
            line2EndX = (-dv * screenHeight - c2) / du;
            line1StartY = 0;
            line1EndY = screenHeight;
            line2StartY = 0;
            line2EndY = screenHeight;
        }
        invalidate();
    }

    public final void setCircle(float centerX, float centerY, float radius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
        invalidate();
    }

    public final void show() {
        hidden = false;
        maskAlpha = 155;
        mPaint.setAlpha(maskAlpha);
        // Cancels any running view animation before starting the fade, and setListener(null)
        // clears any listener left on the shared property animator.
        clearAnimation();
        animate().alpha(1F).setDuration(500).setInterpolator(new AccelerateInterpolator()).setListener(null);
        setVisibility(View.VISIBLE);
    }

    /**
     * Fades the mask out over the same 500 ms that show fades it in.
     */
    public final void hide() {
        hidden = true;
        clearAnimation();
        // Only alpha is faded to 0; visibility is left as it is.
        animate().alpha(0F).setDuration(500).setInterpolator(new AccelerateInterpolator()).setListener(null);
    }

    /**
     * Names the miniature view uses for setDashed, setShape, setLine and setCircle.
     */
    public final void setDashEffectEnable(boolean dash) {
        setDashed(dash);
    }

    public final void setMaskType(int shape) {
        setShape(shape);
    }

    public final void updateLinearMask(float du, float dv, float offset, float len) {
        setLine(du, dv, offset, len);
    }

    public final void updateCircleMask(float centerX, float centerY, float radius) {
        setCircle(centerX, centerY, radius);
    }
}
