package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class ProColorTemperatureArc extends ArcDialBase
{
    private Drawable bulbDrawable;
    private Drawable cloudDrawable;
    private Drawable lampDrawable;
    private Drawable sunDrawable;

    public ProColorTemperatureArc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private Drawable getTemperatureDrawable(String text)
    {
        char c = '\uffff';
        switch(text)
        {
            case "2500K":
                c = '\u0000';
                break;
            case "4000K":
                c = '\u0001';
                break;
            case "5000K":
                c = '\u0002';
                break;
            case "6500K":
                c = '\u0003';
                break;
        }
        switch(c)
        {
            case '\u0000':
                return bulbDrawable;
            case '\u0001':
                return lampDrawable;
            case '\u0002':
                return sunDrawable;
            case '\u0003':
                return cloudDrawable;
        }
        return null;
    }

    @Override
    protected void drawIndicator(Canvas canvas, float rY)
    {
        if(!isIndicatorHidden())
        {
            super.drawIndicator(canvas, rY);
        }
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
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        if(bulbDrawable != null)
        {
            bulbDrawable.setState(state);
        }
        if(lampDrawable != null)
        {
            lampDrawable.setState(state);
        }
        if(sunDrawable != null)
        {
            sunDrawable.setState(state);
        }
        if(cloudDrawable != null)
        {
            cloudDrawable.setState(state);
        }
    }

    @Override
    protected void init()
    {
        super.init();
        Resources resources = getContext().getResources();
        bulbDrawable = resources.getDrawable(R.drawable.ic_pro_arc_color_temperature_bulb, null);
        lampDrawable = resources.getDrawable(R.drawable.ic_pro_arc_color_temperature_lamp, null);
        sunDrawable = resources.getDrawable(R.drawable.ic_pro_arc_color_temperature_sun, null);
        cloudDrawable = resources.getDrawable(R.drawable.ic_pro_arc_color_temperature_cloud, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int centerX = getCircleCenterX();
        int centerY = getCircleCenterY();
        float y = (float)(centerY) - arcRadius;
        drawArcBase(canvas);
        drawWhenStateActive(canvas);
        int indexHalfSize = getIndexCount() / 2;
        int centerIndex = getCenterIndex();
        for(int i = centerIndex + indexHalfSize; i >= centerIndex - indexHalfSize; i--)
        {
            if(i >= 0 && i < getIndexCount())
            {
                String text = (String)getGraduation(i);
                float degreesToRotate = (float)(i - centerIndex) * getIndexIntervalDegree() + getRotateOffsetDegree();
                if(!isOutOfVisibleRange(degreesToRotate))
                {
                    canvas.save();
                    canvas.rotate(degreesToRotate, (float) centerX, (float) centerY);
                    Drawable temperatureDrawable = getTemperatureDrawable(text);
                    if(temperatureDrawable == null)
                    {
                        drawGraduationText(canvas, i, text, y);
                    }
                    else
                    {
                        drawGraduationIcon(temperatureDrawable, canvas, y);
                    }
                    canvas.restore();
                }
            }
        }
        drawCenterMarker(canvas, y);
        drawIndicator(canvas, y);
        drawOverlay(canvas, y);
    }
}
