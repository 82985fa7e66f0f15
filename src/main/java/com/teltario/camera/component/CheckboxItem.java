/*
 * Draws one checkbox row: its text on the left and a checked or unchecked drawable on the right.
 * onDraw picks one of three layouts. A row with a main holder uses that holder's text. A row with
 * only a sub holder uses the sub holder's text. Otherwise the row uses its own text or string
 * resource. Every path writes to the static sTextPaint and reads the static checkbox drawables, so
 * all instances share that state, and each path must set size, colour and alpha before it draws.
 * isSelected() picks both the drawable and which subtext entry is shown.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Checkbox Item class
 */
public class CheckboxItem extends Item{

    /**
     * Static, so every row shares the same two drawables; a null drawable means no checkbox is
     * drawn, because each draw path checks it first.
     */
    protected static Drawable sCheckboxOn = null;
    protected static Drawable sCheckboxOff = null;
    protected int mLeftPadding;

    /**
     * Drops both shared drawables; rows draw text only until the drawables are assigned again.
     */
    public static void onDispatch() {
        sCheckboxOff = null;
        sCheckboxOn = null;
    }

    @Override
    public void onDraw(Canvas canvas, int scrollX, int scrollY) {
        // The main holder wins when both holders are set.
        if (mMainHolder != null) {
            onDrawSettingMainCheckBoxItem(canvas, scrollX, scrollY);
        } else if (mSubHolder != null) {
            onDrawSettingSubCheckBoxItem(canvas, scrollX, scrollY);
        } else {
            onDrawCheckBoxItem(canvas, scrollX, scrollY);
        }
    }

    private void onDrawSettingMainCheckBoxItem(Canvas canvas, int scrollX, int scrollY) {
        int width = mBounds.right - mBounds.left;
        int height = mBounds.bottom - mBounds.top;
        // let relative padding ready
        int left = scrollX + mActiveIconPadding.left;
        int topText = 0;

        // @ For icon
        final int alpha = (sIconAlphaPercent > 0f) ?
                (int) (255 * sIconAlphaPercent) :
                    255;
        // Disabled rows draw their text at about half opacity; the cast truncates 127.5 to 127.
        final int forceAlpha = (!isEnabled()) ? (int) 127.5 : 255;

        // Draw highlight
        if (isPressed()) {
            onDrawHighlight(canvas, scrollX, scrollY);
        }

        // @ For main text
        sTextPaint.setTextSize(sTextSize);
        // sTextPaint is static and shared, so size, colour and alpha are set on every draw instead
        // of being assumed from an earlier one.
        sTextPaint.setColor(sMainTextColor);
        // let top text ready
        topText = sMainTextPaddingTop + sTextSize;
        if (mMainHolder.mainText != null) {
            sTextPaint.setAlpha(forceAlpha);
            // Without subtext the main text goes through drawMultilineText at half the baseline
            // offset; with subtext it is one line at the full offset, leaving room below. For
            // example, padding 10 and size 30 give topText 40: baseline top+20 alone, top+40 with
            // subtext.
            if (mMainHolder.subText == null) {
                // show center
                drawMultilineText(canvas, sTextPaint, mMainHolder.mainText,
                        left, mBounds.top + (topText / 2) - scrollY);
            } else {
                canvas.drawText(mMainHolder.mainText, left,
                        mBounds.top + topText - scrollY, sTextPaint);
            }
        }

        // @ For sub text
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSubTextSize);
        // let top text ready
        topText += (sSubTextPaddingTop + sSubTextSize);
        if (mMainHolder.subTextList != null) {
            // Selected rows show entry 1 and unselected rows show entry 0, so the array needs at
            // least two entries.
            final int index = isSelected() ? 1 : 0;
            sTextPaint.setAlpha(forceAlpha);
            canvas.drawText(mMainHolder.subTextList[index], left,
                    mBounds.top + topText - scrollY, sTextPaint);
        }

        Drawable checkbox = isSelected() ? sCheckboxOn : sCheckboxOff;
        if (checkbox != null) {
            // Centres the checkbox vertically. For example, height 100 and drawable height 40 give
            // top = 30 + mBounds.top - scrollY.
            final int top = (height - checkbox.getIntrinsicHeight()) / 2
                    + mBounds.top - scrollY;
            // Right-aligns from the row width. For example, width 720, padding 24 and drawable
            // width 48 put the left edge at 648.
            final int xPos = width - sRadioPadding
                    - checkbox.getIntrinsicWidth();
            checkbox.setBounds(xPos, top,
                    xPos + checkbox.getIntrinsicWidth(),
                    top + checkbox.getIntrinsicHeight());
            checkbox.draw(canvas);
        }
    }

    private void onDrawSettingSubCheckBoxItem(Canvas canvas, int scrollX, int scrollY) {
        int width = mBounds.right - mBounds.left;
        int height = mBounds.bottom - mBounds.top;
        // let relative padding ready
        int left = scrollX + mActiveIconPadding.left;
        int topText = 0;

        // @ For icon
        final int alpha = (sIconAlphaPercent > 0f) ?
                (int) (255 * sIconAlphaPercent) :
                    255;
        final int forceAlpha = (!isEnabled()) ? (int) 127.5 : 255;

        // Draw highlight
        if (isPressed()) {
            onDrawHighlight(canvas, scrollX, scrollY);
        }

        // @ For main text
        sTextPaint.setTextSize(sTextSize);
        sTextPaint.setColor(sMainTextColor);
        // let top text ready
        topText = sMainTextPaddingTop + sTextSize;
        if (mSubHolder.mainText != null) {
            sTextPaint.setAlpha(forceAlpha);
            if (mSubHolder.subText == null) {
                // show center
                drawMultilineText(canvas, sTextPaint, mSubHolder.mainText,
                        left, mBounds.top + (topText / 2) - scrollY);
            } else {
                canvas.drawText(mSubHolder.mainText, left,
                        mBounds.top + topText - scrollY, sTextPaint);
            }
        }

        // @ For sub text
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSubTextSize);
        // let top text ready
        topText += (sSubTextPaddingTop + sSubTextSize);
        if (mSubHolder.subText != null) {
            // The same two-entry rule applies to the sub holder's subText array.
            final int index = isSelected() ? 1 : 0;
            sTextPaint.setAlpha(forceAlpha);
            canvas.drawText(mSubHolder.subText[index], left,
                    mBounds.top + topText - scrollY, sTextPaint);
        }

        Drawable checkbox = isSelected() ? sCheckboxOn : sCheckboxOff;
        if (checkbox != null) {
            final int top = (height - checkbox.getIntrinsicHeight()) / 2
                    + mBounds.top - scrollY;
            final int xPos = width - sRadioPadding
                    - checkbox.getIntrinsicWidth();
            checkbox.setBounds(xPos, top,
                    xPos + checkbox.getIntrinsicWidth(),
                    top + checkbox.getIntrinsicHeight());
            checkbox.draw(canvas);
        }
    }

    private void onDrawCheckBoxItem(Canvas canvas, int scrollX, int scrollY) {
        int width = mBounds.right - mBounds.left;
        int height = mBounds.bottom - mBounds.top;
        // let relative padding ready
        int left = scrollX + mLeftPadding;
        int topText = 0;

        // @ For icon
        final int alpha = (sIconAlphaPercent > 0f) ?
                    (int)(255 * sIconAlphaPercent) :
                    255;
        final int forceAlpha = (!isEnabled()) ? (int) 127.5 : 255;

        // Draw highlight
        if (isPressed()) {
            onDrawHighlight(canvas, scrollX, scrollY);
        }

        // @ For main text
        sTextPaint.setTextSize(sTextSize);
        sTextPaint.setColor(sMainTextColor);
        // let top text ready
        topText = sMainTextPaddingTop + sTextSize;
        // Resolves the string resource once and caches it in mText, so later draws skip the
        // lookup; a resId of 0 or less means there is no resource.
        if(mTextResId > 0 && mText == null){
            mText = mParent.getContext().getResources().getString(mTextResId);
        }

        if (mText != null) {
            sTextPaint.setAlpha(forceAlpha);
             // show center
            drawMultilineText(canvas, sTextPaint, mText,
                    left, mBounds.top + (topText / 2) - scrollY);
        }

        Drawable checkbox = isSelected() ? sCheckboxOn : sCheckboxOff;
        if (checkbox != null) {
            final int top = (height - checkbox.getIntrinsicHeight()) / 2
                    + mBounds.top - scrollY;
            final int xPos = width - sRadioPadding
                    - checkbox.getIntrinsicWidth();
            checkbox.setBounds(xPos, top,
                    xPos + checkbox.getIntrinsicWidth(),
                    top + checkbox.getIntrinsicHeight());
            checkbox.draw(canvas);
        }
    }

    /**
     * Passes null and zeros to Item's constructor.
     */
    protected CheckboxItem() {
        super(null, 0, 0, 0L);
    }

}
