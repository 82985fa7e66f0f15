/*
 * Draws a setting row of five image buttons side by side and tracks which one is selected. The ten
 * button drawables, a normal and a click version for each slot, are static and shared by every
 * instance. refreshDrawable loads them on first need through initializeStaticVariables, onDispatch
 * drops them, and setItemProperty can only work out the right padding once they are loaded.
 * refreshDrawable puts the click version in the selected slot and the normal version in the rest;
 * onDraw lays the five out with equal gaps and sets each drawable's bounds, and setTouchPosition
 * then hit-tests a touch against those bounds to pick a new selection.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.commonui.R;

import java.util.HashMap;

public class WBItem extends SettingItem{
    
    /**
     * Drawables shown in the five slots, left to right; refreshDrawable points each one at a
     * shared static normal or click drawable.
     */
    protected Drawable mButton1 = null;
    protected Drawable mButton2 = null;
    protected Drawable mButton3 = null;
    protected Drawable mButton4 = null;
    protected Drawable mButton5 = null;
    private static View sView = null;
    /**
     * Selected slot from 0 to 4; findIndex briefly sets it to -1 when a hit test misses.
     */
    private int mSelectedIndex = 0;
    /**
     * Maps each slot index to the bounds its drawable got on the last draw, refilled on every
     * touch.
     */
    private HashMap<Integer,Rect> mRectMap = null;
    protected static Drawable sAutoButtonClick = null;
    protected static Drawable sAutoButtonNormal = null;
    protected static Drawable sCloudButtonClick = null;
    protected static Drawable sCloudButtonNormal = null;
    protected static Drawable sSunButtonClick = null;
    protected static Drawable sSunButtonNormal = null;
    protected static Drawable sFluoButtonClick = null;
    protected static Drawable sFluoButtonNormal = null;
    protected static Drawable sIncButtonClick = null;
    protected static Drawable sIncButtonNormal = null;
    /**
     * Stays -1 until setItemProperty runs with the drawables loaded; used as the right padding
     * when spacing the buttons.
     */
    protected static int sWBItemPaddingRight = -1;
    /**
     * Row height from the wb_item_height dimension; zero or less falls back to the base measured
     * height.
     */
    private int mHeight = 0;

    public WBItem(View view, SettingMainItemAdapter.StringHolder holder, int selectedIndex) {
        super(view, holder);
        Resources resources = view.getContext().getResources();
        mHeight = (int) resources.getDimension(R.dimen.wb_item_height);
        setTouchable(true);
        mRectMap = new HashMap<Integer,Rect>();
        
        // Set before refreshDrawable so the chosen slot gets its click drawable at construction.
        mSelectedIndex = selectedIndex;
		
        // Also loads the shared drawables if no instance has loaded them yet, or if onDispatch has
        // cleared them.
        refreshDrawable();
        
        setParentNum(holder.parentNum);
	}
    
    @Override
    public boolean isSeekBarItem(){
        return true;
    }
    
    public static void setItemProperty(Context context, TypedArray typedArray)
    {
        
        // Base properties are loaded only while the base right padding is not yet positive.
        if(sItemPaddingRight<=0)
            SettingItem.setItemProperty(context, typedArray);
        
        // Without loaded drawables the button width is unknown, so sWBItemPaddingRight keeps its
        // previous value, -1 at first.
        if(sAutoButtonClick!=null)
        {
            sWBItemPaddingRight = sItemPaddingRight;
            
            Drawable showDrawable = null;  
            if (sAutoButtonClick != null){
                showDrawable = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_off_dark);
                if(showDrawable!=null)
                {                    
                    int itemWidth = showDrawable.getIntrinsicWidth();
                    int buttonWidth = sAutoButtonClick.getIntrinsicWidth();

                    // Shifts the padding by half the width difference so each button's centre
                    // lines up with the centre of a radio-off drawable. Example: radio 60 px and
                    // button 40 px give +10; radio 30 and button 40 give -5; equal widths leave it
                    // unchanged.
                    if(itemWidth>buttonWidth)
                    {
                        sWBItemPaddingRight += (itemWidth - buttonWidth)/2;
                    }
                    else
                    {
                        sWBItemPaddingRight -= Math.abs(itemWidth - buttonWidth)/2;
                    }
                }
            }
        }
    }
    
    private static void initializeStaticVariables(Context context)
    {
        // sAutoButtonClick stands for the whole set, since all ten are assigned together here and
        // cleared together in onDispatch.
        if(sAutoButtonClick==null)
        {
            sAutoButtonClick = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_click);
            sAutoButtonNormal = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_normal);
            
            sCloudButtonClick = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_cloud_click);
            sCloudButtonNormal = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_cloud_normal);
            
            sSunButtonClick = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_sun_click);
            sSunButtonNormal = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_sun_normal);
            
            sFluoButtonClick =  context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_fluo_click);
            sFluoButtonNormal = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_fluo_normal);
            
            sIncButtonClick = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_inc_click);
            sIncButtonNormal = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_inc_normal);
        }
    }
    
    /**
     * Drops the shared drawables so the next refreshDrawable loads them again from resources.
     * Instances keep their current mButton references until refreshDrawable runs again, and
     * sWBItemPaddingRight is not reset.
     */
    public static void onDispatch(){
        sAutoButtonClick = null;
        sAutoButtonNormal = null;
        
        sCloudButtonClick = null;
        sCloudButtonNormal = null;
        
        sFluoButtonClick = null;
        sFluoButtonNormal = null;
        
        sIncButtonClick = null;
        sIncButtonNormal = null;
        
        sSunButtonClick = null;
        sSunButtonNormal = null;
    }
   
    @Override
    public int getSelectedItemIndex() {
        return mSelectedIndex;
    }
    
    @Override
    public void setTouchPosition(int curTouchX,int curTouchY){
        super.setTouchPosition(curTouchX, curTouchY);
        
        //get item rect
        Rect bound1 = mButton1.getBounds();
        // These rects are the ones set by onDraw's setBounds calls, so the hit test matches where
        // the buttons were last drawn.
        Rect bound2 = mButton2.getBounds();
        Rect bound3 = mButton3.getBounds();
        Rect bound4 = mButton4.getBounds();
        Rect bound5 = mButton5.getBounds();
        
        //set item Rect
        mRectMap.put(0, bound1);
        mRectMap.put(1, bound2);
        mRectMap.put(2, bound3);
        mRectMap.put(3, bound4);
        mRectMap.put(4, bound5);
        
        // findIndex writes -1 on every miss, so the index from before the scan is kept to restore
        // it when no slot contains the touch.
        int previousIndex = mSelectedIndex;
        //Test every item rect
        for(int i = 0; i <= 4; i++){
            //Find item
            if(findIndex(i, curTouchX, curTouchY)){
                //update view
                refreshDrawable();
                // Stopping at the first hit keeps a later miss from overwriting it with -1; the
                // drawables are swapped only on a hit.
                break;
            }
        }
        // No slot was hit, so the selection and the drawables stay as they were.
        if(mSelectedIndex == -1){
            mSelectedIndex = previousIndex;
        }
    }
  
    private boolean findIndex(int index,int curTouchX,int curTouchY){
        // All four edges are inclusive, so a touch on an edge two slots share goes to the lower
        // index, because the scan stops at its first hit.
        if( curTouchX >= mRectMap.get(index).left && curTouchX <= mRectMap.get(index).right &&
            curTouchY >= mRectMap.get(index).top && curTouchY <= mRectMap.get(index).bottom ){
            mSelectedIndex = index;
            return true;
        }

        mSelectedIndex = -1;
        return false;
    }

    @Override
    public int getMeasuredHeight(){
    	// The resource height wins when it is positive; otherwise the base class's measured height
    	// is used.
    	if(mHeight > 0){
    		return mHeight;
    	}
    	else{
    		return mMeasureHeight;
    	}
    }
    
    @Override
    public void onDraw(Canvas canvas, int scrollX, int scrollY){
        // Hidden items draw nothing, not even their background.
        if (getVisibility() == View.VISIBLE){
            onDrawSettingMainWBItem(canvas, scrollX, scrollY);
        }
    }
    
    /**
     * Changes the selection directly, without a touch; a value outside 0 to 4 draws all five slots
     * as normal.
     */
    public void setSelectedIndex(int selectedIndex){
    	mSelectedIndex = selectedIndex;
    	refreshDrawable();
    }
    
    private void refreshDrawable(){
    	// getParent() must return a view here, since its Context loads the drawables; this also
    	// runs from the constructor.
    	if(sAutoButtonClick == null){
    		initializeStaticVariables(getParent().getContext());
    	}
    	// Every slot is reset to normal first, so after a change only one slot shows its click
    	// drawable.
    	mButton1 = sAutoButtonNormal;
        mButton2 = sCloudButtonNormal;
        mButton3 = sSunButtonNormal;
        mButton4 = sFluoButtonNormal;
        mButton5 = sIncButtonNormal;
        
        // Indexes outside 0 to 4 match no case and leave every slot normal.
        switch(mSelectedIndex){
        case 0:
            mButton1 = sAutoButtonClick;
            break;
        case 1:
            mButton2 = sCloudButtonClick;
            break;
        case 2:
            mButton3 = sSunButtonClick;
            break;
        case 3:
            mButton4 = sFluoButtonClick;
            break;
        case 4:
            mButton5 = sIncButtonClick;
            break;
        }
    }
    
    private void onDrawSettingMainWBItem(
            Canvas canvas, 
            int scrollX,
            int scrollY){

        // Rows with a parent number above zero use the expanded-item background.
        if(getParentNum()>0)
            drawExpandItemBackground(mBounds, scrollY, canvas);
        else
            drawItemBackground(mBounds, scrollY, canvas);

        int w = mBounds.right - mBounds.left;
        int h = mBounds.bottom - mBounds.top;

        int xpos = scrollX + sItemPaddingLeft;
        final int ypos = mBounds.top - scrollY;
        
        final int alpha = (int) (sIconAlphaPercent > 0f ? sIconAlphaPercent * 255 : 255); 
        final int enableAlpha = (int)(isEnabled() ? 255 : 0.5 * 255);
        // Uses the smaller of the item alpha and the enabled alpha, which is 255 when enabled and
        // 127 when disabled (0.5 * 255 truncated).
        final int itemAlpha = sItemAlpha < enableAlpha ? sItemAlpha : enableAlpha; 
        
        //the padding between each image
        int paddingBetweenImageButton =
                (w - sItemPaddingLeft - sWBItemPaddingRight - mButton1.getIntrinsicWidth() * 5)/4;
        
        //set position
        int xpos_click = xpos;
        // The four gaps share what is left after the left padding, the adjusted right padding and
        // five widths of the first button. For example, w 500, left 20, right 30 and width 50 give
        // (500-20-30-250)/4 = 50 px. Buttons are centred vertically: h 80 and height 50 put them
        // 15 px below the row top.
        int ypos_click = (h-mButton1.getIntrinsicHeight())/2 ;
        
        Drawable drawable = mButton1;
        // Each later button is drawn only inside the previous one's null check, so a null slot
        // stops drawing for that slot and every slot to its right.
        if(drawable!=null){
            // Turns the row-relative offset into canvas coordinates by adding the row top and
            // subtracting the scroll.
            ypos_click += mBounds.top - scrollY;
            drawable.setAlpha(itemAlpha);
            // setTouchPosition later hit-tests these bounds. Because the drawable is shared static
            // state, setAlpha and setBounds here change it for every instance that shows the same
            // drawable.
            drawable.setBounds(xpos_click, 
                    ypos_click,
                    xpos_click + drawable.getIntrinsicWidth(),
                    ypos_click + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            
            drawable = mButton2;

            // Moves right by the previous button's own width plus the shared gap.
            xpos_click =  xpos_click + mButton1.getIntrinsicWidth() + paddingBetweenImageButton;

            if(drawable!=null){
                drawable.setAlpha(itemAlpha);
                drawable.setBounds(xpos_click, 
                        ypos_click,
                        xpos_click + drawable.getIntrinsicWidth(),
                        ypos_click + drawable.getIntrinsicHeight());
                drawable.draw(canvas);

                drawable = mButton3;

                xpos_click =  xpos_click + mButton2.getIntrinsicWidth() + paddingBetweenImageButton;
                if(drawable!=null){
                    drawable.setAlpha(itemAlpha);
                    drawable.setBounds(xpos_click, 
                            ypos_click,
                            xpos_click + drawable.getIntrinsicWidth(),
                            ypos_click + drawable.getIntrinsicHeight());
                    drawable.draw(canvas);

                    drawable = mButton4;

                    xpos_click =  xpos_click + mButton3.getIntrinsicWidth() + paddingBetweenImageButton;
                    if(drawable!=null){
                        drawable.setAlpha(itemAlpha);
                        drawable.setBounds(xpos_click, 
                                ypos_click,
                                xpos_click + drawable.getIntrinsicWidth(),
                                ypos_click + drawable.getIntrinsicHeight());
                        drawable.draw(canvas);

                        drawable = mButton5;

                        xpos_click =  xpos_click + mButton4.getIntrinsicWidth() + paddingBetweenImageButton;
                        if(drawable!=null){
                            drawable.setAlpha(itemAlpha);
                            drawable.setBounds(xpos_click, 
                                    ypos_click,
                                    xpos_click + drawable.getIntrinsicWidth(),
                                    ypos_click + drawable.getIntrinsicHeight());
                            drawable.draw(canvas);
                        }
                    }
                }
            }
        }
    }

}
