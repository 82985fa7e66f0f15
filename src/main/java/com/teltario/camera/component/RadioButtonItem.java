/*
 * Draws a settings row with a title and a row of radio choices straight onto the canvas. A static
 * drawable array shared by every instance holds one on and one off image per choice. onDraw places
 * the title, then the choices, and saves each choice's drawn bounds. setTouchPosition uses those
 * bounds to pick the selected index. When the last choice is selected, a separator line with a
 * triangular notch under its icon is drawn too. onDispatch frees the static images and paint.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.commonui.R;

public class RadioButtonItem extends SettingItem {
    /**
     * Right padding for the choice row, set by setItemProperty from the base padding and the on
     * and off image widths.
     */
    protected static int sTapItemPaddingRight = -1;
    protected static Paint sTrianglePanit = null;
    /**
     * Slot 2i holds choice i's on image and slot 2i+1 its off image, so the array has two slots
     * per choice.
     */
    protected static Drawable[] sSubButtonDrawable = null;
    /**
     * Text widths measured in each draw; the array's length also tells isArrowDraw how many
     * choices there are.
     */
    private int[] mSubTextLength = null;
    private int mSelectedIndex = 0;
    private int mHeight = 0;
    /**
     * Filled while drawing, so touches before the first draw select nothing.
     */
    private Rect[] mSubButtonRect = null;
    /**
     * The seven corners of the separator-and-notch outline, reused in every draw.
     */
    private Point[] mSeparatorLinePoints = null;
    private int mTriangleHeight = -1;
    private int mSubChoicePaddingRight = -1;
    private int mTitleSubChoicePadding = -1;
    private int mSeparatorLineHeight = -1;

 /**
  * The Item that comprises a Menu item, according to the context of this item
  * it might consist of a background, text, sub-text and a combination of these.
  *
  * @param parent
  *            - The Parent View of this Item
  * @param item
  *            - The Main Holder or the Text items and Style
  */
    public RadioButtonItem(View parent , SettingMainItemAdapter.StringHolder item , int selectedIndex) {
        super(parent , item);
        mHeight = (int)parent.getContext().getResources().getDimension(R.dimen.iso_item_height);
        mTriangleHeight = (int)parent.getContext().getResources().getDimension(R.dimen.optimizer_triangle_height);
        mSubChoicePaddingRight = (int)parent.getContext().getResources().getDimension(R.dimen.optimizer_subchoice_padding_right);
        mTitleSubChoicePadding = (int)parent.getContext().getResources().getDimension(R.dimen.optimizer_title_subchoice_padding);
        mSeparatorLineHeight = (int)parent.getResources().getDimension(R.dimen.menu_optimizer_separator_line_dimen);
        mSelectedIndex = selectedIndex;
        if(mMainHolder != null && mMainHolder.subTextList != null && mMainHolder.subTextList.length > 0) {
            mSubTextLength = new int[mMainHolder.subTextList.length];
            mSubButtonRect = new Rect[mMainHolder.subTextList.length];
            if(sSubButtonDrawable == null || sSubButtonDrawable.length != mMainHolder.subTextList.length)
                sSubButtonDrawable = new Drawable[mMainHolder.subTextList.length * 2];
        }
        mSeparatorLinePoints = new Point[7];
        for (int i = 0 ; i < mSeparatorLinePoints.length ; i++)
            mSeparatorLinePoints[i] = new Point();
        // Runs after the static array is sized so its slots can be filled.
        initializeStaticVariables(parent.getContext());
    }

    /** @return
     * always true, the radio choices are handled like a seek bar
     */
    @Override
    public boolean isSeekBarItem() {
          return true;
    }

    /** @return
     * returns the current selected choice option
     */
    @Override
    public int getSelectedItemIndex() {
        return mSelectedIndex;
    }

    /**
     *The arrow is drawn only when the last choice option is selected
     */
    @Override
    public boolean isArrowDraw() {
        return mSubTextLength != null &&
                mSubTextLength.length > 0 &&
                mSelectedIndex == mSubTextLength.length - 1;
    }

    /**
     *Selects the choice option whose button contains the touch position
     */
    @Override
    public void setTouchPosition(int touchX , int touchY){
        super.setTouchPosition(touchX , touchY);
        // Bounds are inclusive on all four edges; if two ever overlapped, the later index would
        // win.
        for(int i = 0; i < mSubButtonRect.length; i++) {
            if(mSubButtonRect[i] != null &&
                    touchX >= mSubButtonRect[i].left &&
                    touchX <= mSubButtonRect[i].right &&
                    touchY >= mSubButtonRect[i].top &&
                    touchY <= mSubButtonRect[i].bottom) {
                mSelectedIndex = i;
            }
        }
    }

    /**
     *The item height from resources, or the measured height if none is set
     */
    @Override
    public int getMeasuredHeight() {
          // A positive resource height wins; otherwise the measured height is used.
          return mHeight > 0 ? mHeight : mMeasureHeight;
    }

    /**
     * Does nothing until the drawable array exists; the paint is made once and then kept.
     */
    private static void initializeStaticVariables(Context context) {
        if(sSubButtonDrawable != null) {
            if(sTrianglePanit == null) {
                sTrianglePanit = new Paint(Paint.ANTI_ALIAS_FLAG);
                sTrianglePanit.setStrokeWidth(1);
                sTrianglePanit.setColor(context.getResources().getColor(R.color.setting_menu_separator_line));
                sTrianglePanit.setAlpha(51);
                sTrianglePanit.setStyle(Paint.Style.FILL_AND_STROKE);
                sTrianglePanit.setAntiAlias(true);
            }
            int i;
            // Returns only when every slot is already loaded; finding any empty slot reloads all
            // of them.
            for( i= 0; i<sSubButtonDrawable.length;i++) {
                if(sSubButtonDrawable[i] == null)
                    break;
                else if(i == sSubButtonDrawable.length - 1)
                    return;
            }
            // Even slots get the on image and odd slots the off image.
            for(i = 0; i < sSubButtonDrawable.length;i++) {
                if(i%2==0)
                    sSubButtonDrawable[i] = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_on_dark);
                else
                    sSubButtonDrawable[i] = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_off_dark);
            }
        }
    }

    /**
     * Base properties are loaded only while the base right padding is not yet positive.
     */
    public static void setItemProperty(Context context , TypedArray typedArray) {
        if(sItemPaddingRight <= 0)
            SettingItem.setItemProperty(context, typedArray);
        if(sSubButtonDrawable != null && sSubButtonDrawable[0] != null) {
            sTapItemPaddingRight = sItemPaddingRight;
            Drawable offButton = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_off_dark);
            if(offButton != null) {
                int offWidth = offButton.getIntrinsicWidth();
                int subWidth = sSubButtonDrawable[0].getIntrinsicWidth();
                // The padding moves by half the width gap: an off image 40 wide and an on image 36
                // wide add 2, while 30 against 36 takes away 3.
                if(offWidth > subWidth) {
                    sTapItemPaddingRight += (offWidth - subWidth) / 2;
                }
                else {
                    sTapItemPaddingRight -= (Math.abs(offWidth - subWidth) / 2);
                }
            }
        }
    }

    public static void onDispatch() {
        if(sSubButtonDrawable != null) {
            for(int i = 0; i < sSubButtonDrawable.length;i++)
                sSubButtonDrawable[i] = null;
            sSubButtonDrawable = null;
            sTrianglePanit = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas , int scrollX, int scrollY) {
        onDrawSettingOptimizerItem(canvas, scrollX, scrollY);
    }

    private void onDrawSettingOptimizerItem(Canvas canvas ,int scrollX, int scrollY) {
        drawItemBackground(mBounds , scrollY, canvas);
        int w = mBounds.right - mBounds.left;
        int h = mBounds.bottom - mBounds.top;
        int x = scrollX + sItemPaddingLeft;
        int r = scrollX + w - sTapItemPaddingRight ;
        int lastIconX = x;
        int alpha = (int)(sIconAlphaPercent > 0 ? sIconAlphaPercent * 255 : 255);

        // The item is drawn at 255 when enabled and 127 when disabled, then capped at sItemAlpha.
        alpha = (int)(isEnabled() ? 255 : 255 / 2.0);
        if(sItemAlpha < alpha)
            alpha = sItemAlpha;
        sTextPaint.setTextSize(sSettingTextSize);
        sTextPaint.setColor(sMainTextColor);
        // Half the height left after the padding, icon, notch and line: a 200 high item with 10,
        // 40, 20 and 2 gives 64.
        int middle = (h - mTitleSubChoicePadding - sSubButtonDrawable[0].getIntrinsicHeight() - mTriangleHeight - mSeparatorLineHeight) / 2;
        // Subtracting half of ascent plus descent centers the title text on that midpoint.
        int y = (int) (middle - ((sTextPaint.descent() + sTextPaint.ascent()) / 2.0f));
        y += mBounds.top - scrollY;

        if(mMainHolder.mainText != null) {
            sTextPaint.setAlpha(alpha);
            canvas.drawText(mMainHolder.mainText, x , y , sTextPaint);
        }

        if(mMainHolder.subTextList != null) {
            // The choice row starts at twice the midpoint below the item's top, 128 in the example
            // above.
            y = (middle << 1) + mBounds.top - scrollY;
            sTextPaint.setColor(sSubTextColor);
            sTextPaint.setTextSize(sSettingSubTextSize);
            sTextPaint.setAlpha(alpha);
            for( int i = 0; i < mMainHolder.subTextList.length;i++)
                mSubTextLength[i] = (int)sTextPaint.measureText(mMainHolder.subTextList[i]);

            int subChoicePaddingRight = mSubChoicePaddingRight;
            // Splits the row width evenly once the gaps between choices are removed: 600 wide with
            // 3 choices and 30 gaps gives (600 - 60) / 3 = 180.
            int subChoiceWidth = (r - x - ((mMainHolder.subTextList.length - 1) * subChoicePaddingRight)) / (mMainHolder.subTextList.length);
            Drawable drawable = null;
            int px = x;
            int py = y;
            x = px;
            // This baseline centers the choice text on the icon's vertical middle.
            y = (int) (py + (sSubButtonDrawable[0].getIntrinsicHeight()>> 1) - (sTextPaint.descent() + sTextPaint.ascent()) / 2.0f);
            for( int i = 0; i < mMainHolder.subTextList.length;i++) {
                if(mSelectedIndex == i)
                    drawable = sSubButtonDrawable[i<<1];
                else
                    drawable = sSubButtonDrawable[(i<<1)+1];
                drawable.setAlpha(alpha);
                drawable.setBounds(x, py, x + drawable.getIntrinsicWidth(),
                        py + drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                x += drawable.getIntrinsicWidth();
                lastIconX = x;
                // These bounds are what setTouchPosition hit-tests against.
                mSubButtonRect[i] = drawable.copyBounds();
                canvas.drawText(mMainHolder.subTextList[i], x, y, sTextPaint);
                // The icon width was already added, so each choice starts one width plus one gap
                // after the last: 0, then 0 + 36 + 180 - 36 + 30 = 210.
                x += subChoiceWidth - sSubButtonDrawable[0].getIntrinsicWidth() + subChoicePaddingRight;
            }
            // drawable now holds the last choice's image, whose width places the notch.
            if(mTriangleHeight != -1 && isArrowDraw()) {
                // The notch tip sits at the horizontal center of the last icon.
                int startTriangleX = lastIconX - (drawable.getIntrinsicWidth() >> 1);
                int startTriangleY = mBounds.bottom - scrollY - mTriangleHeight - mSeparatorLineHeight;
                int startTriangleBottomY = mBounds.bottom - scrollY - mTriangleHeight;
                // A half-width of height over the square root of 3 makes an equilateral notch; a
                // height of 26 gives 15.
                int x_offset = (int)(mTriangleHeight / Math.sqrt(3));

                // Corners run from the tip to the left of its base, to the left edge, down by the
                // line thickness, across, up, then to the right of the base; the filled path joins
                // the last corner back to the tip.
                mSeparatorLinePoints[0].x = startTriangleX;
                mSeparatorLinePoints[0].y = startTriangleY;

                mSeparatorLinePoints[1].x = startTriangleX - x_offset;
                mSeparatorLinePoints[1].y = mTriangleHeight + startTriangleY;

                mSeparatorLinePoints[2].x = mBounds.left;
                mSeparatorLinePoints[2].y = mTriangleHeight + startTriangleY;

                mSeparatorLinePoints[3].x = mBounds.left;
                mSeparatorLinePoints[3].y = mTriangleHeight + startTriangleY + mSeparatorLineHeight;

                mSeparatorLinePoints[4].x = mBounds.right;
                mSeparatorLinePoints[4].y = mTriangleHeight + startTriangleY + mSeparatorLineHeight;

                mSeparatorLinePoints[5].x = mBounds.right;
                mSeparatorLinePoints[5].y = mTriangleHeight + startTriangleY;

                mSeparatorLinePoints[6].x = startTriangleX + x_offset;
                mSeparatorLinePoints[6].y = mTriangleHeight + startTriangleY;

                drawPath(canvas , mSeparatorLinePoints, sTrianglePanit);
            }
        }
    }

    /**
     * Returns without drawing when the canvas, the points or the paint is missing or there are no
     * points.
     */
    private void drawPath(Canvas canvas , Point[] point , Paint trianglePaint) {
        if(canvas == null || point == null || trianglePaint == null || point.length <= 0)
            return;
        Path path = new Path();
        path.moveTo(point[0].x, point[0].y);
        for(int index = 1; index < point.length; index++)
            path.lineTo(point[index].x, point[index].y);
        canvas.drawPath(path, trianglePaint);
    }
}
