/*
 * Draws a non-clickable settings title row: a translucent filled background with the title text
 * drawn over it, vertically centred. The height, text colour and background paint are read from
 * resources in the constructor, along with the parent number from the StringHolder. The text is
 * drawn with the static paint shared by all items, so its size and colour are set on each draw.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.teltario.commonui.R;

public class TitleItem extends SettingItem {
    
    private int mHeight = 0;
    private Paint mBorderPaint = new Paint();
    private Paint mBackgroundPaint = null;
    private int mTitleTextColor = 0;
    protected int mLeftPadding = 0;
    
    public TitleItem(View v, SettingMainItemAdapter.StringHolder stringHolder) {
        super(v, stringHolder);

        Resources rs = v.getContext().getResources();

        mHeight = (int) rs.getDimension(R.dimen.title_item_height);

        mTitleTextColor = rs.getColor(R.color.setting_title_item_bg);
        
        int color = rs.getColor(R.color.setting_menu_sub_title_bg_color);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(color);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // Alpha 153 of 255 makes the background about 60% opaque.
        mBackgroundPaint.setAlpha(153);
        setParentNum(stringHolder.parentNum);
    }
    
    public void onDraw(Canvas acanvas, int paddingLeft, int paddingTop) {
        onDrawSettingMainCheckBoxItem(acanvas, paddingLeft ,paddingTop);
    }
    
    public int getMeasuredHeight() {
        // Uses the resource height when positive, otherwise the base measured height.
        return (mHeight > 0 ) ? mHeight : mMeasureHeight;
    }
    
    public boolean isClickable() {
        return false;
    }

    private void onDrawSettingMainCheckBoxItem(Canvas acanvas, int paddingLeft, int paddingTop) {
        int w = mBounds.right - mBounds.left;
        int h = mBounds.bottom - mBounds.top;
        

        // The text starts half of the shared item padding in from the given left padding.
        int textLeft = paddingLeft+(sItemPaddingLeft/2);

        int iconAlpha = (int) ((sIconAlphaPercent > 0) ? 255 * sIconAlphaPercent : 255);
        int textAlpha = (int) ((isEnabled()) ? 255 : 0.5 * 255);
        
        
        if (mBackgroundPaint != null) {
            acanvas.drawRect(mBounds.left, mBounds.top-paddingTop, mBounds.right, mBounds.bottom-paddingTop, mBackgroundPaint);
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(mTitleTextColor);


        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline below
        // the middle; for h=60, ascent -30 and descent 8 it sits at 41.
        int top = (int)(h / 2 - (sTextPaint.descent() + sTextPaint.ascent()) / 2);


        // With no main text only the background is drawn.
        if (mMainHolder.mainText != null) {
            sTextPaint.setAlpha(sItemAlpha);
            acanvas.drawText(mMainHolder.mainText,textLeft, mBounds.top+top-paddingTop, sTextPaint);
        }
    }
    
    
 
}
