/*
 * Draws a non-clickable section header for the settings list: a translucent filled band, an
 * optional vertical edge line in portrait, a bold title, and a horizontal line running from the
 * end of the title to the right edge. Colours, sizes and paints are built once in the constructors
 * from resources, and the parent number comes from the StringHolder passed in. The three-argument
 * constructor adds a thin separator along the bottom of the row. Drawing goes through the static
 * text paint shared with other items, so its typeface is reset after the bold title is drawn.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.teltario.commonui.R;

public class TitleBarItem extends SettingItem {
    
    private int mHeight = 0;
    private Paint mSeparatorLine = null;
    private Paint mBackgroundPaint = null;
    private int mTitleBarTextColor = 0;
    private int mInterOffset = 0;
    private int mTitleSideLineWidth = 0;
    protected int mLeftPadding = 0;
    
    protected boolean mBottomBorder = false;
    private Paint mNormalSeparatorPaint = null;

    public TitleBarItem(View v, SettingMainItemAdapter.StringHolder stringHolder) {
        super(v, stringHolder);

        Resources rs = v.getContext().getResources();

        mHeight = (int) rs.getDimension(R.dimen.title_item_height);

        mTitleBarTextColor = rs.getColor(R.color.setting_main_title_item);

        mInterOffset =  (int) rs.getDimension(R.dimen.setting_title_bar_internal_space);

        mTitleSideLineWidth = (int) rs.getDimension(R.dimen.title_side_bar_height);
        
        mLeftPadding = (int)rs.getDimension(R.dimen.item_padding_left);

        int color = rs.getColor(R.color.setting_menu_sub_title_bg_color);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(color);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // 153 of 255 makes the band about 60% opaque.
        mBackgroundPaint.setAlpha(153);

        int lineColor =  rs.getColor(R.color.setting_menu_sub_title_bg_color);
        mSeparatorLine = new Paint();
        mSeparatorLine.setColor(lineColor);
        mSeparatorLine.setStrokeWidth(rs.getDimension(R.dimen.title_separator_line_dimen));
        mSeparatorLine.setAlpha(216);
        
        setParentNum(stringHolder.parentNum);
    }
    
    /**
     * Delegates to the two-argument constructor first, so every resource-backed field is set
     * before the bottom-border paint is created.
     */
    public TitleBarItem(View v, SettingMainItemAdapter.StringHolder stringHolder, boolean bottomBorder) {
        this(v,stringHolder);
        
        mBottomBorder = bottomBorder;
        
        if (mBottomBorder) {
            mNormalSeparatorPaint = new Paint();
            mNormalSeparatorPaint.setColor(v.getResources().getColor(R.color.setting_menu_separator_line));
            mNormalSeparatorPaint.setStrokeWidth(v.getResources().getDimension(R.dimen.menu_separator_line_dimen));
            // Alpha 38 of 255 keeps the bottom separator faint, about 15% opaque.
            mNormalSeparatorPaint.setAlpha(38);
        }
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
        

        // The title starts half of the shared item padding in from the given left padding.
        int textLeft = paddingLeft+(sItemPaddingLeft/2);

       
        Rect bounds = new Rect();
        
        if (mBackgroundPaint != null) {
            acanvas.drawRect(mBounds.left, mBounds.top-paddingTop, mBounds.right, mBounds.bottom-paddingTop, mBackgroundPaint);
        }

        // The vertical edge line is drawn only in portrait, at x=0 normally and at the right bound
        // when sIsReverse is set.
        if (mSeparatorLine != null && sIsPortrait) {
            if (!sIsReverse) {
                acanvas.drawLine(0, mBounds.top-paddingTop, 0,
                        mBounds.bottom-paddingTop, mSeparatorLine);
            } else {
                acanvas.drawLine(mBounds.right, mBounds.top-paddingTop,
                        mBounds.right,mBounds.bottom-paddingTop, mSeparatorLine);
            }
        }

        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(mTitleBarTextColor);
        sTextPaint.setAlpha(216);

        // ascent is negative, so the sum is the signed gap used for centring: with ascent -30 and
        // descent 8 the sum is -22, and h=60 gives a baseline at 30 + 11 = 41.
        float textHeight = sTextPaint.descent() + sTextPaint.ascent();
        int top = (int)(h / 2 - textHeight / 2);
        

        if (mMainHolder.mainText != null) {
            // The bold typeface is set only for the title and cleared right after, because
            // sTextPaint is shared with every other item.
            sTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // This alpha replaces the 216 set above whenever a title is drawn.
            sTextPaint.setAlpha(sItemAlpha);
            acanvas.drawText(mMainHolder.mainText,
                    textLeft, mBounds.top+top-paddingTop, sTextPaint);
            sTextPaint.setTypeface(null);
            
            // The measured text bounds give the x where the title ends, which is where the side
            // line starts.
            sTextPaint.getTextBounds(mMainHolder.mainText, 0, mMainHolder.mainText.length(), bounds);
            
            sTextPaint.setStrokeWidth(mTitleSideLineWidth);
            // Side line from the end of the title text to the right edge
            acanvas.drawLine(mInterOffset + textLeft + bounds.right, mBounds.top+top-paddingTop,
                                    mBounds.right - textLeft, mBounds.top+top-paddingTop, sTextPaint);

            // The bottom separator exists only when built with bottomBorder true, and it is drawn
            // only when the title text is non-null.
            if ( mBottomBorder && mNormalSeparatorPaint != null) {
                acanvas.drawLine(mBounds.left, mBounds.bottom-paddingTop, mBounds.right, mBounds.bottom-paddingTop, mNormalSeparatorPaint);
            }
        }
    }
    
    
 
}
