/*
 * Draws a menu item on a canvas. It first paints a pressed or normal background chosen by the
 * selection index. It then draws a title, an optional subtitle and an optional drawable at the
 * right edge, placed from the item bounds shifted by the offsets. The constructor stores the
 * background type as the selection index and loads the drawable from the data's text resource id
 * when none is set.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class LabeledIconButton extends StyledMenuItem {
    private int mHeight;
    private Paint mBorderPaint;
    private Paint mOverlayPaint;
    protected int mIconWidth;

    @Override
    public final void draw2(Canvas canvas, int offsetX, int offsetY) {
        // A selection index above zero picks the pressed background, and zero or negative picks
        // the normal one.
        if (getSelectedIndex() > 0) {
            drawPressedBackground(offsetY, canvas);
        } else {
            drawNormalBackground(offsetY, canvas);
        }
        int w = this.mBounds.right;
        int startx = this.mBounds.left;
        int height = this.mBounds.bottom - this.mBounds.top;
        int x0 = this.leftInset + offsetX;
        // Any non-negative selection index moves the text start from leftInset to checkboxInset.
        if (getSelectedIndex() >= 0) {
            x0 = this.checkboxInset + offsetX;
        }
        // Disabled items use half opacity, with 127.5 truncating to 127, and the result is then
        // capped at maxAlpha.
        int alpha = (int) (isEnabled() ? 255.0d : 127.5d);
        if (this.maxAlpha < alpha) {
            alpha = this.maxAlpha;
        }
        if (isPressed()) {
            drawPressed(canvas, offsetX, offsetY);
        }
        this.textPaint.setTextSize((float) this.titleTextSize);
        this.textPaint.setColor(this.primaryTextColor);
        // Vertical center of the title; shifted up when a subtitle is drawn below it
        int y = (height - this.titleBlockHeight - this.subtitleTextSize) / 2;
        if (this.itemData.subtitle == null) {
            y = height / 2;
        }
        // Subtracting half of descent plus ascent turns the centre y into a baseline. Ascent is
        // negative, so with ascent -30 and descent 8 the baseline sits 11 pixels below y.
        int ty = (int) (y - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f));
        if (this.itemData.text != null) {
            this.textPaint.setAlpha(alpha);
            canvas.drawText(this.itemData.text, x0, ((this.mBounds.top + ty) - offsetY), this.textPaint);
        }
        this.textPaint.setColor(this.secondaryTextColor);
        this.textPaint.setTextSize((float) this.subtitleTextSize);
        ty = (int) ((y + (((this.titleTextSize + this.subtitleTextSize) / 2) + this.titleBlockHeight)) - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f));
        if (this.itemData.subtitle != null) {
            this.textPaint.setAlpha(alpha);
            canvas.drawText(this.itemData.subtitle, x0, (ty + this.mBounds.top) - offsetY, this.textPaint);
        }
        if (this.leadingDrawable != null) {
            this.leadingDrawable.setAlpha(alpha);
            // Right-aligns the drawable against rightInset at its intrinsic size and centres it
            // vertically in the item height.
            this.leadingDrawable.setBounds((this.mBounds.right - this.rightInset) - this.leadingDrawable.getIntrinsicWidth(), ((this.mBounds.top + ((height - this.leadingDrawable.getIntrinsicHeight()) / 2)) - offsetY), (this.mBounds.right - this.rightInset), ((this.mBounds.top + ((height + this.leadingDrawable.getIntrinsicHeight()) / 2)) - offsetY));
            this.leadingDrawable.draw(canvas);
        }
    }

    public LabeledIconButton(View parent, ItemData data, int iconBgType) {
        super(parent, data);
        this.mHeight = 0;
        this.mBorderPaint = new Paint();
        this.mOverlayPaint = null;
        this.mIconWidth = 0;
        setSelectedIndex(iconBgType);
        this.auxTextId = data.textResId;
        if (this.leadingDrawable == null && this.auxTextId > 0) {
            this.leadingDrawable = parent.getContext().getResources().getDrawable(this.auxTextId);
        }
    }
}
