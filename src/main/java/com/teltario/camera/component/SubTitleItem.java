/*
 * Draws a non-clickable sub-title row of a menu list: a one-pixel outlined box, an inset filled
 * background, and the title string vertically centred inside it. Sizes and colours are read from
 * resources once, in the constructor, and cached in fields. The drawing itself uses the shared
 * static text paint inherited from Item, so each draw sets its size, colour and alpha before using
 * it.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.teltario.commonui.R;

public class SubTitleItem extends Item {
    private Paint mBorderPaint = new Paint();
    private Paint mBackgroundPaint = null;
    private int mLeftPadding = 0;
    private int mHeight = 0;
    private int mTextColor = -1;
    
    /**
     * textRes of 0 or less leaves mText unset, so onDraw draws nothing and the border paint keeps
     * its default settings.
     */
    public SubTitleItem(View v, int textRes, long parent) {
        super(v, 0, textRes, parent);

        Resources rs = v.getContext().getResources();
        
        
        if (textRes > 0) {
            mText = rs.getString(textRes);
         
            mBorderPaint.setColor(rs.getColor(R.color.menu_bg_outline));
            mBorderPaint.setStrokeWidth(1.0f);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
    
        onInit(rs);
    }
    
    /**
     * Any resource failure is logged and the fields not yet assigned keep their defaults: mHeight
     * 0 falls back to the measured height, and a null background paint makes drawing skip the
     * fill.
     */
    private void onInit(Resources rs) {
        try {
            mHeight = rs.getDimensionPixelOffset(R.dimen.sub_title_height);
            mLeftPadding = (int)rs.getDimension(R.dimen.menu_title_left_padding);
            mTextColor = rs.getColor(R.color.sub_menu_title_text_color);
            
            int color = rs.getColor(R.color.menu_sub_title_bg_color);
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(color);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
        } catch (Exception ex) {
            Log.e("CameraApp", "sub title, resource not found", ex);
        }        
    }

    public int getMeasuredHeight() {
        // A positive resource height wins; otherwise the height measured by the base item is used.
        return (mHeight > 0 ) ? mHeight : mMeasureHeight;
    }
    
    public boolean isClickable() {
        return false;
    }
    
    public void onDraw(Canvas acanvas, int paddingLeft, int paddingTop) {
        if (mText != null) {
            onDrawSubTitleText(acanvas, paddingLeft, paddingTop);
        }
    }
    
    /**
     * All vertical coordinates are shifted up by paddingTop, while horizontal positions use the
     * bounds as given.
     */
    private void onDrawSubTitleText(Canvas acanvas, int paddingLeft, int paddingTop) {
        int w = mBounds.right - mBounds.left;
        int h = mBounds.bottom - mBounds.top;
        
        int left = paddingLeft + mLeftPadding;
        
        acanvas.drawRect(mBounds.left, mBounds.top-paddingTop, mBounds.right, mBounds.bottom-paddingTop, mBorderPaint);
        if (mBackgroundPaint != null) {
            // The fill is inset by one pixel on every side so the outline drawn just above stays
            // visible.
            acanvas.drawRect(mBounds.left+1, mBounds.top-paddingTop+1, mBounds.right-1, mBounds.bottom-paddingTop-1, mBackgroundPaint);
        }
        if (mText != null) {
            Rect bounds = new Rect();
            sTextPaint.setTextSize(sSubTextSize);
            sTextPaint.setColor(mTextColor);
            sTextPaint.setAlpha(255);
            
            // Font metrics top is negative, so (h - top) / 2 puts the baseline below the middle,
            // e.g. h=48 and top=-20 give a baseline 34 px below the row top.
            float textHeight = sTextPaint.getFontMetrics().top;
            int top = (int)((h-textHeight)/2);

            sTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
            
            // Room for text is the row width minus the left offset, minus the radio icon width
            // when the item is checkable.
            int textContentWidth = w - left - (mCheckable ? sRadioOn.getMinimumWidth() : 0);

            // Text wider than that room is handed to drawLimitedText instead of being drawn in
            // full.
            if (bounds.width() > textContentWidth) {
                drawLimitedText(acanvas, sTextPaint, mText, textContentWidth, left, mBounds.top+top-paddingTop);
            } else {
                acanvas.drawText(mText, left, mBounds.top+top-paddingTop, sTextPaint);
            }
        }

    }

}
