/*
 * Draws one radio-button row of the settings menu. The constructor stores the parent index and the
 * radio state, marks the item as a radio button and loads the two shared on/off drawables into
 * static fields. onDraw draws the background, then a highlight while pressed, then the main text
 * and finally the on or off drawable at the right edge. The label is drawn whole, or in pieces
 * offset by the measured width of the holder's sub texts. onDispatch clears the static drawables
 * so the next constructed item reloads them from its own context.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.commonui.R;

public class RadioItem extends SettingItem {

    protected static Drawable sRadioButtonOn = null;
    protected static Drawable sRadioButtonOff = null;
    protected int mLeftPadding = 0;

    public RadioItem(View view, SettingMainItemAdapter.StringHolder stringHolder, boolean radio,
            int parentNum) {
        super(view, stringHolder);
        setParentNum(parentNum);
        setRadioValue(radio);
        setIsRadioButton(true);

        // getDimension returns pixels as a float; the cast truncates it.
        mLeftPadding = (int)view.getContext().getResources().getDimension(R.dimen.menu_title_left_padding);

        initializeStaticVariables(view.getContext());
    }

    /**
     * Both drawables must be cleared together, because initializeStaticVariables reloads them as a
     * pair only when one of them is null.
     */
    public static void onDispatch() {
        sRadioButtonOn = null;
        sRadioButtonOff = null;
    }

    private static void initializeStaticVariables(Context context) {
        // On first use both are null; if either was cleared, both are reloaded from the given
        // context.
        if (sRadioButtonOn == null || sRadioButtonOff ==null) {
            sRadioButtonOff = context.getResources()
                    .getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_off_dark);
            sRadioButtonOn = context.getResources()
                    .getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_on_dark);
        }
    }

    @Override
    public void onDraw(Canvas canvas, int x, int y) {
        onDrawSettingMainCheckBoxItem(canvas, x, y);
    }

    /*
     * checkbox or radiobutton item in setting menu
     */
    private void onDrawSettingMainCheckBoxItem(Canvas canvas, int x, int y) {
        // A parent number above -1 marks a nested row: it gets the expanded-style background and
        // the text indent sSubItemPaddingLeft instead of sItemPaddingLeft.
        if (getParentNum() > -1) {
            drawExpandItemBackground(mBounds,y,canvas);
        }
        else
            drawItemBackground(mBounds,y,canvas);

        int fullWidth = mBounds.right - mBounds.left;
        int fullHeight = mBounds.bottom - mBounds.top;
        int textX = x + sItemPaddingLeft;
        if (getParentNum() > -1) {
            textX = x + sSubItemPaddingLeft;
        }
        int secTextX = textX;
        int alpha = sIconAlphaPercent > 0 ? (int) (255.0f * sIconAlphaPercent) : 255;
        // An enabled row gets 255, a disabled one 127 (255.0 / 2 = 127.5, truncated); sItemAlpha
        // then caps it, so 200 would give 200 or 127.
        int textAlpha = (int) (isEnabled() ? 255.0 : 255.0 / 2);

        textAlpha = sItemAlpha < textAlpha ? sItemAlpha : textAlpha;
        if (isPressed()) {
            onDrawHighlight(canvas, x, y);
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);

        // ascent is negative, so this centers the glyphs on the row: height 100, ascent -30 and
        // descent 8 give 50 - (-22 / 2) = 61 as the baseline.
        int mainTextY = (int) (fullHeight / 2 - (sTextPaint.descent() + sTextPaint.ascent()) / 2.0f);

        if (mMainHolder.mainText != null) {
            sTextPaint.setAlpha(textAlpha);
            String mainText = mMainHolder.mainText;
            String[] textArray = mainText.split(" ");
            boolean withoutAspectRatio = mainText.contains("4K") || mainText.contains("HD") || mainText.contains("TV") ||
                mainText.contains("MMS") || mainText.contains("2M");
            // Text ending in a parenthesised part with at least five words, such as "A B C D (E)",
            // is drawn in three runs. Word 0 is drawn at textX, words 1 to 3 after the width of
            // subTextList[0] plus a space, and word 4 in the sub text color after the width of
            // subTextList[1] as well. This requires at least two sub texts.
            if (mainText.contains("(") && mainText.endsWith(")") &&  textArray.length >= 5)    {
                float highlightLength = sTextPaint.measureText(mMainHolder.subTextList[0]+" ");
                float liensRatioLength = sTextPaint.measureText(mMainHolder.subTextList[1]+" ");
                canvas.drawText(textArray[0], (float) textX, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
                canvas.drawText(textArray[1] + " " + textArray[2] + " "
                        + textArray[3] + " ",
                        (float) textX + highlightLength, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
                // The paint is shared, so the color change stays until onDraw sets sMainTextColor
                // again for the next row.
                sTextPaint.setColor(sSubTextColor);
                canvas.drawText(textArray[4], textX + highlightLength + liensRatioLength,
                        mBounds.top+(float) mainTextY - y, sTextPaint);
            } else if (withoutAspectRatio && textArray.length >= 4) {
                float highlightLength = sTextPaint.measureText(mMainHolder.subTextList[0]+" ");
                // With exactly four words, word 0 comes first and words 1 to 3 follow after the
                // offset. With five or more, words 0 and 1 come first and words 2 to 4 follow;
                // words after index 4 are not drawn.
                if (textArray.length == 4) {
                    canvas.drawText(textArray[0], (float) textX, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
                    canvas.drawText(textArray[1] + " " + textArray[2] + " "
                        + textArray[3],
                        (float) textX + highlightLength, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
                } else {
                    canvas.drawText(textArray[0] + " " + textArray[1], (float) textX, mBounds.top
                            + (float) mainTextY - y, sTextPaint);
                    canvas.drawText(textArray[2] + " " + textArray[3] + " "
                            + textArray[4],
                            (float) textX + highlightLength, mBounds.top
                            + (float) mainTextY - y, sTextPaint);
                }
            } else {
                // Any other label, including one with too few words for the split cases, is drawn
                // as one run.
                canvas.drawText(mMainHolder.mainText, (float) textX, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
            }
        }
        Drawable checkbox = null;
        if (getRadioValue())
            checkbox = sRadioButtonOn;
        else
            checkbox = sRadioButtonOff;
        if (checkbox != null) {
            // The drawable is centered vertically on its intrinsic height and right-aligned inside
            // sItemPaddingRight; like the text, it is shifted up by y.
            int checkboxY = mBounds.top + (fullHeight - checkbox.getIntrinsicHeight()) / 2 - y;
            checkbox.setAlpha(textAlpha);
            checkbox.setBounds(mBounds.right - sItemPaddingRight - checkbox.getIntrinsicWidth(),
                    checkboxY, mBounds.right - sItemPaddingRight,
                    checkboxY + checkbox.getIntrinsicHeight());

            checkbox.draw(canvas);
        }
    }

}
