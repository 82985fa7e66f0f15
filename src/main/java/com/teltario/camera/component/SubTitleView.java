/*
 * A non-clickable menu row that draws a title bar: a one-pixel border, a fill inset inside it, and
 * the title text, ellipsized when it does not fit. The constructor reads text, colours and sizes
 * from resources, and draw2 draws nothing when there is no text.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.teltario.camera.R;

// a sub title line on camera menu
public final class SubTitleView extends MenuItem2 {

    // constructor
    public SubTitleView(View aInflatingView, int aTxtID, long minStringLen) {
        super(aInflatingView, 0, aTxtID, -1L);
        
        
        final Resources appRes = aInflatingView.getContext().getResources();
        // Text and border settings are applied only for a positive text id.
        if (aTxtID > 0) {
            mText = appRes.getString(aTxtID);
            mBorderPaint.setColor(appRes.getColor(R.color.border_color));
            mBorderPaint.setStrokeWidth(1.0F);
            mBorderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        }

        // A missing resource is logged, not thrown. Fields not yet set keep their defaults, and a
        // null fillPaint skips the fill.
        try {
            mHeight = appRes.getDimensionPixelOffset(R.dimen.secondary_menu_item_height);
            textPadding = (int)appRes.getDimension(R.dimen.secondary_menu_text_padding);
            mTextColor = appRes.getColor(R.color.secondary_title_text_color);
            final int fillColor = appRes.getColor(R.color.bgcolor_secondary_bar);
            fillPaint = new Paint();
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        } catch(Exception ex) {
            Log.e("CameraApp", "sub title, resource not found", ex);
        }
    }
    
    public final int getMeasuredHeight()
    {
        // Uses the dimension when it is positive, otherwise the inherited measured height.
        return mHeight > 0 ? mHeight : measuredHeight;
    }
    
    public final boolean isClickable()
    {
        return false;
    }
    
    // on Draw()
    public final void draw2(Canvas canvas, int x, int scrollY)
    {
        if (mText != null) {
            final int width = mBounds.right - mBounds.left;
            final int height = mBounds.bottom - mBounds.top;
            final int left = x + textPadding;
            
            // draw title line
            canvas.drawRect(mBounds.left,
                    mBounds.top - scrollY,
                    mBounds.right,
                    mBounds.bottom - scrollY,
                    mBorderPaint);
            
            // fill bar color
            if (fillPaint != null) {
                // Inset by one pixel on each side so the one-pixel border drawn before stays
                // visible.
                canvas.drawRect(mBounds.left + 1,
                        mBounds.top - scrollY + 1,
                        mBounds.right - 1,
                        mBounds.bottom - scrollY - 1,
                        fillPaint);
            }
            
            if (mText != null)
            {
                Rect bounds = new Rect();
                textPaint.setTextSize(secondaryTextSize);
                textPaint.setColor(mTextColor);
                // setColor also sets alpha, so the text is forced opaque here.
                textPaint.setAlpha(255);
                // fontMetrics.top is negative, so this is (height + |top|) / 2. Height 60 with top
                // -30 gives a baseline 45 px below the row top.
                int baseLine = (int)((height - textPaint.getFontMetrics().top) / 2.0F);
                textPaint.getTextBounds(mText, 0, mText.length(), bounds);
                
                // The available width runs from left, which already includes x and the padding, to
                // width; a checkable row also reserves the arrow's width.
                int boundsWidth = width - left;
                if (checkable) {
                    boundsWidth -= arrowSelectedDrawable.getMinimumWidth();
                }
                
                // Text wider than the available space is passed to drawEllipsizedText with that
                // width.
                if (bounds.width() > boundsWidth) {
                    this.drawEllipsizedText(canvas, textPaint, mText, boundsWidth, left, mBounds.top + baseLine - scrollY);
                } else {
                    canvas.drawText(mText, left, mBounds.top + baseLine - scrollY, textPaint);   
                }
            }
        }
    }

    private int textPadding = 0;
    private Paint mBorderPaint = new Paint();
    private Paint fillPaint = null;
    private int mHeight = 0;
    private int mTextColor = -1;
}
