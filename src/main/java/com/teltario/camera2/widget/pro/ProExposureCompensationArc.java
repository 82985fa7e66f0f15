/*
 * Draws the exposure compensation dial. Each graduation whose label has no decimal point gets its
 * text, rotated into place around the circle center, followed by five small dots that fill the gap
 * toward the next label. The two dots nearest the rotate offset are drawn larger and in the
 * highlight color. Dot colors depend on the enabled and numbed states and are faded by
 * getFadeEffectValue, and dot size follows applyScale.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class ProExposureCompensationArc extends ArcDialTicksBase
{
    private Paint dotPaint;
    private float dotSpacing = 1.0f;
    private int disabledDotColor;
    private int normalDotColor;
    private int highlightDotColor;
    private int highlightDisabledDotColor;
    private int dotRadius;
    private int dotRadiusRes;

    public ProExposureCompensationArc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void drawDots(Canvas canvas, float degrees, float rY, int index)
    {
        float initialDegree = degrees + 2.5f;
        int centerX = getCircleCenterX();
        int centerY = getCircleCenterY();
        for(int i = 0; i < 5; i++)
        {
            boolean isHighlightDot = isHighlightDot(i, index);
            setDotPaint(isHighlightDot);
            // Highlighted dots get twice the scaled radius.
            int dotRadius = isHighlightDot ? this.dotRadius * 2 : this.dotRadius;
            canvas.save();
            canvas.rotate(initialDegree + ((float) i) * dotSpacing, (float) centerX, (float) centerY);
            canvas.drawCircle((float) centerX, rY, (float) dotRadius, dotPaint);
            canvas.restore();
        }
    }

    private void setDotPaint(boolean isHighlightDot)
    {
        int color;
        if(isHighlightDot)
        {
            // Numbed and disabled keeps the enabled colors; only disabled without numbed switches
            // to a disabled color.
            if(!isNumbed() || isEnabled())
            {
                if(!isEnabled())
                {
                    color = highlightDisabledDotColor;
                }
                else
                {
                    color = highlightDotColor;
                }
            }
            else
            {
                color = highlightDotColor;
            }
        }
        else if(!isNumbed() || isEnabled())
        {
            if(!isEnabled())
            {
                color = disabledDotColor;
            }
            else
            {
                color = normalDotColor;
            }
        }
        else
        {
            color = normalDotColor;
        }
        // setColor resets the alpha from the color, so the fade multiply below starts fresh on
        // each call instead of compounding.
        dotPaint.setColor(color);
        dotPaint.setAlpha((int)((float) dotPaint.getAlpha() * getFadeEffectValue()));
    }

    @Override
    protected void drawWhenStateActive(Canvas canvas)
    {
        if(getState() == 1)
        {
            super.drawWhenStateActive(canvas);
        }
    }

    @Override
    protected void init()
    {
        super.init();
        setIndexIntervalDegree(4.0f);
        // Fits five dots into three index intervals with a 2.5° margin at each end: with an
        // interval of 4 the span is 12°, so (12 - 5) / 4 = 1.75° between dots, placing them at
        // +2.5, +4.25, +6.0, +7.75 and +9.5 from a label.
        dotSpacing = ((getIndexIntervalDegree() * 3.0f) - 5.0f) / 4.0f;
        Resources resources = getContext().getResources();
        normalDotColor = resources.getColor(R.color.pro_arc_exposure_compensation_dot_color_normal, null);
        disabledDotColor = resources.getColor(R.color.pro_arc_exposure_compensation_dot_color_disabled, null);
        highlightDotColor = resources.getColor(R.color.pro_arc_exposure_compensation_highlight_dot_color_normal, null);
        highlightDisabledDotColor = resources.getColor(R.color.pro_arc_exposure_compensation_highlight_dot_color_disabled, null);
        dotRadiusRes = resources.getDimensionPixelSize(R.dimen.pro_arc_exposure_compensation_dot_radius);
        dotPaint = new Paint();
    }

    @Override
    protected void applyScale(float scale)
    {
        super.applyScale(scale);
        // dotRadius stays 0 until this runs, so dots drawn earlier have no size.
        this.dotRadius = Math.round((float)this.dotRadiusRes * scale);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float rY = (float)this.getCircleCenterY() - arcRadius;
        drawArcBase(canvas);
        drawWhenStateActive(canvas);
        int centerIndex = getCenterIndex();
        int index = getMinimumIndex();
        while (index <= getMaximumIndex()) {
            String indexString = (String) getGraduation(index);
            // Labels containing '.' get neither text nor dots; the cast and contains need every
            // graduation to be a non-null String.
            if (!indexString.contains(".")) {
                canvas.save();
                int times = index - centerIndex;
                float degrees = (((float) times) * getIndexIntervalDegree()) + getRotateOffsetDegree();
                canvas.rotate(degrees, (float) getCircleCenterX(), (float) getCircleCenterY());
                drawGraduationText(canvas, index, indexString, rY);
                canvas.restore();
                // The last index has nothing after it, so it gets no dots.
                if (index != getIndexCount() - 1) {
                    drawDots(canvas, degrees, rY, times);
                }
            }
            index++;
        }
        drawIndicator(canvas, rY);
        drawOverlay(canvas, rY);
    }

    /**
     * gapOffset is the label index minus the center index. With an interval of 4, dot 1 after the
     * label at -1 sits at offset + 0.25°, and dot 3 after the label at -2 sits at offset - 0.25°,
     * one on each side of the center.
     */
    private boolean isHighlightDot(int dot, int gapOffset) {
        return dot == 1 && gapOffset == -1 ? true : dot == 3 && gapOffset == -2;
    }
}
