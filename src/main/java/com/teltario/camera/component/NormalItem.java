/*
 * Draws a setting row with a main text, an optional sub text below it and an optional
 * right-aligned hint icon, over a background from SettingItem. Rows with a parent number of 0 or
 * more are drawn as sub items, with their own background and indent. Disabled rows draw at half
 * alpha, and the shared item alpha caps every row.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class NormalItem extends SettingItem {

    private int mHeight = 0;
    private Paint mBorderPaint = new Paint();
    private Paint mBackgroundPaint = null;
    protected int mLeftPadding = 0;

    public NormalItem(View parent, SettingMainItemAdapter.StringHolder value, int parentNum) {
        super(parent, value);
        this.setParentNum(parentNum);
        
        // The hint icon is loaded only for a positive resource id, and only when none is set.
        mNewHintIconResId = value.newHintIconResId;
        if(mNewHintIcon == null && mNewHintIconResId > 0) {
            mNewHintIcon = mParent.getContext().getResources().getDrawable(mNewHintIconResId);
        }
    }

    @Override
    public void onDraw(Canvas canvas, int offsetX, int offsetY) {

        onDrawSettingMainCheckBoxItem(canvas, offsetX, offsetY);

    }

    private void onDrawSettingMainCheckBoxItem(Canvas canvas, int offsetX, int offsetY) {
        // Any parent number of 0 or more draws the expanded background.
        if (this.getParentNum() > -1)
            drawExpandItemBackground(mBounds, offsetY, canvas);
        else
            drawItemBackground(mBounds, offsetY, canvas);

        final int itemWidth = mBounds.right - mBounds.left;
        final int itemHeight = mBounds.bottom - mBounds.top;
        // Text starts at the item padding, or at the sub-item padding for rows under a parent.
        int startX = offsetX + sItemPaddingLeft;
        if (getParentNum() > -1) {
            startX = offsetX + sSubItemPaddingLeft;
        }

        int iconAlpha = (int) (sIconAlphaPercent > 0 ? 255 * sIconAlphaPercent : 255);
        // Disabled rows use 127 (255 * 0.5 truncated), and the shared sItemAlpha caps either
        // value.
        int settingAlpha = (int) (!isEnabled() ? 255 * 0.5 : 255);
        
        settingAlpha = (sItemAlpha < settingAlpha) ? sItemAlpha : settingAlpha; 
        // The pressed highlight is drawn before the text, so the text stays on top.
        if(isPressed()) {
            onDrawHighlight(canvas, offsetX, offsetY);
        }
        
        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);
        // With a sub text, the two lines are centered as a block, e.g. height 100, padding 4 and
        // sub size 20 give 38. Without one, the main text centers at half the height.
        int textYPosition = (itemHeight - sSubTextTopPadding - sSettingSubTextSize) / 2;
        if(mMainHolder.subText == null){
            textYPosition = itemHeight/2;
        }
        // Subtracting half of ascent plus descent puts the middle of the glyphs on textYPosition.
        int textBaseLineY = (int) (textYPosition
                - (sTextPaint.descent() + sTextPaint.ascent()) / 2);
        //draw main text string
        if(mMainHolder.mainText != null){
            sTextPaint.setAlpha(settingAlpha);
            canvas.drawText(mMainHolder.mainText, startX, mBounds.top + textBaseLineY - offsetY,
                    sTextPaint);
        }
        //draw sub text string
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSettingSubTextSize);
        // The sub text center sits half of both text sizes plus the padding lower, e.g. 38 + (30 +
        // 20) / 2 + 4 = 67.
        textYPosition = textYPosition
                + ((sSettingTextSize + sSettingSubTextSize) / 2 + sSubTextTopPadding);
        textBaseLineY = (int) (textYPosition
                - (sTextPaint.descent() + sTextPaint.ascent()) / 2);
        if(mMainHolder.subText != null){
            sTextPaint.setAlpha(settingAlpha);
            canvas.drawText(mMainHolder.subText, startX, mBounds.top + textBaseLineY - offsetY,
                    sTextPaint);
        }
        
        if(mNewHintIcon != null) {
            mNewHintIcon.setAlpha(settingAlpha);
            // The icon is right-aligned inside the right padding, centered vertically and shifted
            // by the scroll offset.
            mNewHintIcon.setBounds(mBounds.right - sItemPaddingRight - mNewHintIcon.getIntrinsicWidth() , mBounds.top + (itemHeight - mNewHintIcon.getIntrinsicHeight()) / 2 - offsetY
                    , mBounds.right - sItemPaddingRight, mBounds.top + (mNewHintIcon.getIntrinsicHeight() + itemHeight) / 2 - offsetY);
            mNewHintIcon.draw(canvas);
        }
    }
}
