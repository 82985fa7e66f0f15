package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Settings row that shows a setting's title on the left and its current entry on the right:
 * the label at defaultIndex, or the subtitle when there are no labels. With an arrow, the row
 * also draws the arrow that marks a row opening a page of its own.
 */
public final class SettingEntryItem extends StyledMenuItem {

    private final boolean mShowArrow;

    public SettingEntryItem(View parent, ItemData data) {
        this(parent, data, false);
    }

    public SettingEntryItem(View parent, ItemData data, boolean showArrow) {
        super(parent, data);
        mShowArrow = showArrow;
    }

    private String getEntry() {
        if (itemData.labels != null && itemData.defaultIndex >= 0 && itemData.defaultIndex < itemData.labels.length) {
            return itemData.labels[itemData.defaultIndex];
        }
        return itemData.subtitle;
    }

    @Override
    public void draw2(Canvas canvas, int paddingX, int paddingY) {
        if (isPressed()) {
            drawPressedBackground(paddingY, canvas);
        } else {
            drawNormalBackground(paddingY, canvas);
        }
        int height = mBounds.bottom - mBounds.top;
        int alpha = isEnabled() ? maxAlpha : maxAlpha / 2;
        int right = mBounds.right - rightInset;

        Drawable arrow = mShowArrow ? arrowDrawable : null;
        if (arrow != null) {
            int w = arrow.getIntrinsicWidth();
            int h = arrow.getIntrinsicHeight();
            int top = mBounds.top + (height - h) / 2 - paddingY;
            arrow.setBounds(right - w, top, right, top + h);
            arrow.setAlpha(alpha);
            arrow.draw(canvas);
            right -= w + iconPadding;
        }

        // text baselines centred on the row
        textPaint.setTextSize(titleTextSize);
        int baseline = (int) (mBounds.top + height / 2 - (textPaint.descent() + textPaint.ascent()) / 2) - paddingY;
        if (itemData.text != null) {
            textPaint.setColor(primaryTextColor);
            textPaint.setAlpha(alpha);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(itemData.text, paddingX + leftInset, baseline, textPaint);
        }
        String entry = getEntry();
        if (entry != null) {
            textPaint.setTextSize(subtitleTextSize);
            textPaint.setColor(secondaryTextColor);
            textPaint.setAlpha(alpha);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(entry, right, baseline, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
