/*
 * Draws a settings row that shows a title and the current option value between a left and a right
 * arrow, and steps through a list of options when an arrow is released. next and previous record
 * which arrow is active. On ACTION_UP they move mActiveIndex with wraparound and copy it into the
 * title holder's subIndex, so the holder mirrors the value being drawn. The draw pass reads the
 * pressed state and these direction flags to dim the touched arrow, and a release through
 * setPressed(false) clears them.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

public class HScrollItem extends Item {

    private static int         sArrowPadding       		= 2; // normal arrow icon right
    								     					 // padding

    private boolean            mPrevious;
    private boolean            mNext;

    private ArrayList<SettingSubItemAdapter.StringHolder> mOptionsList;
    private SettingMainItemAdapter.StringHolder mTitleHolder;

    /**
     * Index into mOptionsList of the option shown as the value; next and previous keep it within
     * 0..size-1 by wrapping.
     */
    private int                mActiveIndex;

    private Drawable           mLeftArrowButton;
    private Drawable           mRightArrowButton;

    /**
     * Pixels between the two text lines, used by the vertical centering formula.
     */
    private static int         sTEXT_VERTICAL_GAP 	 				= 3;

    protected static float     sDisableAlphaPercent  				= 0.2f;

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only a release clears the flags, so the arrow stays dimmed for the whole press.
        if (!pressed) {
            mNext = false;
            mPrevious = false;
        }
    }

    /**
     * Moves the selection down by one and wraps from 0 to the last option, e.g. with three options
     * index 0 becomes 2, then 1. While enabled, any action marks the right arrow active and
     * returns true so the event counts as handled, but the index changes only on ACTION_UP. When
     * disabled it returns false and changes nothing.
     */
    public boolean next(int action) {
        boolean result = false;
        if (isEnabled()) {
            mNext = true;
            mPrevious = false;
            if (action == MotionEvent.ACTION_UP) {
                int next = getActiveIndex();
                if (isNext()) {
                    next = next - 1;
                }
                else {
                    next = mOptionsList.size()-1;
                }
                mActiveIndex = next;
                // Written back so the title holder keeps the chosen option.
                mTitleHolder.subIndex = mActiveIndex;
            }
            result = true;
        }
        return result;
    }

    /**
     * Mirror of next: moves up by one and wraps from the last option to 0, e.g. with three options
     * index 2 becomes 0.
     */
    public boolean previous(int action) {
        boolean result = false;
        if (isEnabled()) {
            mPrevious = true;
            mNext = false;
            if (action == MotionEvent.ACTION_UP) {
                int next = getActiveIndex();
                if (isPrevious()) {
                    next = next + 1;
                } else {
                    next = 0;
                }
                mActiveIndex = next;
                mTitleHolder.subIndex = mActiveIndex;
            }
            result = true;
        }
        return result;
    }

    private boolean isNext() {
        return mActiveIndex != 0;
    }

    private boolean isPrevious() {
        return mActiveIndex != mOptionsList.size() - 1;
    }

    public int getActiveIndex() {
        return mActiveIndex;
    }

    @Override
    public void onDraw(Canvas canvas, int left, int top) {
        if (mOptionsList != null) {
            onDrawSettingOptionItem(canvas, left, top);
        } else {
            super.onDraw(canvas, left, top);
        }
    }

    /**
     * Lays out the left arrow, two stacked text lines, then the right arrow against mBounds;
     * subtracting top makes the coordinates relative to the origin the caller draws from.
     */
    private void onDrawSettingOptionItem(Canvas canvas, int left, int top) {
    	int startXNext;
    	int startY;

        int hPadding = left + mActiveIconPadding.left;
        // Centers two text lines plus the gap vertically, e.g. height 60, text size 20 and gap 3
        // give (60 - 43) / 2 = 8.
        int vPadding = (sMinimumItemHeight - (2 * sTextSize + sTEXT_VERTICAL_GAP))/2;

        boolean selected = isSelected();
        float alphaPercent = 255 ;
        if (sIconAlphaPercent > 0) {
            alphaPercent = sIconAlphaPercent * 255;
        }
        // Text is dimmed when selected and dimmed further to sDisableAlphaPercent when disabled.
        float alphaPercentText = selected ? sSelectedAlphaPercent * 255 : 255;

        if (!isEnabled()){
            alphaPercentText =  sDisableAlphaPercent * 255;
        }

        SettingSubItemAdapter.StringHolder subItemTextHolder = mOptionsList.get(mActiveIndex);
        // With a single option the arrows are drawn dimmed, since there is nothing to scroll to.
        boolean showRightAndLeftArrow = mOptionsList.size() > 1 ? true : false;

        // draw left arrow
        mLeftArrowButton.setAlpha((isPressed() && mPrevious) ? (int) (alphaPercentText) : 255);
        mLeftArrowButton.setBounds(hPadding, mBounds.top - top, hPadding + mLeftArrowButton.getIntrinsicWidth(), mBounds.bottom - top);
        // This second setAlpha is the one in effect when drawing: dimmed to sSelectedAlphaPercent
        // while this arrow's direction is pressed or when there is only one option, otherwise
        // opaque.
        mLeftArrowButton.setAlpha((isPressed() && mPrevious) || (!showRightAndLeftArrow) ? (int) (sSelectedAlphaPercent * 255) : 255);
        mLeftArrowButton.draw(canvas);
        hPadding += mLeftArrowButton.getIntrinsicWidth();

        startXNext = hPadding;
        startY = vPadding;

        // draw main text
        sTextPaint.setTextSize(sTextSize);
        sTextPaint.setColor(sMainTextColor);
        startXNext += sArrowPadding;
        // Moves down to the first baseline by the font's top extent, which is negative, hence the
        // abs.
        startY += (int) (Math.abs(sTextPaint.getFontMetrics().top));
        if (mTitleHolder.mainText != null) {
            sTextPaint.setAlpha((int)alphaPercentText );
            canvas.drawText(mTitleHolder.mainText, startXNext, startY + mBounds.top - top, sTextPaint);
        }

        // draw value text
        sTextPaint.setColor(sSubTextColor);
        // The second baseline sits one more top extent lower, with the same paint size.
        startY += (int) (Math.abs(sTextPaint.getFontMetrics().top));
        if (subItemTextHolder.mainText != null) {
            sTextPaint.setAlpha((int)alphaPercentText);
            canvas.drawText(subItemTextHolder.mainText, startXNext, startY + mBounds.top - top, sTextPaint);
        }

        // draw right arrow
        startXNext = mBounds.right - 2 * sArrowPadding - mRightArrowButton.getIntrinsicWidth();
        mRightArrowButton.setAlpha((isPressed() && mNext) ? (int)(alphaPercentText) : 255);
        mRightArrowButton.setBounds(startXNext, mBounds.top - top,
                mBounds.right - sArrowPadding, mBounds.bottom - top);
        mRightArrowButton.setAlpha((isPressed() && mNext) || (!showRightAndLeftArrow) ? (int) (sSelectedAlphaPercent * 255) : 255);
        mRightArrowButton.draw(canvas);
    }


    @Override
    public void setCheckable(boolean checkable) {
        // Don't support check mode, just override, don't update mCheckable..
        mCheckable = false;
    }

    protected HScrollItem(){
        super(null, 0, 0, 0);
    }

}
