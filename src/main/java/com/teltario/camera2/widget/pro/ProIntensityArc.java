/*
 * Draws a dial whose graduations are all plain text, rotated around the circle center, adding the
 * arc base, active-state drawing, center marker, indicator and overlay from the base class.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ProIntensityArc extends ArcDialBase
{
    public ProIntensityArc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void init()
    {
        super.init();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int circleCenterX = getCircleCenterX();
        int circleCenterY = getCircleCenterY();
        float rY = ((float)circleCenterY) - arcRadius;
        drawArcBase(canvas);
        drawWhenStateActive(canvas);
        int halfSize = getIndexCount() / 2;
        int index = getCenterIndex();
        // Walks from center + count/2 down to center - count/2: with 11 graduations and center 3,
        // i runs from 8 down to -2, the bounds check skips -2 and -1, and angles outside the
        // visible range are skipped too.
        for(int i = index + halfSize; i >= index - halfSize; i--)
        {
            if(i >= 0 && i < getIndexCount())
            {
                String indexString = (String) getGraduation(i);
                float degreesToRotate = ((float)(i - index)) * getIndexIntervalDegree() + getRotateOffsetDegree();
                if(!isOutOfVisibleRange(degreesToRotate))
                {
                    canvas.save();
                    canvas.rotate(degreesToRotate, (float) circleCenterX, (float) circleCenterY);
                    drawGraduationText(canvas, i, indexString, rY);
                    canvas.restore();
                }
            }
        }
        drawCenterMarker(canvas, rY);
        drawIndicator(canvas, rY);
        drawOverlay(canvas, rY);
    }
}
