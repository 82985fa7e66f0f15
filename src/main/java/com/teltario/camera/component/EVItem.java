/*
 * Draws an exposure-value slider row, with a plus button above a minus button at the left and a
 * horizontal bar with a draggable handle at the right, and turns touches into a 1-based tick index
 * from 1 to mIntervalCount + 1. Drawing computes the button and bar rectangles and the pixel
 * length of each interval, and the touch methods test against these, so onDraw must run before any
 * touch call. A drag stores the raw x in mValue, setRoundValue snaps it to the nearest tick, and
 * the buttons step the index directly. The drawables, mValue and mSelectedIndex are static, so all
 * instances share them.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.commonui.R;

public class EVItem extends SettingItem {

    /**
     * Shared by every instance. initializeStaticVariables loads all six together and onDispatch
     * clears them together.
     */
    protected static Drawable sZoomBar = null;
    protected static Drawable sZoomBarHandle = null;
    protected static Drawable sPlusButtonUnclick = null;
    protected static Drawable sMinusButtonUnclick = null;
    protected static Drawable sPlusButtonClicked = null;
    protected static Drawable sMinusButtonClicked = null;

    /**
     * Static, like mSelectedIndex, so all instances share one handle position. After snapping it
     * holds the handle's left x, but during a drag it holds the raw touch x.
     */
    private static int mValue = 0;
    /**
     * 1-based tick index. The button, clamp and snap code keep it between 1 and mIntervalCount +
     * 1, and each constructor overwrites it for all instances.
     */
    private static int mSelectedIndex = 0;

    private float length;//每格的長度
    private int mIntervalCount = 0;//分開幾格
    private float mIntervalLength = 0;

    private Rect mZoomBarRect = null;//中間直線的rect
    private Rect mPlusButtonRect = null;//+ button rect
    private Rect mMinusButtonRect = null;//- button rect

    private boolean isInvalidatePos = false;//是不是重新擺handle的位置

    private boolean isFirstDraw = false;//第一次畫

    private boolean isDragging = false;

    /**
     * Records which control the current touch is on, using the values listed above the
     * constructor. onDraw picks the pressed plus or minus drawable from it.
     */
    private int buttonNum = 0;
    
    /**
     * Height read from the ev_item_height dimension. If it is zero, getMeasuredHeight falls back
     * to the superclass measure.
     */
    private int mHeight = 0;

    /**
     * How far past each end of the bar a touch still counts. It is also the width of the end zones
     * that snap straight to the first or last tick.
     */
    private int mZoomBarExtend = sZoomBarPaddingLeft;



    //判斷現在的buttonNum為哪一個button
    //-1: none
    //0: mZoomBar
    // 1;plus
    // 2;minus
    public EVItem(View parent, SettingMainItemAdapter.StringHolder holder, int selectedIindex, int intervalCount) {
        super(parent, holder);

        mHeight = (int) parent.getContext().getResources().getDimension(R.dimen.ev_item_height);
        
        setScrollable(true);
        // Makes the first draw place the handle from the given index instead of clamping a stale
        // mValue.
        isFirstDraw = true;
        mIntervalCount = intervalCount;
        mSelectedIndex = selectedIindex;
        initializeStaticVariables(parent.getContext()) ;
        this.setParentNum(holder.parentNum);
    }

    public void setSelectedIndex(int index){
        mSelectedIndex = index;
    }

    @Override
    public void setRoundValue(){
        if(isInvalidatePos && buttonNum == 0){
            // Finds the nearest tick from the raw x. Example: bar left 100, sZoomBarPaddingLeft
            // 10, length 20 and mValue 155 give round(45 / 20) + 1 = 3.
            mSelectedIndex = Math.round((mValue - mZoomBarRect.left - sZoomBarPaddingLeft) / length) + 1;

            // A touch anywhere from the extended left edge up to half an interval in maps to the
            // first tick, even where rounding would give 0 or less.
            if(mValue >= mZoomBarRect.left + sZoomBarPaddingLeft - mZoomBarExtend && mValue <= mZoomBarRect.left + sZoomBarPaddingLeft + length / 2.0){
                mSelectedIndex = 1;
            }
            // In the same way, the last half interval and the extension past the right end map to
            // the last tick.
            if(mValue >= mZoomBarRect.left + sZoomBarPaddingLeft + length * (mIntervalCount - 0.5) && mValue <= mZoomBarRect.left + sZoomBarPaddingLeft + length * mIntervalCount + mZoomBarExtend){
                mSelectedIndex = mIntervalCount + 1;
            }
            // Swaps the raw x for the snapped tick position, so the next draw places the handle
            // exactly on the tick.
            mValue = getCheckBoxXPos();
        }
        // Runs whether or not a snap happened, so it always ends the drag and clears any pressed
        // button state.
        isDragging = false;
        buttonNum = 0;
    }

    @Override
    public int getSelectedItemIndex(){
        //直接切換選的item時的動作為mSelectedIndex不變
        //左右切換dragging會改變的mValue物回推mSelectedIndex
        if(isInvalidatePos  && buttonNum == 0 && mValue > 0 && isDragging){
            mSelectedIndex = Math.round((mValue - mZoomBarRect.left - sZoomBarPaddingLeft) / length) + 1;

            if(mValue >= mZoomBarRect.left + sZoomBarPaddingLeft - mZoomBarExtend && mValue <= mZoomBarRect.left + sZoomBarPaddingLeft + length / 2.0){
                mSelectedIndex = 1;
            }
            if(mValue >= mZoomBarRect.left + sZoomBarPaddingLeft + length * (mIntervalCount - 0.5) && mValue <= mZoomBarRect.left + sZoomBarPaddingLeft + length * mIntervalCount + mZoomBarExtend){
                mSelectedIndex = mIntervalCount + 1;
            }
        }
        // Caps an index that was set too high elsewhere, for example through setSelectedIndex, to
        // the last tick.
        if (mSelectedIndex > mIntervalCount + 1) {
            mSelectedIndex = mIntervalCount + 1;
        }
        return mSelectedIndex;
    }

    @Override
    public void setTouchPosition(int x, int y){
        //隻要在左bar範圍內可以按就好了,當buttonNum是0時,才可以讓mValue改變
        if(x >= mZoomBarRect.left + sZoomBarPaddingLeft - mZoomBarExtend && x <= mZoomBarRect.right - sZoomBarPaddingLeft + mZoomBarExtend){
            // The raw touch x; setRoundValue later snaps it to a tick.
            mValue = x;
            isInvalidatePos = true;
            isDragging = true;
            buttonNum = 0;
        }else{
            // A touch off the bar cancels the drag. setRoundValue then does not snap, and
            // getSelectedItemIndex returns the stored index.
            isInvalidatePos = false;
            isDragging = false;
            buttonNum = -1;
        }
    }

    private boolean incrementButtonClick(int x,int y, boolean isButtonUp){
        boolean clickPlusButton = false;
        // Inclusive hit test against the rectangle recorded at the last draw. A draw must have
        // happened first to set that rectangle.
        if(x >= mPlusButtonRect.left && x <= mPlusButtonRect.right && y >= mPlusButtonRect.top && y <= mPlusButtonRect.bottom){
            isInvalidatePos = true;
            // A press only marks the button so it is drawn pressed. The index changes on release,
            // and only if the release point is also inside the button.
            if(!isButtonUp){
                buttonNum = 1;
                //buttonNum = 1表示在按plus button,當buttonNum為1、2時,不會改變mValue的值
            }else{
                mSelectedIndex++;
                if (mSelectedIndex > mIntervalCount + 1) {
                    mSelectedIndex = mIntervalCount + 1;
                }
            }
            clickPlusButton = true;
        }
        return clickPlusButton;
    }

    private boolean decrementButtonClick(int x,int y, boolean isButtonUp){
        boolean clickMinusButton = false;
        if(x >= mMinusButtonRect.left && x <= mMinusButtonRect.right && y >= mMinusButtonRect.top && y <= mMinusButtonRect.bottom){
            isInvalidatePos = true;
            if(!isButtonUp){
                buttonNum = 2;
            }else{
                mSelectedIndex--;
                // Index 1 is the lowest tick.
                if(mSelectedIndex < 1){
                    mSelectedIndex = 1;
                }
            }
            clickMinusButton = true;
        }
        return clickMinusButton;
    }

    @Override
    public void evButtonClick(int x, int y){
        // The minus test runs only when the plus test misses, because || stops at the first true
        // result.
        if(incrementButtonClick(x,y,false) || decrementButtonClick(x,y,false)){
        }else{
            // When the touch misses both buttons, the pressed state is cleared so neither button
            // is drawn pressed.
            isInvalidatePos = false;
            buttonNum = -1;
        }
    }

    @Override
    public void evButtonClickUp(int x, int y){
        if(incrementButtonClick(x,y,true) || decrementButtonClick(x,y,true)){
            // Moves the handle straight to the new tick. buttonNum stays 1 or 2 until
            // setRoundValue resets it, and setRoundValue skips its snap while buttonNum is not 0.
            mValue = getCheckBoxXPos();
        }else{
            isInvalidatePos = false;
        }
    }
    
    @Override
    public int getMeasuredHeight() {
        return mHeight > 0 ? mHeight : mMeasureHeight;
    }

    @Override
    public boolean isSeekBarItem() {
        return true;
    }

    private static void initializeStaticVariables(Context context) {
        // If any one of the six was cleared, all six are reloaded from this context.
        if (sZoomBar == null
                || sZoomBarHandle == null
                || sPlusButtonUnclick == null
                || sMinusButtonUnclick == null
                || sPlusButtonClicked == null
                || sMinusButtonClicked == null) {


            sZoomBar=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_ev_bar);
            sZoomBarHandle=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.bar_handle);
            sPlusButtonUnclick=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_ev_btn_plus_normal);
            sMinusButtonUnclick=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_ev_btn_minus_normal);
            sPlusButtonClicked=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_ev_btn_plus_click);
            sMinusButtonClicked=context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_ev_btn_minus_click);
        }
    }

    /**
     * Drops the shared drawables so that the next constructor loads them again.
     */
    public static void onDispatch() {
        sZoomBar = null;
        sZoomBarHandle = null;
        sPlusButtonUnclick = null;
        sMinusButtonUnclick = null;
        sPlusButtonClicked = null;
        sMinusButtonClicked = null;
    }

    @Override
    public void onDraw(Canvas canvas, int offsetX, int offsetY) {
        onDrawSettingMainScrollBarItem(canvas,offsetX,offsetY);
    }

    private void onDrawSettingMainScrollBarItem(Canvas canvas,int offsetX, int offsetY) {
        // Draw Item background
        if (this.getParentNum() > 0) {
            // Child rows, those with parentNum above 0, use the expanded background.
            drawExpandItemBackground(mBounds, offsetY, canvas);
        } else {
            drawItemBackground(mBounds, offsetY, canvas);
        }
        int width = (mBounds.right - mBounds.left);
        int height = (mBounds.bottom - mBounds.top);
        // Draw icon
        
        int rl_padding = sItemPaddingLeft + offsetX;
        
        // Ajust main icon alphaPercent if set explicitly by style
        int iconAlpha = (int) (sIconAlphaPercent > 0 ? sIconAlphaPercent * 255f : 255f);
        // if item is disable, decrease icon alpha by half
        int mainIconalpha = isEnabled() ? iconAlpha : iconAlpha / 2;
        
        // if clobal alpha value less than item alpha value ,overwrite item alpha
        if (sItemAlpha < mainIconalpha) {
            // The global item alpha caps the icon alpha. A disabled item starts at half.
            mainIconalpha = sItemAlpha;
        }

        Drawable icon = null;

        
        // The buttons' left edge is the item padding plus the horizontal offset.
        int top_padding = rl_padding;
        
        // The plus button's bottom sits half of sEvBarButtonPaddingTop above the item's middle.
        // Since the gap is added again below it, the minus button starts the same distance below
        // the middle, which centres the pair.
        int yPos = (height - sEvBarButtonPaddingTop)/2 - sPlusButtonClicked.getIntrinsicHeight();
        
        if(buttonNum == 1){//Plus button is clicked
            icon = sPlusButtonClicked;
        }else{
            icon = sPlusButtonUnclick;
        }
        
        yPos += mBounds.top - offsetY;
        
        
        
        
        if (icon != null) {
                // Draw icon view
                final Drawable mainicon = icon;
                mainicon.setAlpha(mainIconalpha);
                mainicon.setBounds(top_padding, yPos, top_padding
                        + mainicon.getIntrinsicWidth(), yPos
                        + mainicon.getIntrinsicHeight());
                mainicon.draw(canvas);
                yPos += mainicon.getIntrinsicHeight();
                // Recorded on every draw for the button hit tests.
                mPlusButtonRect = mainicon.getBounds();//+ icon rect

                //Draw - button
                if(buttonNum == 2){//Minus button is clicked
                    icon = sMinusButtonClicked;
                }else{
                    icon = sMinusButtonUnclick;
                }
                yPos += sEvBarButtonPaddingTop;
                if(null != icon){
                    icon.setAlpha(mainIconalpha);
                    icon.setBounds(top_padding, yPos, top_padding + icon.getIntrinsicWidth(), yPos + icon.getIntrinsicHeight());
                    icon.draw(canvas);
                    mMinusButtonRect = icon.getBounds();
                    
                    
                    //Draw Slide Bar
                    icon = sZoomBar;
                    // The bar is centred vertically and right-aligned inside sItemPaddingRight.
                    yPos = (height - sZoomBar.getIntrinsicHeight())/2 + mBounds.top - offsetY;
                    if(null != icon){
                        icon.setAlpha(mainIconalpha);
                        icon.setBounds(mBounds.right - sItemPaddingRight - icon.getIntrinsicWidth(), yPos, mBounds.right - sItemPaddingRight, yPos + icon.getIntrinsicHeight());
                        icon.draw(canvas);
                        mZoomBarRect = icon.getBounds();
                        
                        // Pixels per interval across the bar minus its end paddings. Example: a
                        // 320 px bar with paddings of 10 and 4 intervals gives 75, so the 5 ticks
                        // sit 75 px apart.
                        length = (float)(mZoomBarRect.right - mZoomBarRect.left - sZoomBarPaddingLeft - sZoomBarPaddingRight) / mIntervalCount;
                        
                        icon = sZoomBarHandle;
                        if(null != icon){
                            // Outside a drag, each draw places the handle from mSelectedIndex. The
                            // clamping below then keeps it between the first and last tick positions.
                            if(!isDragging){
                                mValue = getCheckBoxXPos();
                            }
                            if(isFirstDraw){
                                mValue = getCheckBoxXPos();
                                isFirstDraw = false;
                            }else{
                                // right and left are the handle's left x at the last and first
                                // tick. A drag past either end therefore pins the handle there and
                                // selects that end's index.
                                int right = mZoomBarRect.right - sZoomBarPaddingRight - icon.getIntrinsicWidth()/2;
                                int left = mZoomBarRect.left+sZoomBarPaddingLeft - icon.getIntrinsicWidth()/2;
                                if (mValue > right) {
                                    mValue = right;
                                    mSelectedIndex =  (mIntervalCount + 1);
                                } else if (mValue < left) {
                                    mValue = left;
                                    mSelectedIndex = (1);
                                }
                            }
                            icon.setAlpha(mainIconalpha);
                            // mValue is used as the handle's left edge, which matches
                            // getCheckBoxXPos.
                            icon.setBounds(mValue, yPos, mValue + icon.getIntrinsicWidth(), yPos + icon.getIntrinsicHeight());
                            icon.draw(canvas);
                        }
                    }
                }
        }
    }

    /**
     * Returns the handle's left x for mSelectedIndex: the tick offset rounded up, minus half the
     * handle width so the handle is centred on the tick. Example: bar left 100, padding 10, length
     * 75, index 3 and a 30 px handle give 100 + 150 + 10 - 15 = 245. A prior draw must have set
     * mZoomBarRect and length.
     */
    private int getCheckBoxXPos(){
        return (int)(mZoomBarRect.left + Math.ceil(length * (mSelectedIndex - 1)) + sZoomBarPaddingLeft - sZoomBarHandle.getIntrinsicWidth()/2);
    }
}
