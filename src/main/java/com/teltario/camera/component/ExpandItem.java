/*
 * Draws one expandable row of a settings list: a main text, a sub text and an up or down arrow
 * that shows whether the row is expanded. The sub text is either the entry of
 * mMainHolder.subTextList at mSelectedIndex or, when the holder has no list but subIndexAsText is
 * set, the number mMainHolder.subIndex. The arrow drawables and the arrow offset are static fields
 * shared by every instance. The first constructor loads them, and any constructor that runs after
 * onDispatch has cleared them loads them again. Paint, text sizes, colours and paddings come from
 * inherited static fields of SettingItem, which onDraw sets on the shared sTextPaint before each
 * text it draws.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.miniviewer.R;

public class ExpandItem extends SettingItem {
    
    /**
     * Shared by all instances and loaded from whichever context constructs an item while any of
     * them is null; only the two Normal drawables are painted by onDraw.
     */
    protected static Drawable sArrowDownClick = null;
    protected static Drawable sArrowDownNormal = null;
    protected static Drawable sArrowUpClick = null;
    protected static Drawable sArrowUpNormal = null;
    /**
     * Half the intrinsic width of the radio-on drawable; onDraw moves the arrow left by this
     * amount. onDispatch does not reset it, but it is recomputed whenever the drawables are
     * reloaded.
     */
    private static int        sRadioButtonPadding = 0;

    /**
     * Index into mMainHolder.subTextList for the sub text; it is ignored when the holder has no
     * list.
     */
    private int               mSelectedIndex = 0;
    
    public ExpandItem(View parent, SettingMainItemAdapter.StringHolder holder, int index) {
        super(parent, holder);
        
        setIsExpandList(true);// this is expandable item
        setExpanded(false);   // default is not expanded
        
        // Stored without the range check that setSelectedIndex applies; onDraw skips the sub text
        // when the index is not below the list length.
        mSelectedIndex = index;
        
        // Loads the shared drawables only if at least one of them is null, so after the first item
        // this call usually does nothing.
        initializeStaticVariables(parent.getContext());
    }

    /**
     * Drops the shared drawables so that the next constructor reloads them from its own context.
     */
    public static void onDispatch() {
        sArrowDownClick = null;
        sArrowDownNormal = null;
        sArrowUpClick = null;
        sArrowUpNormal = null;
    }
    
    private static void initializeStaticVariables(Context context) {
        // If even one drawable is missing, all four are reloaded together with the padding, so the
        // set always comes from one context.
        if (sArrowDownClick == null ||
            sArrowDownNormal == null ||
            sArrowUpClick == null ||
            sArrowUpNormal == null) {        
            sArrowDownClick = context.getResources().getDrawable(R.drawable.btn_arrow_down_click);
            sArrowDownNormal = context.getResources().getDrawable(R.drawable.btn_arrow_down_normal);
            sArrowUpClick = context.getResources().getDrawable(R.drawable.btn_arrow_up_click);
            sArrowUpNormal = context.getResources().getDrawable(R.drawable.btn_arrow_up_normal);
        
            sRadioButtonPadding = context.getResources().getDrawable(R.drawable.asus_btn_radio_on_dark)
                    .getIntrinsicWidth() / 2;
        }
    }
    
    /**
     * With a subTextList, an index outside 0..length-1 is ignored and the old selection is kept.
     * Without a list, any index is accepted if subIndexAsText is set. In every other case,
     * including a null holder, the call does nothing.
     */
    public void setSelectedIndex(int index) {
        
        if (mMainHolder != null) {
            if (mMainHolder.subTextList != null) {
                if (index >= 0 && index < mMainHolder.subTextList.length) {
                    mSelectedIndex = index;
                }
            } else if (mMainHolder.subIndexAsText) {
                mSelectedIndex = index;
            }
        }
    }
    
    @Override
    public void onDraw(Canvas canvas, int scrollX, int scrollY) {
        onDrawSettingMainCheckBoxItem(canvas, scrollX, scrollY);
    }
    
    /**
     * Paints in layer order: background, then the pressed highlight, then main text, sub text and
     * arrow on top. Positions are offset by mBounds.top - scrollY so the row follows the scroll.
     */
    private void onDrawSettingMainCheckBoxItem(Canvas canvas, int scrollX, int scrollY) {
        // default draw the background
        drawItemBackground(mBounds, scrollY, canvas);

        // set initial parameters for large main text and small sub text
        int itemWidth = mBounds.right - mBounds.left;
        int itemHeight = mBounds.bottom - mBounds.top;
        int centerX = scrollX + sItemPaddingLeft;
        int centerY = itemHeight / 2;
        int iconAlpha = (sIconAlphaPercent > 0) ? (int) (sIconAlphaPercent * 255) : 255;
        // disabled items are drawn at half alpha, never above the item alpha
        int alpha = (int) (isEnabled() ? 255.0 : 127.5);
        // Caps the alpha at sItemAlpha. A disabled item gets (int)127.5 = 127, so with sItemAlpha
        // 200 it stays 127, while an enabled item drops from 255 to 200.
        if (sItemAlpha < alpha) {
            alpha = sItemAlpha;
        }

        // draw highlight
        if (isPressed()) {
            onDrawHighlight(canvas, scrollX, scrollY);
        }
        
        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);

        // draw main text
        int middle = (itemHeight - sSubTextTopPadding - sSettingSubTextSize) / 2;
        // When a sub text line follows, middle is the centre of the main text in the space above
        // it. With itemHeight 100, sSubTextTopPadding 4 and sub size 20 it is (100-4-20)/2 = 38;
        // with no sub text the main text is centred at 50.
        if(mMainHolder.subTextList == null && !mMainHolder.subIndexAsText) {
            middle = centerY;
        }
       
        int yPosition = middle;
        // Turns a vertical centre into a baseline, because ascent is negative. With ascent -30 and
        // descent 8 the baseline moves down by 11.
        yPosition -= (sTextPaint.descent() + sTextPaint.ascent()) / 2;

        if (mMainHolder.mainText != null) {
            sTextPaint.setAlpha(alpha);
            canvas.drawText(mMainHolder.mainText, centerX,
                    mBounds.top + yPosition - scrollY, sTextPaint);
        }

        // draw sub text
        sTextPaint.setColor(sSubTextColor);
        sTextPaint.setTextSize(sSettingSubTextSize);
        
        // Places the sub text centre below the main text centre by half of both text sizes plus
        // the padding. With middle 38, sizes 40 and 20 and padding 4 it is 38+30+4 = 72, before
        // the same baseline correction.
        yPosition = middle + (sSettingTextSize + sSettingSubTextSize) / 2 + sSubTextTopPadding;
        yPosition -= (sTextPaint.descent() + sTextPaint.ascent()) / 2;
        
        // A subTextList takes precedence over subIndexAsText; if the list exists but the index is
        // too large, neither sub text is drawn.
        if (mMainHolder.subTextList != null && mSelectedIndex < mMainHolder.subTextList.length) {
            sTextPaint.setAlpha(alpha);
            canvas.drawText(mMainHolder.subTextList[mSelectedIndex], centerX, 
                    mBounds.top + yPosition - scrollY, sTextPaint);
        } else if(mMainHolder.subIndexAsText) {
            sTextPaint.setAlpha(alpha);
            canvas.drawText(String.valueOf(mMainHolder.subIndex), centerX, 
                    mBounds.top + yPosition - scrollY, sTextPaint);
        }
        
        // draw the arrow
        Drawable d = null;
        // The arrow points up while the list is expanded and down while it is collapsed.
        if (isExpanded()) {
            d = sArrowUpNormal;
        } else {
            d = sArrowDownNormal;
        }
        
        if (d != null) {
            // Centres the arrow vertically in the row. Horizontally it is centred on a point
            // sItemPaddingRight from the right edge, then moved left by sRadioButtonPadding.
            int top = (itemHeight - d.getIntrinsicHeight()) / 2 + mBounds.top - scrollY;
            int left = mBounds.right - sItemPaddingRight - d.getIntrinsicWidth() / 2 - sRadioButtonPadding;
            d.setAlpha(alpha);                
            d.setBounds(left, top, left + d.getIntrinsicWidth(), top + d.getIntrinsicHeight());
            d.draw(canvas);
        }
    }
}
