/*
 * Draws a rotating color-level arc. BaseArcView draws the base and graduation first, then this
 * class adds a gradient curve with a colored dot at each end, rotated to follow the selected
 * index. Below it sits a center disc filled with the selected graduation's color, surrounded by a
 * cleared gap and a tinted ring. The graduation list holds ARGB Integers, and setGraduationList
 * takes the entries at the minimum and maximum index as the gradient ends. init loads resources
 * and builds the paints, and applyScale then sets pixel sizes and stroke widths on those paints,
 * so that order must hold before onDraw.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import camera.app.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.ColorUtils;

public class BeautyColorArc extends BaseArcView {

    /**
     * Gradient end colors. They keep their default value until setGraduationList reads them from
     * the graduation list.
     */
    private int startColor;
    private int endColor;
    private int borderColorNormal;
    private int borderColorDisabled;
    private int transparentCircleColorNormal;
    private int transparentCircleColorDisabled;
    private int curveAreaRadius;
    private int curveAreaMarginTop;
    private int curveStrokeWidth;
    private int endpointRadius;
    private int colorCircleRadius;
    private int transparentCircleStrokeWidth;

    /**
     * Pixel sizes set by applyScale; each is the matching resource size times the scale, rounded.
     */
    private int scaledCurveAreaRadius;
    private int scaledCurveAreaMarginTop;
    private int scaledCurveStrokeWidth;
    private int scaledEndpointRadius;
    private int scaledColorCircleRadius;
    /**
     * Not scaled: it is read once from resources and applied to borderPaint in createPaints.
     */
    private int colorCircleBorderWidth;
    private int scaledTransparentStrokeWidth;

    private Paint arcPaint;
    private Paint circlePaint;
    private Paint borderPaint;
    private Paint eraserPaint;
    private Paint transparentPaint;

    public BeautyColorArc(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Reads the colors and raw pixel sizes; applyScale later turns the sizes into the scaled
     * fields.
     */
    private void loadResources() {
        Resources res = getContext().getResources();

        borderColorNormal = res.getColor(R.color.beauty_color_arc_circle_border_color_normal, null);
        borderColorDisabled = res.getColor(R.color.beauty_color_arc_circle_border_color_disabled, null);

        transparentCircleColorNormal = res.getColor(R.color.beauty_color_arc_transparent_grey_color_circle_color_normal, null);
        transparentCircleColorDisabled = res.getColor(R.color.beauty_color_arc_transparent_grey_color_circle_color_disabled, null);

        curveAreaRadius = res.getDimensionPixelSize(R.dimen.beauty_color_arc_curve_area_radius);
        curveAreaMarginTop = res.getDimensionPixelSize(R.dimen.beauty_color_arc_curve_area_margin_top);
        curveStrokeWidth = res.getDimensionPixelSize(R.dimen.beauty_color_arc_curve_stroke_width);
        endpointRadius = res.getDimensionPixelSize(R.dimen.beauty_color_arc_endpoint_radius);
        colorCircleRadius = res.getDimensionPixelSize(R.dimen.beauty_color_arc_color_circle_radius);
        colorCircleBorderWidth = res.getDimensionPixelSize(R.dimen.beauty_color_arc_color_circle_border_width);
        transparentCircleStrokeWidth = res.getDimensionPixelSize(R.dimen.beauty_color_arc_transparent_color_circle_stroke_width);
    }

    private void createPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(colorCircleBorderWidth);

        // DST_OUT removes destination coverage wherever this paint draws, so it leaves a hole
        // instead of painting a color.
        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);

        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);
        transparentPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void init() {
        super.init();

        loadResources();
        createPaints();

        // Each graduation step spans 5.8 degrees; onDraw multiplies this by the index offset to
        // rotate the arc.
        setIndexIntervalDegree(5.8f);
    }

    @Override
    protected void applyScale(float scale) {
        // Writes stroke widths on arcPaint, eraserPaint and transparentPaint, so createPaints must
        // already have run. Example: curveStrokeWidth 6 at scale 1.5 gives a 9 px stroke.
        super.applyScale(scale);

        scaledCurveAreaRadius = Math.round(curveAreaRadius * scale);
        scaledCurveAreaMarginTop = Math.round(curveAreaMarginTop * scale);
        scaledCurveStrokeWidth = Math.round(curveStrokeWidth * scale);
        scaledEndpointRadius = Math.round(endpointRadius * scale);
        scaledColorCircleRadius = Math.round(colorCircleRadius * scale);
        scaledTransparentStrokeWidth = Math.round(transparentCircleStrokeWidth * scale);

        arcPaint.setStrokeWidth(scaledCurveStrokeWidth);
        eraserPaint.setStrokeWidth(scaledTransparentStrokeWidth);
        transparentPaint.setStrokeWidth(scaledTransparentStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int circleRadius = getCircleRadius();
        int circleCenterX = getCircleCenterX();
        int circleCenterY = getCircleCenterY();

        // A y coordinate measured from the view's top, not an offset from circleCenterY; with
        // circleRadius 500 and scaledCurveAreaRadius 120 the disc is centered at y 380.
        int centerCircleCenterY = circleRadius - scaledCurveAreaRadius;

        drawBase(canvas);

        // Draw the graduation
        drawGraduation(graduationPaint, canvas);

        // The arc starts at -119 degrees and sweeps 58 to -61, so it is centered on -90, the top
        // of the circle in Canvas angles.
        int arcStartDegree = -61 - 58;
        int arcSweepDegree = 58;

        // Passed to Math.cos/sin as radians; 155 and 200 land on the arc's start and end points
        int normalEndpointDegree = 200;
        int selectedEndpointDegree = 155;

        // Draw arc
        canvas.save();
        float rotateOffsetDegree = getRotateOffsetDegree();
        // Rotates the arc by the selected index's distance from the middle of the list. With 11
        // indices, center index 3 and 5.8-degree steps, it turns (5 - 3) * 5.8 = 11.6 degrees plus
        // the offset. Integer division rounds an even count's middle down.
        float rotateDegree = ((getIndexCount() / 2) - getCenterIndex()) * getIndexIntervalDegree() + rotateOffsetDegree;
        canvas.rotate(rotateDegree, circleCenterX, circleCenterY);
        {
            int arcAreaBoundingBoxRadius = circleRadius - scaledCurveAreaMarginTop;
            RectF arcAreaBoundingBox = new RectF(
                    circleCenterX - arcAreaBoundingBoxRadius, circleCenterY - arcAreaBoundingBoxRadius,
                    circleCenterX + arcAreaBoundingBoxRadius, circleCenterY + arcAreaBoundingBoxRadius);
            Path curvePath = new Path();
            curvePath.addArc(arcAreaBoundingBox, arcStartDegree, arcSweepDegree);

            int startColor, endColor;
            // The numbed-and-disabled and enabled states both use the full colors; only the plain
            // disabled state fades them to alpha 48 of 255.
            if (isNumbed() && !isEnabled()) {
                startColor = this.startColor;
                endColor = this.endColor;
            } else if (!isEnabled()) {
                startColor = ColorUtils.setAlphaComponent(this.startColor, 48);
                endColor = ColorUtils.setAlphaComponent(this.endColor, 48);
            } else {
                startColor = this.startColor;
                endColor = this.endColor;
            }

            // The gradient runs along x in the rotated canvas, from 0 to circleRadius minus twice
            // the margin; MIRROR repeats it reversed beyond that span.
            Shader gradientShader = new LinearGradient(0, 0, circleRadius - scaledCurveAreaMarginTop * 2, 0, new int[]{startColor, endColor}, null, Shader.TileMode.MIRROR);
            arcPaint.setShader(gradientShader);
            canvas.drawPath(curvePath, arcPaint);

            // The start-color dot sits at the selected endpoint and the end-color dot at the
            // normal endpoint, both on the arc's bounding radius.
            circlePaint.setColor(startColor);
            canvas.drawCircle(
                    circleCenterX + (float) (arcAreaBoundingBoxRadius * Math.cos(selectedEndpointDegree)),
                    circleCenterY + (float) (arcAreaBoundingBoxRadius * Math.sin(selectedEndpointDegree)),
                    scaledEndpointRadius, circlePaint);

            circlePaint.setColor(endColor);
            canvas.drawCircle(
                    circleCenterX + (float) (arcAreaBoundingBoxRadius * Math.cos(normalEndpointDegree)),
                    circleCenterY + (float) (arcAreaBoundingBoxRadius * Math.sin(normalEndpointDegree)),
                    scaledEndpointRadius, circlePaint);
        }
        // Restores the unrotated canvas so the center disc and rings below stay fixed while the
        // arc turns.
        canvas.restore();

        // Draw the ruddy level in center
        float curentColorCircleRadius = scaledColorCircleRadius * (getPressEffectValue() + 1f);
        try {
            // Throws if the index is outside the list or the entry isn't an Integer. The catch
            // logs the error and skips the disc, but the gap and ring below are still drawn.
            int colorValue = (Integer) getGraduation(getCenterIndex());
            if (isNumbed() && !isEnabled()) {
                circlePaint.setColor(colorValue);
                borderPaint.setColor(borderColorNormal);
            } else if (!isEnabled()) {
                circlePaint.setColor(ColorUtils.setAlphaComponent(colorValue, 48));
                borderPaint.setColor(borderColorDisabled);
            } else {
                circlePaint.setColor(colorValue);
                borderPaint.setColor(borderColorNormal);
            }
            canvas.drawCircle(circleCenterX, centerCircleCenterY, curentColorCircleRadius, circlePaint);
            canvas.drawCircle(circleCenterX, centerCircleCenterY, curentColorCircleRadius, borderPaint);
        } catch (Exception ex) {
            DebugLog.e("BeautyColorArc", "Fail to get the color of center graduation: " + getCenterIndex());
            ex.printStackTrace();
        }

        // To make the space between color circle and transparent circle
        canvas.drawCircle(circleCenterX, centerCircleCenterY, curentColorCircleRadius + (scaledTransparentStrokeWidth / 2), eraserPaint);

        int transparentCircleColor;
        // Uses the same state split as the arc: only the plain disabled state switches to the
        // disabled ring color.
        if (isNumbed() && !isEnabled()) {
            transparentCircleColor = transparentCircleColorNormal;
        } else if (!isEnabled()) {
            transparentCircleColor = transparentCircleColorDisabled;
        } else {
            transparentCircleColor = transparentCircleColorNormal;
        }
        transparentPaint.setColor(transparentCircleColor);
        canvas.drawCircle(circleCenterX, centerCircleCenterY, curentColorCircleRadius + (scaledTransparentStrokeWidth / 2), transparentPaint);
    }

    @Override
    public void setGraduationList(Object[] groups) {
        // The array's runtime type must be Integer[], not merely an Object[] holding Integers, or
        // this cast throws ClassCastException.
        setGraduationList((Integer[]) groups);
    }

    public void setGraduationList(Integer[] groups) {
        super.setGraduationList(groups);

        try {
            // If either read throws, the failure is only logged. Any field not yet assigned keeps
            // its previous color.
            startColor = (Integer) getGraduation(getMinimumIndex());
            endColor = (Integer) getGraduation(getMaximumIndex());
        } catch (Exception ex) {
            DebugLog.e("BeautyColorArc", "Fail to get maximum level of ruddy color from graduation list");
            ex.printStackTrace();
        }
    }
}
