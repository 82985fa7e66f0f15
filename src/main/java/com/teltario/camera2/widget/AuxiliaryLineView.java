/*
 * Image view that draws a composition guide over the preview. setLineType maps the guide type to a
 * drawable and hides the view when there is none. Otherwise it shows the view and stretches or
 * mirrors it through applyScale. The 3x3 grid is stretched to fit aspect ratios that differ from
 * 4:3, and the counterclockwise spiral reuses the spiral drawable flipped horizontally.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.feature.AuxiliaryLine;

import com.teltario.camera.R;

public class AuxiliaryLineView extends BaseImageView {
    public AuxiliaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyScale(AuxiliaryLine.LineType lineType, float aspectRatio) {
        // Both scales are reset first so a stretch or mirror from an earlier line type does not
        // carry over.
        setScaleX(1.0f);
        setScaleY(1.0f);

        if (lineType == AuxiliaryLine.LineType.AUXILIARY_LINE_3x3) {
            // Example: a ratio of about 1.778 gives about 1.333, so Y is stretched by that; a
            // ratio of 1.0 gives 0.75, so X is stretched by about 1.333; 1.4 gives 1.05, within
            // 0.1 of 1, so nothing is stretched.
            float scaleRatio = aspectRatio / (4.0f / 3.0f);
            // Skip scaling when the aspect ratio is close to 4:3
            if (Math.abs(scaleRatio - 1.0f) < 0.1) {
                return;
            }

            if (scaleRatio > 1.0f) {
                setScaleY(scaleRatio);
            } else if (scaleRatio < 1.0f) {
                setScaleX(1.0f / scaleRatio);
            }
        } else if (lineType == AuxiliaryLine.LineType.AUXILIARY_LINE_SPIRAL_COUNTERCLOCKWISE) {
            // A negative X scale mirrors the spiral drawable shared with the clockwise type.
            setScaleX(-1.0f);
        }
    }

    public void setLineType(AuxiliaryLine.LineType lineType, float aspectRatio) {
        if (lineType == AuxiliaryLine.LineType.AUXILIARY_LINE_OFF) {
            setVisibility(View.INVISIBLE);
        } else {
            int drawable = getLineDrawableResource(lineType);
            // Zero means no drawable matched, as for a null type or one the switch does not list.
            if (drawable == 0) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                applyScale(lineType, aspectRatio);
                setImageResource(drawable);
            }
        }
    }

    private int getLineDrawableResource(AuxiliaryLine.LineType lineType) {
        if (lineType == null) {
            return 0;
        }

        // Starts at 0 so any type without a case ends up hiding the view.
        int drawableResourceForLine = 0;
        switch (lineType) {
            case AUXILIARY_LINE_3x3:
                drawableResourceForLine = R.drawable.auxiliary_3x3;
                break;

            case AUXILIARY_LINE_SPIRAL_CLOCKWISE:
            case AUXILIARY_LINE_SPIRAL_COUNTERCLOCKWISE:
                drawableResourceForLine = R.drawable.auxiliary_fibonacci_spiral;
                break;
        }

        return drawableResourceForLine;
    }
}
