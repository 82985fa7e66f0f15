/*
 * Draws a settings row with a check icon on its right edge that mirrors isSelected(), on top of
 * StyledMenuItem's background fills and shared metrics. The two check drawables are static: the
 * first constructor loads them from that view's resources and onDispatch releases them. draw2
 * takes its text from the inherited itemData if it is non-null, else from itemInfo, else from the
 * row's own text resource. It lays out title, state label and icon differently for each of these
 * three sources.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class CheckableMenuItem extends StyledMenuItem {
    /**
     * Shared by every instance; the next constructor after onDispatch loads them again.
     */
    protected static Drawable selectedIcon = null;
    protected static Drawable unselectedIcon = null;
    
    /**
     * Only the last branch of draw2 reads it, as the title's x offset from paddingX; nothing here
     * changes it from 0.
     */
    protected int leftOffset = 0;

    /**
     * selected sets the checked state, and index is stored for draw2: above 0 gives the pressed
     * background, and 0 or more moves the text to checkboxInset.
     */
    public CheckableMenuItem(View view, ItemData iInfo, boolean selected,
            int index) {
        super(view, iInfo);
        setSelected(selected);
        setSelectedIndex(index);
        
        Context context = view.getContext();
        // Checking only unselectedIcon is enough because both icons are always set and cleared
        // together.
        if (CheckableMenuItem.unselectedIcon == null) {
            CheckableMenuItem.unselectedIcon = context.getResources().getDrawable(R.drawable.btn_check_off_dis_holo_dark);
            CheckableMenuItem.selectedIcon = context.getResources().getDrawable(R.drawable.btn_check_on_dis_holo_dark);
        }
        
        // The ItemData's textResId is loaded as a drawable that is drawn just left of the check
        // icon, but only when no leading drawable exists yet and the id is positive.
        auxTextId = iInfo.textResId;
        if (leadingDrawable == null && auxTextId > 0) {
            leadingDrawable = this.view.getContext().getResources().getDrawable(auxTextId);
        }
    }

    /**
     * paddingY is subtracted from every vertical position and paddingX shifts the text, so the
     * caller can offset the whole row without changing mBounds.
     */
    @Override
    public final void draw2(Canvas canvas, int paddingX, int paddingY) {
        Drawable icon;
        int xOffset;
        int itemWidth;
        int itemHeight;
        int left;
        int top;
        int alpha;
        if (itemData != null) {
            // Above 0 gets the 216-alpha fill, anything else the 153-alpha fill.
            if (getSelectedIndex() > 0) {
                drawPressedBackground(paddingY, canvas);
            } else {
                drawNormalBackground(paddingY, canvas);
            }
            xOffset = paddingX;
            itemWidth = mBounds.right;
            left = mBounds.left;
            itemHeight = mBounds.bottom - mBounds.top;
            int textX = (leftInset + xOffset);
            // -1 keeps the plain leftInset; any index of 0 or more aligns the text to the checkbox
            // inset.
            if (getSelectedIndex() >= 0) {
                textX = (checkboxInset + xOffset);
            }
            // Disabled rows use (int)(255 * 0.5) = 127, and in this branch maxAlpha caps either
            // value.
            alpha = isEnabled() ? 255 : (int) (255.0f * 0.5);
            if (maxAlpha < alpha) {
                alpha = maxAlpha;
            }
            if (isPressed()) {
                drawPressed(canvas, xOffset, paddingY);
            }
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(primaryTextColor);
            int m;
            // m is the top of the text block, chosen so the title, and the label line when labels
            // exist, are centred; e.g. row 62, titleBlockHeight 24, subtitle 14 gives m = (62 - 24
            // - 14) / 2 = 12.
            if (itemData.labels != null) {
                m = (itemHeight - titleBlockHeight - subtitleTextSize) / 2;
            } else {
                m = (itemHeight - titleBlockHeight) / 2;
            }
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // and centres the glyphs around m.
            float r = textPaint.descent() + textPaint.ascent();
            int textY = (int) (m - r / 2.0f);
            if (itemData.text != null) {
                textPaint.setAlpha(alpha);
                canvas.drawText(itemData.text, textX, mBounds.top + textY - paddingY, textPaint);
            }
            textPaint.setColor(secondaryTextColor);
            textPaint.setTextSize(subtitleTextSize);
            r = textPaint.descent() + textPaint.ascent();
            int dTextY = (int) ((m + ((titleTextSize + subtitleTextSize) / 2 + titleBlockHeight)) - r / 2.0f);
            // labels holds two strings: index 1 is shown when checked, index 0 when unchecked.
            if (itemData.labels != null) {
                textPaint.setAlpha(alpha);
                canvas.drawText(itemData.labels[isSelected() ? 1 : 0], textX, mBounds.top + dTextY - paddingY, textPaint);
            }
            if (isSelected()) {
                icon = selectedIcon;
            } else {
                icon = unselectedIcon;
            }
            if (icon != null) {
                // The check icon is centred vertically and right-aligned inside rightInset.
                top = ((itemHeight - icon.getIntrinsicHeight()) / 2 + mBounds.top) - paddingY;
                icon.setAlpha(alpha);
                icon.setBounds(mBounds.right - rightInset - icon.getIntrinsicWidth(), top,
                        mBounds.right - rightInset, top + icon.getIntrinsicHeight());
                icon.draw(canvas);
                if (leadingDrawable != null) {
                    // itemHeight is reused as the top of the leading drawable, which is centred
                    // the same way and ends where the check icon starts.
                    itemHeight = ((itemHeight - leadingDrawable.getIntrinsicHeight()) / 2 + mBounds.top) - paddingY;
                    leadingDrawable.setAlpha(alpha);
                    leadingDrawable.setBounds(mBounds.right - rightInset - icon.getIntrinsicWidth() - leadingDrawable.getIntrinsicWidth(), itemHeight,
                            mBounds.right - rightInset - icon.getIntrinsicWidth(), itemHeight + leadingDrawable.getIntrinsicHeight());
                    leadingDrawable.draw(canvas);
                }
            }
        } else if (itemInfo != null) {
            // Here xOffset holds the row width, and the icon's left edge becomes width minus
            // checkPadding minus the icon width.
            xOffset = mBounds.right - mBounds.left;
            itemHeight = mBounds.bottom - mBounds.top;
            int textX = (paddingX + padding.left);
            alpha = isEnabled() ? 255 : (int) (255.0f * 0.5);
            if (isPressed()) {
                drawPressed(canvas, paddingX, paddingY);
            }
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(primaryTextColor);
            top = titleTopMargin + titleTextSize;
            if (itemInfo.text != null) {
                textPaint.setAlpha(alpha);
                // With labels the title is drawn on one line at titleTopMargin + titleTextSize;
                // without them it goes through drawWrappedText at half that offset.
                if (itemInfo.labels != null) {
                    canvas.drawText(itemInfo.text, textX, mBounds.top + top - paddingY, textPaint);
                } else {
                    drawWrappedText(canvas, textPaint, itemInfo.text, textX, mBounds.top + top / 2 - paddingY);
                }
            }
            textPaint.setColor(secondaryTextColor);
            textPaint.setTextSize(subtitleTextSize);
            top += (titleBlockHeight + subtitleTextSize);
            if (itemInfo.labels != null) {
                textPaint.setAlpha(alpha);
                canvas.drawText(itemInfo.labels[isSelected() ? 1 : 0], textX, mBounds.top + top - paddingY, textPaint);
            }
            if (isSelected()) {
                icon = selectedIcon;
            } else {
                icon = unselectedIcon;
            }
            if (icon != null) {
                top = ((itemHeight - icon.getIntrinsicHeight()) / 2 + mBounds.top) - paddingY;
                textX = (xOffset - checkPadding) - icon.getIntrinsicWidth();
                icon.setBounds(textX, top, textX + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
                icon.draw(canvas);
            }
        } else {
            xOffset = mBounds.right - mBounds.left;
            itemHeight = mBounds.bottom - mBounds.top;
            int textX = (paddingX + leftOffset);
            alpha = isEnabled() ? 255 : (int) (255.0f * 0.5);
            if (isPressed()) {
                drawPressed(canvas, paddingX, paddingY);
            }
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(primaryTextColor);
            top = titleTopMargin + titleTextSize;
            // Resolve the title from its resource once and keep it
            if (textResId > 0 && mText == null) {
                mText = view.getContext().getResources().getString(textResId);
            }
            if (mText != null) {
                textPaint.setAlpha(alpha);
                drawWrappedText(canvas, textPaint, mText, textX, mBounds.top + top / 2 - paddingY);
            }
            if (isSelected()) {
                icon = selectedIcon;
            } else {
                icon = unselectedIcon;
            }
            if (icon != null) {
                top = ((itemHeight - icon.getIntrinsicHeight()) / 2 + mBounds.top) - paddingY;
                textX = (xOffset - checkPadding) - icon.getIntrinsicWidth();
                icon.setBounds(textX, top, textX + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
                icon.draw(canvas);
            }
        }
    }

    /**
     * After this, the next constructor call reloads both icons from its own view's context.
     */
    public static void onDispatch() {
        unselectedIcon = null;
        selectedIcon = null;
    }
}
