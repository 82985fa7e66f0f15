/*
 * Draws an intensity dial. BaseArcView draws the base and graduation, then this class draws text
 * graduations on both sides of the selected index, each rotated around the circle center by its
 * distance from the selection. Last come a highlight disc and the selected text on top of it. The
 * graduation list holds Strings. init loads colors and raw sizes and builds the paints, and
 * applyScale computes the scaled radius and text sizes that onDraw uses.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;

import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class BeautyIntensityArc extends BaseArcView {

    private int textColorNormal;
    private int textColorDisabled;
    /**
     * Used for the text at the selected index; all other text uses textColorNormal or
     * textColorDisabled.
     */
    private int highlightTextColorNormal;
    private int highlightTextColorDisabled;
    private int highlightCircleColorNormal;
    private int highlightCircleColorDisabled;
    private int highlightBorderColorNormal;
    private int highlightBorderColorDisabled;
    private int intensityAreaRadius;
    private int highlightCircleRadius;
    private int highlightMarginTop;
    private int textSize;

    private int scaledIntensityAreaRadius;
    private int scaledHighlightRadius;
    private int scaledTextSize;
    private int scaledHighlightTextSize;
    /**
     * Already loaded in pixels, but applyScale scales it again to give scaledHighlightTextSize.
     */
    private int scaledTextSizeUp;

    private Paint textPaint;
    private Paint highlightFillPaint;
    private Paint highlightStrokePaint;

    private Typeface normalTypeface;
    private Typeface boldTypeface;

    public BeautyIntensityArc(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void loadResources() {
        Resources res = getContext().getResources();

        textColorNormal = res.getColor(R.color.beauty_intensity_arc_intensity_text_color_normal, null);
        textColorDisabled = res.getColor(R.color.beauty_intensity_arc_intensity_text_color_disabled, null);

        highlightTextColorNormal = res.getColor(R.color.beauty_intensity_arc_intensity_text_highlight_color_normal, null);
        highlightTextColorDisabled = res.getColor(R.color.beauty_intensity_arc_intensity_text_highlight_color_disabled, null);

        highlightCircleColorNormal = res.getColor(R.color.beauty_intensity_arc_highlight_circle_color_normal, null);
        highlightCircleColorDisabled = res.getColor(R.color.beauty_intensity_arc_highlight_circle_color_disabled, null);

        highlightBorderColorNormal = res.getColor(R.color.beauty_intensity_arc_highlight_circle_border_color_normal, null);
        highlightBorderColorDisabled = res.getColor(R.color.beauty_intensity_arc_highlight_circle_border_color_disabled, null);

        intensityAreaRadius = res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_intensity_area_radius);
        highlightCircleRadius = res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_highlight_circle_radius);
        highlightMarginTop = res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_highlight_circle_margin_top);
        textSize = res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_intensity_text_size);

        scaledTextSizeUp = res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_intensity_text_size_scaled_up);

        // Both fields hold the same normal typeface, so the center text's switch between them
        // changes only its size.
        normalTypeface = boldTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    /**
     * The radius is the scaled highlight radius times the press effect, so a press value of 0
     * draws nothing and 0.5 draws the disc at half size.
     */
    private void drawHighlight(Canvas canvas, int centerY) {
        float curentRadius = scaledHighlightRadius * getPressEffectValue();
        if (curentRadius > 0.0f) {
            // The numbed-and-disabled state uses the normal colors; only the plain disabled state
            // switches to the disabled ones.
            if (isNumbed() && !isEnabled()) {
                highlightFillPaint.setColor(highlightCircleColorNormal);
                highlightStrokePaint.setColor(highlightBorderColorNormal);
            } else if (!isEnabled()) {
                highlightFillPaint.setColor(highlightCircleColorDisabled);
                highlightStrokePaint.setColor(highlightBorderColorDisabled);
            } else {
                highlightFillPaint.setColor(highlightCircleColorNormal);
                highlightStrokePaint.setColor(highlightBorderColorNormal);
            }
            canvas.drawCircle(getCircleCenterX(), centerY, curentRadius, highlightFillPaint);
            canvas.drawCircle(getCircleCenterX(), centerY, curentRadius, highlightStrokePaint);
        }
    }

    /**
     * Centers the text horizontally on the circle's x and vertically on textCenterY. A non-String
     * graduation or an out-of-range index is logged and the text is skipped.
     */
    private void drawText(Canvas canvas, int index, int textCenterY) {
        this.setTextPaint(index);
        try {
            String text = (String) getGraduation(index);
            int textWidth = (int) textPaint.measureText(text);
            // Adds descent to the negative ascent. With ascent -30 and descent 8 the sum is -22,
            // so the baseline lands 11 px below textCenterY and the glyphs sit roughly centered on
            // it.
            int textHeight = (int) (textPaint.descent() + textPaint.ascent());
            canvas.drawText(text, getCircleCenterX() - (textWidth / 2), textCenterY - (textHeight / 2), textPaint);
        } catch (Exception ex) {
            DebugLog.e("BeautyIntensityArc", "Fail to get text of graduation: " + index);
            ex.printStackTrace();
        }
    }

    private void setTextPaint(int index) {
        if (isCenterIndex(index)) {
            if (isNumbed() && !isEnabled()) {
                textPaint.setColor(highlightTextColorNormal);
            } else if (!isEnabled()) {
                textPaint.setColor(highlightTextColorDisabled);
            } else {
                textPaint.setColor(highlightTextColorNormal);
            }

            // In state 1 the selected text keeps the base size. Otherwise its size moves toward
            // the highlight size with the press effect: base 30, highlight 42 and press 0.5 give
            // 30 + 6 = 36.
            if(getState() == 1) {
                textPaint.setTextSize(scaledTextSize);
                textPaint.setTypeface(normalTypeface);
            } else {
                int textDifference = scaledHighlightTextSize - scaledTextSize;
                textPaint.setTextSize(scaledTextSize + (int)(getPressEffectValue() * textDifference));
                textPaint.setTypeface(boldTypeface);
            }

        } else {
            if (isNumbed() && !isEnabled()) {
                textPaint.setColor(textColorNormal);
            } else if (!isEnabled()) {
                textPaint.setColor(textColorDisabled);
            } else {
                textPaint.setColor(textColorNormal);
            }

            textPaint.setTextSize(scaledTextSize);
            textPaint.setTypeface(normalTypeface);
        }
    }

    private boolean isCenterIndex(int index) {
        return index == getCenterIndex();
    }

    private void createPaints() {
        Resources res = getContext().getResources();

        textPaint = new Paint();

        highlightFillPaint = new Paint();
        highlightFillPaint.setAntiAlias(true);
        // SRC replaces the pixels under the disc instead of blending with them, so it covers the
        // graduation and text drawn earlier.
        highlightFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        highlightStrokePaint = new Paint();
        highlightStrokePaint.setStyle(Paint.Style.STROKE);
        highlightStrokePaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.beauty_intensity_arc_highlight_circle_border_width));
        highlightStrokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void init() {
        super.init();

        loadResources();
        createPaints();
    }

    @Override
    protected void applyScale(float scale) {
        super.applyScale(scale);

        // Must run after loadResources, because it multiplies the raw sizes read there.
        scaledIntensityAreaRadius = Math.round(intensityAreaRadius * scale);
        scaledHighlightRadius = Math.round(highlightCircleRadius * scale);
        scaledTextSize = Math.round(textSize * scale);
        scaledHighlightTextSize = Math.round(scaledTextSizeUp * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int circleRadius = getCircleRadius();
        // A y coordinate measured from the view's top; every text label is placed at this height
        // before its rotation.
        int textCenterY = circleRadius - scaledIntensityAreaRadius;

        drawBase(canvas);

        // Draw the graduation
        drawGraduation(graduationPaint, canvas);

        // Draw each intensity text
        int gap = getIndexCount() / 2;
        int currentIndex = getCenterIndex();
        // Walks from selection + gap down to selection - gap. With center 2 and gap 5 it tries 7
        // down to -3, draws 7 through 0, and skips the negative indices and the selection itself.
        for (int index = currentIndex + gap; index >= currentIndex - gap; index--) {
            if (0 <= index && index < getIndexCount()) {
                int indexOffset = index - currentIndex;

                if (indexOffset != 0) {
                    canvas.save();
                    // Each side label turns by its offset in steps, so offset -2 with 6-degree
                    // steps rotates -12 degrees plus the shared offset. save and restore keep the
                    // rotations from accumulating.
                    canvas.rotate(indexOffset * getIndexIntervalDegree() + getRotateOffsetDegree(), getCircleCenterX(), getCircleCenterY());
                    this.drawText(canvas, index, textCenterY);
                    canvas.restore();
                }
            }
        }

        // Draw the highlight center circle
        this.drawHighlight(canvas, textCenterY);

        // Draw the center intensity level
        this.drawText(canvas, currentIndex, textCenterY);
    }
}
