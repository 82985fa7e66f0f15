/*
 * Draws a settings-menu row that works as a thin, non-clickable separator. Its height comes from a
 * dimension resource, and onDraw paints the item background and then fills the row bounds with a
 * translucent line colour, shifted by the scroll offset.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.teltario.commonui.R;

public class DividerItem extends SettingItem { 
    private Paint mBorderPaint = null; 
    
    public DividerItem(View host, SettingMainItemAdapter.StringHolder holder) { 
        super(host, holder); 
        
        Resources res = host.getContext().getResources();
        mHeight = (int)res.getDimension(R.dimen.menu_optimizer_separator_line_dimen);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        mBorderPaint.setStrokeWidth(1); 
        mBorderPaint.setColor(res.getColor(R.color.setting_menu_separator_line));
        // 51 of 255 is about 20% opacity; it replaces the alpha of the resource colour.
        mBorderPaint.setAlpha(51); 
        mBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
        mBorderPaint.setAntiAlias(true); 
    } 
    
    @Override 
    public boolean isArrowDraw() { 
        return true; 
    } 
    
    @Override 
    public void onDraw(Canvas canvas, int startY, int currentY) { 
        onDrawDivider(canvas, startY, currentY); 
    } 
    
    @Override 
    public boolean isClickable() { 
        return false; 
    } 
    
    /**
     * currentY is the scroll offset: an item with top 300 and currentY 100 is drawn from y 200.
     */
    private void onDrawDivider(Canvas canvas, int startY, int currentY) { 
        drawItemBackground(mBounds, currentY, canvas); 
        
        if (mBorderPaint != null ) 
            canvas.drawRect(mBounds.left, mBounds.top - currentY, mBounds.right, mBounds.bottom - currentY, mBorderPaint); 
    } 
}
