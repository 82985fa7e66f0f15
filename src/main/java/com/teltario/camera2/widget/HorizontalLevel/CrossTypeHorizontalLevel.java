/*
 * Draws a cross-shaped level from a base image and a gauge image, and tints the gauge with a
 * matched color. The base is skipped while matched. drawMatchedGauge sets the gauge's color
 * filter, and drawGauge clears it only when not matched.
 */
package com.teltario.camera2.widget.HorizontalLevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.teltario.camera.R;

public class CrossTypeHorizontalLevel extends BaseCrossHorizontalLevel {
    private int matchedColor;

    public CrossTypeHorizontalLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawBase(Canvas canvas) {
        if (!matched) {
            super.drawBase(canvas);
        }
    }

    @Override
    protected void layoutLevel(int width, int height) {
        layoutImages(width, height);
    }

    @Override
    protected void drawGauge(Canvas canvas) {
        super.drawGauge(canvas);
        if (!matched) {
            // Clearing only when not matched keeps the tint from drawMatchedGauge, which calls
            // this method first.
            gaugeImage.getDrawable().clearColorFilter();
        }
    }

    @Override
    protected void drawMatchedGauge(Canvas canvas) {
        drawGauge(canvas);
        // The filter is set after the draw call, so it tints the gauge on later draws.
        gaugeImage.getDrawable().setColorFilter(matchedColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void init() {
        super.init();
        baseImage = new LevelImage(R.drawable.ic_horizontal_level_cross_type_base);
        gaugeImage = new LevelImage(R.drawable.ic_horizontal_level_cross_type_gauge);
        matchedColor = getContext().getColor(R.color.horizontal_level_line_type_matched_color);
    }
}
