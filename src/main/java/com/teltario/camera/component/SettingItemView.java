/*
 * Draws a two-line settings row, with a pressed or normal background and then the title above the
 * subtitle.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.view.View;

/**
 * Settings row with its title and, below it, its subtitle.
 */
public final class SettingItemView extends StyledMenuItem {

    public SettingItemView(View parent, ItemData data) {
        super(parent, data);
    }

    @Override
    public void draw2(Canvas canvas, int paddingX, int paddingY) {
        if (isPressed()) {
            drawPressedBackground(paddingY, canvas);
        } else {
            drawNormalBackground(paddingY, canvas);
        }
        // A disabled row draws both texts at half the full alpha.
        int alpha = isEnabled() ? maxAlpha : maxAlpha / 2;
        int x = paddingX + leftInset;
        // This is the title's baseline, because drawText places text on it. paddingY is
        // subtracted, as it is for the background.
        int y = mBounds.top + titleTopMargin + titleTextSize - paddingY;
        if (itemData.text != null) {
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(primaryTextColor);
            textPaint.setAlpha(alpha);
            canvas.drawText(itemData.text, x, y, textPaint);
        }
        if (itemData.subtitle != null) {
            textPaint.setTextSize(subtitleTextSize);
            textPaint.setColor(secondaryTextColor);
            textPaint.setAlpha(alpha);
            // The subtitle's baseline lies below the title block by one subtitle text size.
            canvas.drawText(itemData.subtitle, x, y + titleBlockHeight + subtitleTextSize, textPaint);
        }
    }
}
