/*
 * Draws a checkbox row in one of three layouts, chosen by which holder is set. With mMainHolder it
 * is a settings-menu row, with mSubHolder a sub-list row, and with neither a plain row taking its
 * text from mText or mTextResId. The constructor stores the selected state and the parent index,
 * loads the two shared checkbox drawables once, and can load a per-item new-hint icon. isSelected
 * picks both the checkbox drawable and which sub text is shown: index 0 when off, 1 when on.
 * onDispatch clears the shared drawables so the next constructed item reloads them.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.miniviewer.R;

public class SettingCheckboxItem extends SettingItem {

    protected static Drawable sCheckboxOn = null;
    protected static Drawable sCheckboxOff = null;
    protected int mLeftPadding = 0;

    public SettingCheckboxItem(View view, SettingMainItemAdapter.StringHolder stringHolder, boolean enable,
            int parentNum) {
        super(view, stringHolder);
        setSelected(enable);
        // Sub-List
        setParentNum(parentNum);
        initializeStaticVariables(view.getContext());
        mNewHintIconResId = stringHolder.newHintIconResId;
        // The icon is loaded only when none is set yet and the holder gives a positive resource
        // id; it uses the parent view's context.
        if (mNewHintIcon == null && mNewHintIconResId > 0) {
            mNewHintIcon = mParent.getContext().getResources()
                    .getDrawable(mNewHintIconResId);
        }
    }

    public static void onDispatch() {
        sCheckboxOff = null;
        sCheckboxOn = null;
    }

    private static void initializeStaticVariables(Context context) {
        // Only the off drawable is tested; this works because both are set together here and
        // cleared together in onDispatch.
        if (sCheckboxOff == null) {
            sCheckboxOff = context.getResources().getDrawable(R.drawable.asus_btn_check_off_dark);
            sCheckboxOn = context.getResources().getDrawable(R.drawable.asus_btn_check_on_dark);
        }
    }

    @Override
    public void onDraw(Canvas canvas, int x, int y) {
        // The main holder takes precedence: the sub-list layout is used only when it is null, and
        // the plain layout only when both are null.
        if (mMainHolder != null) {
            onDrawSettingMainCheckBoxItem(canvas, x, y);
        } else if (mSubHolder != null) {
            onDrawSettingSubCheckBoxItem(canvas, x, y);
        } else {
            onDrawCheckBoxItem(canvas, x, y);
        }
    }

    /*
     * checkbox or radiobutton item in setting menu
     */
    private void onDrawSettingMainCheckBoxItem(Canvas canvas, int x, int y) {
        // A nested row (parent number above -1) gets the expanded background and the sub-item text
        // indent.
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
        int textAlpha = (int) (isEnabled() ? 255.0 : 255.0 / 2);

        // The alpha is 255 when enabled or 127 when disabled, capped by sItemAlpha; it is applied
        // to the text, the checkbox and the hint icon.
        textAlpha = sItemAlpha < textAlpha ? sItemAlpha : textAlpha;
        if (isPressed()) {
            onDrawHighlight(canvas, x, y);
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);

        int textMiddle = 0;

        // When there is a sub text, the main line is centered in the height left after the sub
        // text and its padding. With height 120, padding 10 and sub size 20 the center is 45;
        // without a sub text it is 55.
        if(mMainHolder.subTextList != null){
            textMiddle = (fullHeight - sSubTextTopPadding - sSettingSubTextSize) / 2;
        }
        else{
            textMiddle = (fullHeight - sSubTextTopPadding) / 2;
        }
        int mainTextY = (int) (textMiddle - (sTextPaint.descent() + sTextPaint.ascent()) / 2.0f);
        if (mMainHolder.mainText != null) {
            sTextPaint.setAlpha(textAlpha);
            canvas.drawText(mMainHolder.mainText, (float) textX, mBounds.top
                    + (float) mainTextY - y, sTextPaint);
        }
        // draw sub text
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSettingSubTextSize);
        // The sub-text line sits below the main one by half of both text sizes plus the padding.
        // With center 45, sizes 30 and 20 and padding 10 this gives 45 + 25 + 10 = 80 before
        // centering on the sub paint's metrics.
        int subTextY = textMiddle + (sSettingTextSize + sSettingSubTextSize) / 2 + sSubTextTopPadding;
        subTextY = (int) (subTextY - (sTextPaint.descent() + sTextPaint.ascent()) / 2.0f);

        if (mMainHolder.subTextList != null) {
            sTextPaint.setAlpha(textAlpha);

            // subTextList must hold at least two entries, because the selection picks index 0 or
            // 1.
            int status = isSelected() ? 1 : 0; // 0: off, 1: on.
            canvas.drawText(mMainHolder.subTextList[status], (float) textX, mBounds.top
                    + (float) subTextY - y, sTextPaint);
        }

        Drawable checkbox = null;
        if (isSelected())
            checkbox = sCheckboxOn;
        else
            checkbox = sCheckboxOff;

        if (checkbox != null) {
            int checkboxY = mBounds.top + (fullHeight - checkbox.getIntrinsicHeight()) / 2 - y;
            checkbox.setAlpha(textAlpha);
            checkbox.setBounds(mBounds.right - sItemPaddingRight - checkbox.getIntrinsicWidth(),
                    checkboxY, mBounds.right - sItemPaddingRight,
                    checkboxY + checkbox.getIntrinsicHeight());

            // the new hint icon sits just left of the checkbox
            int checkboxXpos = mBounds.right - sItemPaddingRight - checkbox.getIntrinsicWidth();
            checkbox.draw(canvas);
            // The hint icon is centered on its own height and uses the row's alpha; its right edge
            // touches the checkbox's left edge.
            if (mNewHintIcon != null) {
                checkboxY = mBounds.top + (fullHeight - mNewHintIcon.getIntrinsicHeight()) / 2 - y;
                mNewHintIcon.setAlpha(textAlpha);
                mNewHintIcon.setBounds(checkboxXpos - mNewHintIcon.getIntrinsicWidth(),
                        checkboxY, checkboxXpos, checkboxY
                        + mNewHintIcon.getIntrinsicHeight());

                mNewHintIcon.draw(canvas);
            }
        }
    }

    /*
     * checkbox or radiobutton item in setting menu (Sub-list in setting menu)
     */
    private void onDrawSettingSubCheckBoxItem(Canvas canvas, int x, int y) {
        int fullWidth = mBounds.right - mBounds.left;
        int fullHeight = mBounds.bottom - mBounds.top;
        // Sub-list rows draw no background, indent by mActiveIconPadding.left and do not cap the
        // alpha by sItemAlpha.
        int textX = x + mActiveIconPadding.left;
        int secTextX = textX;
        int alpha = sIconAlphaPercent > 0 ? (int) (255.0f * sIconAlphaPercent) : 255;
        int textAlpha = (int) (isEnabled() ? 255.0 : 255.0 / 2);

        if (isPressed()) {
            onDrawHighlight(canvas, x, y);
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);
        // The main baseline is measured from the row top: top padding plus text size.
        int mainTextY = sMainTextTopPadding + sSettingTextSize;

        if (mSubHolder.mainText != null) {
            sTextPaint.setAlpha(textAlpha);
            // Without sub texts, the main text may wrap and starts at half of mainTextY; with them
            // it is a single line at mainTextY.
            if (mSubHolder.subText == null) {
                drawMultilineText(canvas, sTextPaint, mSubHolder.mainText, textX, mBounds.top
                        + mainTextY / 2 - y);
            } else {
                canvas.drawText(mSubHolder.mainText, textX, mBounds.top
                        + (float) mainTextY - y, sTextPaint);
            }
        }

        // draw sub text string
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSettingSubTextSize);
        // The sub-text baseline is placed below the main baseline by the padding plus the sub
        // size.
        int subTextY = mainTextY + sSubTextTopPadding + sSettingSubTextSize;

        if (mSubHolder.subText != null) {
            sTextPaint.setAlpha(textAlpha);
            int status = isSelected() ? 1 : 0; // 0: off, 1: on.
            canvas.drawText(mSubHolder.subText[status], (float) textX, mBounds.top
                    + (float) subTextY - y, sTextPaint);
        }

        Drawable checkbox = null;
        if (isSelected())
            checkbox = sCheckboxOn;
        else
            checkbox = sCheckboxOff;

        if (checkbox != null) {
            int checkboxY = mBounds.top + (fullHeight - checkbox.getIntrinsicHeight()) / 2 - y;
            // The x position comes from fullWidth and sRadioPadding alone, so it includes neither
            // mBounds.left nor x.
            int checkboxXpos = fullWidth - sRadioPadding - checkbox.getIntrinsicWidth();
            checkbox.setBounds(checkboxXpos, checkboxY, checkboxXpos
                    + checkbox.getIntrinsicWidth(), checkboxY
                    + checkbox.getIntrinsicHeight());
            checkbox.draw(canvas);
        }
    }

    /*
     * checkbox or radiobutton item
     */
    private void onDrawCheckBoxItem(Canvas canvas, int x, int y) {
        int fullWidth = mBounds.right - mBounds.left;
        int fullHeight = mBounds.bottom - mBounds.top;
        // mLeftPadding starts at 0.
        int textX = x + mLeftPadding;
        int secTextX = textX;
        int alpha = sIconAlphaPercent > 0 ? (int) (255.0f * sIconAlphaPercent) : 255;
        int textAlpha = (int) (isEnabled() ? 255.0 : 255.0 / 2);

        if (isPressed()) {
            onDrawHighlight(canvas, x, y);
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);
        int mainTextY = sMainTextTopPadding + sSettingTextSize;

        // The string is resolved from the resource once and cached in mText, so later draws skip
        // the lookup.
        if (mTextResId > 0 && mText == null) {
            mText = mParent.getContext().getResources().getString(mTextResId);
        }
        if (mText != null) {
            sTextPaint.setAlpha(textAlpha);
            drawMultilineText(canvas, sTextPaint, mText, textX, mBounds.top
                    + mainTextY / 2 - y);
        }

        Drawable checkbox = null;
        if (isSelected())
            checkbox = sCheckboxOn;
        else
            checkbox = sCheckboxOff;

        if (checkbox != null) {
            int checkboxY = mBounds.top + (fullHeight - checkbox.getIntrinsicHeight()) / 2 - y;
            // As in the sub-list layout, the checkbox is placed sRadioPadding from the row width
            // and centered vertically.
            int checkboxXpos = fullWidth - sRadioPadding - checkbox.getIntrinsicWidth();
            checkbox.setBounds(checkboxXpos, checkboxY, checkboxXpos
                    + checkbox.getIntrinsicWidth(), checkboxY
                    + checkbox.getIntrinsicHeight());
            checkbox.draw(canvas);
        }
    }

}
