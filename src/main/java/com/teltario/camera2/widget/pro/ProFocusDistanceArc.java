/*
 * Draws the focus distance dial as two icons, one at the minimum graduation and one at the
 * maximum, joined by a fixed row of 19 dots, plus the center marker; no graduation text is drawn.
 * setGraduationList sets the index interval to 21° divided by one less than the graduation count.
 * Icons are tinted with one of four SRC_IN color filters, chosen by whether their index is
 * selected and by the enabled and numbed states. Dots use a paint recolored by the same state rule
 * and faded by getFadeEffectValue.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class ProFocusDistanceArc extends ArcDialBase
{
    private ColorFilter disabledFilter;
    private int disabledDotColor;
    private Paint dotPaint;
    private float dotSpacing = 1.0f;
    private Drawable flowerDrawable;
    private Drawable mountainDrawable;
    private int normalDotColor;
    private ColorFilter normalFilter;
    private int dotRadius;
    private int dotRadiusRes;
    private ColorFilter selectedDisabledFilter;
    private ColorFilter selectedFilter;

    public ProFocusDistanceArc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void updateDotPaint()
    {
        // Numbed while disabled keeps the normal color; only plain disabled uses the disabled
        // color. The alpha scaling after setColor starts from the new color's alpha on each call.
        if(isNumbed() && !isEnabled())
        {
            dotPaint.setColor(normalDotColor);
        }
        else if(!isEnabled())
        {
            dotPaint.setColor(disabledDotColor);
        }
        else
        {
            dotPaint.setColor(normalDotColor);
        }
        dotPaint.setAlpha((int)((float) dotPaint.getAlpha() * getFadeEffectValue()));
    }

    private ColorFilter getIconFilter(boolean isIconSelected)
    {
        if(isIconSelected)
        {
            // Same rule as the dots: numbed and disabled draws as enabled, so a selected icon
            // keeps selectedFilter.
            if(isNumbed() && !isEnabled())
            {
                return selectedFilter;
            }

            if(!isEnabled())
            {
                return selectedDisabledFilter;
            }
            else
            {
                return selectedFilter;
            }
        }
        else if(isNumbed() && !isEnabled())
        {
            return normalFilter;
        }
        else if(!isEnabled())
        {
            return disabledFilter;
        }
        else
        {
            return normalFilter;
        }
    }

    private void drawDots(Canvas canvas, float dY)
    {
        // Starts 2° past the minimum graduation's angle. Eighteen gaps of 17/18° span 17°, so the
        // last dot sits 19° past the minimum, 2° short of a maximum icon placed 21° away.
        float initialDegree = ((((float) (getMinimumIndex() - getCenterIndex())) * getIndexIntervalDegree()) + getRotateOffsetDegree()) + 2.0f;
        int centerX = getCircleCenterX();
        int centerY = getCircleCenterY();
        for(int i = 0; i < 19; i++)
        {
            updateDotPaint();
            canvas.save();
            canvas.rotate(initialDegree + ((float) i) * dotSpacing, (float) centerX, (float) centerY);
            // Dots sit 10 unscaled pixels further along y than the icon row and are drawn without
            // a visible range check.
            canvas.drawCircle((float) centerX, ((float)(10)) + dY, (float)dotRadius, dotPaint);
            canvas.restore();
        }
    }

    private void drawMinIcon(Canvas canvas, float rY)
    {
        float degreesToRotate = (((float) (getMinimumIndex() - getCenterIndex())) * getIndexIntervalDegree()) + getRotateOffsetDegree();
        if(!isOutOfVisibleRange(degreesToRotate))
        {
            canvas.save();
            canvas.rotate(degreesToRotate, (float) getCircleCenterX(), (float) getCircleCenterY());
            // The filter is set on the drawable right before drawing, so each draw picks up the
            // current selection and enabled state.
            flowerDrawable.setColorFilter(getIconFilter(isIndexSelected(getMinimumIndex())));
            drawGraduationIcon(flowerDrawable, canvas, rY);
            canvas.restore();
        }
    }

    private void drawMaxIcon(Canvas canvas, float rY)
    {
        float degreesToRotate = (((float) (getMaximumIndex() - getCenterIndex())) * getIndexIntervalDegree()) + getRotateOffsetDegree();
        if(!isOutOfVisibleRange(degreesToRotate))
        {
            canvas.save();
            canvas.rotate(degreesToRotate, (float)getCircleCenterX(), (float)getCircleCenterY());
            mountainDrawable.setColorFilter(getIconFilter(isIndexSelected(getMaximumIndex())));
            drawGraduationIcon(mountainDrawable, canvas, rY);
            canvas.restore();
        }
    }

    @Override
    protected void init()
    {
        super.init();
        dotSpacing = 17.0f / 18.0f;
        Resources resources = getContext().getResources();
        flowerDrawable = resources.getDrawable(R.drawable.ic_pro_arc_focus_distance_flower, null);
        mountainDrawable = resources.getDrawable(R.drawable.ic_pro_arc_focus_distance_mountain, null);
        normalDotColor = resources.getColor(R.color.pro_arc_focus_distance_dot_color_normal, null);
        disabledDotColor = resources.getColor(R.color.pro_arc_focus_distance_dot_color_disabled, null);
        int normalIconColor = resources.getColor(R.color.pro_arc_focus_distance_icon_color_normal, null);
        int disabledIconColor = resources.getColor(R.color.pro_arc_focus_distance_icon_color_disabled, null);
        int selectedIconColor = resources.getColor(R.color.pro_arc_focus_distance_icon_color_selected, null);
        int selectedDisabledIconColor = resources.getColor(R.color.pro_arc_focus_distance_icon_color_selected_disabled, null);
        // SRC_IN keeps each icon's shape and replaces its colors with the filter color.
        normalFilter = new PorterDuffColorFilter(normalIconColor, PorterDuff.Mode.SRC_IN);
        disabledFilter = new PorterDuffColorFilter(disabledIconColor, PorterDuff.Mode.SRC_IN);
        selectedFilter = new PorterDuffColorFilter(selectedIconColor, PorterDuff.Mode.SRC_IN);
        selectedDisabledFilter = new PorterDuffColorFilter(selectedDisabledIconColor, PorterDuff.Mode.SRC_IN);
        dotRadiusRes = getContext().getResources().getDimensionPixelSize(R.dimen.pro_arc_focus_distance_dot_radius);
        dotPaint = new Paint();
    }

    @Override
    protected void applyScale(float scale)
    {
        super.applyScale(scale);
        // dotRadius stays 0 until this runs.
        dotRadius = Math.round((float)dotRadiusRes * scale);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float rY = ((float)getCircleCenterY()) - arcRadius;
        drawArcBase(canvas);
        drawWhenStateActive(canvas);
        drawMinIcon(canvas, rY);
        drawMaxIcon(canvas, rY);
        drawDots(canvas, rY);
        drawCenterMarker(canvas, rY);
    }

    @Override
    public void setGraduationList(Object[] graduationList)
    {
        // Casts to String[]; an array of any other component type throws ClassCastException.
        setGraduationList((String[])graduationList);
    }

    public void setGraduationList(String[] graduationList)
    {
        super.setGraduationList(graduationList);
        // Runs after super.setGraduationList so getIndexCount counts the new list; eight
        // graduations give 21 / 7 = 3° per index.
        setIndexIntervalDegree(21.0f / ((float)(getIndexCount() - 1)));
    }
}
