/*
 * Draws a line-type level from base, gauge and matched images, and tints the gauge with a matched
 * color when matched. drawGauge always clears the gauge's filter after drawing. drawMatchedGauge
 * sets the filter after the parent's matched drawing, so the tint applies to the draws that
 * follow.
 */
package com.teltario.camera2.widget.HorizontalLevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class LineTypeHorizontalLevel extends BaseLineHorizontalLevel {
    private int matchedColor;

    public LineTypeHorizontalLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawGauge(Canvas canvas) {
        super.drawGauge(canvas);
        gaugeImage.getDrawable().clearColorFilter();
    }

    @Override
    protected void drawMatchedGauge(Canvas canvas) {
        super.drawMatchedGauge(canvas);
        gaugeImage.getDrawable().setColorFilter(matchedColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void init() {
        super.init();
        baseImage = new LevelImage(R.drawable.ic_horizontal_level_line_type_base);
        gaugeImage = new LevelImage(R.drawable.ic_horizontal_level_line_type_gauge);
        // Unlike the cross type, this level also sets a matched image.
        matchedImage = new LevelImage(R.drawable.ic_horizontal_level_line_type_matched);
        matchedColor = getContext().getColor(R.color.horizontal_level_line_type_matched_color);
    }
}
