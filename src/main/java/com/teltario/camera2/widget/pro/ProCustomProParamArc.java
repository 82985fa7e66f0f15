/*
 * Draws the dial for custom pro params. Each index text is matched against the three param display
 * names, and the matching icon is drawn rotated about the circle centre, with a run of dots after
 * every icon except the last. Icon and dot colours depend on whether the view is enabled, whether
 * it is displayed as enabled, and whether the index is selected. init builds the colour filters,
 * icons, names and paint that onDraw uses. onScaleChanged keeps the dot radius in step with the
 * scale.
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
import android.text.TextUtils;
import android.util.AttributeSet;

import app.camera.core.feature.ProParamFeature;

import com.teltario.camera.R;

public class ProCustomProParamArc extends ProArcBase {
    private ColorFilter iconNormalFilter;
    private ColorFilter iconDisabledFilter;
    private ColorFilter iconSelectedFilter;
    private ColorFilter iconSelectedDisabledFilter;

    private int dotNormalColor, dotDisabledColor;
    private float dotSpacingDegrees;
    /**
     * scaledDotRadius stays 0 until onScaleChanged runs, and the dots are drawn with that radius.
     */
    private int dotRadius, scaledDotRadius;
    private Paint dotPaint;

    private String paramName1 = "", paramName2 = "", paramName3 = "";

    private Drawable paramIcon1, paramIcon2, paramIcon3;

    public ProCustomProParamArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A view that is disabled but displayed as enabled gets the enabled colours.
     * iconSelectedDisabledFilter and iconDisabledFilter are used only when the view is disabled
     * and not displayed as enabled.
     */
    private ColorFilter selectColorFilter(boolean isSelected) {
        if (isSelected) {
            if(isDisplayedAsEnabled() && !this.isEnabled()){
                return iconSelectedFilter;
            }
            if (!this.isEnabled()) {
                return iconSelectedDisabledFilter;
            }
            else {
                return iconSelectedFilter;
            }
        }
        else {
            if(isDisplayedAsEnabled() && !this.isEnabled()){
                return iconNormalFilter;
            }
            if (!this.isEnabled()) {
                return iconDisabledFilter;
            }
            else {
                return iconNormalFilter;
            }
        }
    }

    private Drawable findIconByName(String name) {
        // Matching is by display-name text, so the arc's index texts must equal the localised
        // names from init. The first match wins, and an unmatched text gives null, so no icon is
        // drawn.
        if(TextUtils.equals(name, paramName1)) return paramIcon1;
        if(TextUtils.equals(name, paramName2)) return paramIcon2;
        if(TextUtils.equals(name, paramName3)) return paramIcon3;
        return null;
    }

    private void applyDotPaint() {
        if(isDisplayedAsEnabled() && !this.isEnabled()){
            dotPaint.setColor(dotNormalColor);
        }
        else if (!this.isEnabled()){
            dotPaint.setColor(dotDisabledColor);
        } else {
            dotPaint.setColor(dotNormalColor);
        }

        // setColor also resets alpha to the colour's own alpha, so calling this before every dot
        // does not compound the fade. For example, alpha 255 with a fade of 0.5 gives 127.
        dotPaint.setAlpha((int) (dotPaint.getAlpha() * getFadeEffectValue()));
    }

    @Override
    protected void init() {
        super.init();
        // Icons sit 12° apart. The dots after an icon are at cumulative 2.5°, 4.25°, 6.0°, 7.75°
        // and 9.5°, which leaves 2.5° before the next icon.
        this.setIndexIntervalDegree(12.0f);
        dotSpacingDegrees = 1.75f;

        Context context = this.getContext();
        Resources resources = context.getResources();

        paramIcon1 = ProParamFeature.ProParamOption.PARAM1.getIcon(context);
        paramIcon2 = ProParamFeature.ProParamOption.PARAM2.getIcon(context);
        paramIcon3 = ProParamFeature.ProParamOption.PARAM3.getIcon(context);
        paramName1 = ProParamFeature.ProParamOption.PARAM1.getDisplayName(context);
        paramName2 = ProParamFeature.ProParamOption.PARAM2.getDisplayName(context);
        paramName3 = ProParamFeature.ProParamOption.PARAM3.getDisplayName(context);

        dotNormalColor = resources.getColor(R.color.pro_arc_custom_pro_param_dot_color_normal, null);
        dotDisabledColor = resources.getColor(R.color.pro_arc_custom_pro_param_dot_color_disabled, null);

        int iconNormalColor = resources.getColor(R.color.pro_arc_custom_pro_param_icon_color_normal, null);
        int iconDisabledColor = resources.getColor(R.color.pro_arc_custom_pro_param_icon_color_disabled, null);
        int iconSelectedColor = resources.getColor(R.color.pro_arc_custom_pro_param_icon_color_selected, null);
        int iconSelectedDisabledColor = resources.getColor(R.color.pro_arc_custom_pro_param_icon_color_selected_disabled, null);

        iconNormalFilter = new PorterDuffColorFilter(iconNormalColor, PorterDuff.Mode.SRC_IN);
        iconDisabledFilter = new PorterDuffColorFilter(iconDisabledColor, PorterDuff.Mode.SRC_IN);
        iconSelectedFilter = new PorterDuffColorFilter(iconSelectedColor, PorterDuff.Mode.SRC_IN);
        iconSelectedDisabledFilter = new PorterDuffColorFilter(iconSelectedDisabledColor, PorterDuff.Mode.SRC_IN);

        // An unscaled pixel radius. The drawn radius is derived from it in onScaleChanged.
        dotRadius = this.getContext().getResources().getDimensionPixelSize(R.dimen.pro_arc_dot_radius);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int pivotX = getCircleCenterX();
        final int pivotY = getCircleCenterY();

        // Icons and dots are placed at the top of the circle, and canvas rotation then moves each
        // one to its angle.
        float iconCenterY = pivotY - circleRadius;

        drawArcBackground(canvas);

        drawArcScale(canvas);

        final int centerIndex = getCenterIndex();

        for (int index = getMinimumIndex(); index <= getMaximumIndex(); index++) {

            String paramName = (String) getIndexText(index);
            // save and restore keep each index's rotations, the icon angle plus the accumulated
            // dot steps, from carrying over to the next index.
            canvas.save();
            // For example, two steps past the centre index with no rotate offset gives 2 × 12 =
            // 24°.
            final float angle = (index - centerIndex) * getIndexIntervalDegree() + getRotateOffsetDegree();

            canvas.rotate(angle, pivotX, pivotY);

            Drawable effectIcon = findIconByName(paramName);
            if (effectIcon != null) {
                effectIcon.setColorFilter(selectColorFilter(isIndexSelected(index)));
                drawIcon(effectIcon, canvas, iconCenterY);
            }

            // five dots between this icon and the next one
            if(index != getMaximumIndex()) {
                // Each rotate adds to the ones before it inside this save, so the dots step
                // forward from the icon's angle.
                for (int i = 0; i < 5; i++) {
                    applyDotPaint();
                    canvas.rotate(i == 0 ? 2.5f : dotSpacingDegrees, pivotX, pivotY);
                    canvas.drawCircle(pivotX, iconCenterY, scaledDotRadius, dotPaint);
                }
            }

            canvas.restore();
        }
    }

    @Override
    protected void onScaleChanged(float scale) {
        super.onScaleChanged(scale);

        // For example, a dotRadius of 4 px at scale 1.5 rounds to 6 px.
        scaledDotRadius = Math.round(dotRadius * scale);
    }
}
