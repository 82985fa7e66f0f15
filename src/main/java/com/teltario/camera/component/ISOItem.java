/*
 * Shows a settings row for picking an ISO value: an auto button on the left and a bar of evenly
 * spaced stops on the right, with a label under each stop and a ball marking the chosen stop. Each
 * row of the ISO array holds a drawable resource id in its first element. Entry 0 is auto, and the
 * other entries are bar stops. A touch stores a raw x, getSelectedItemIndex or setRoundValue turn
 * it into a stop index, and each draw recomputes the bar geometry that this conversion relies on.
 * The bar, ball, auto-button and label drawables are static, so all instances share them, and
 * onDispatch releases them.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.commonui.R;

public class ISOItem extends SettingItem {
    /**
     * Loaded by the first constructor that finds any of these four drawables null and kept until
     * onDispatch clears them; the label list, by contrast, is rebuilt by every constructor.
     */
    protected static Drawable sZoomBar = null;
    protected static Drawable[] sISODrawableList = null;
    protected static Drawable sZoomBarBall = null;
    protected static Drawable sIsoAutoButtonClick = null;
    protected static Drawable sIsoAutoButtonNormal = null;

    /**
     * Pixel distance between two neighbouring stops, recomputed on each draw.
     */
    private float length;
    private Rect zoomBarBounds;
    private Rect autoIconBounds;
    /**
     * Index 0 means auto; 1 to mIntervalCount + 1 are the bar stops in drawing order.
     */
    protected int mSelectedIndex = 0;
    private int mIntervalCount = 0;
    /**
     * Holds a raw touch x after setTouchPosition, the ball's left edge after setRoundValue or a
     * draw, and -1 for auto.
     */
    private int mValue = 0;
    private boolean isFirstDraw = false;
    /**
     * Set only by a touch that lands on the bar or the auto icon; the index is re-derived from
     * mValue only while this is true.
     */
    private boolean isInvalidatePos = false;

    private int mHeight = 0;
    private int mMargin = 0;
    private int[][] mIsoResourceList = null;
    /**
     * Starts equal to the left padding, so the touch area reaches one padding width beyond each
     * end of the bar's usable span.
     */
    private int mZoomBarExtend = sZoomBarPaddingLeft;

    public ISOItem(View parent, SettingMainItemAdapter.StringHolder holder, int index, int[][] iso) {
        super(parent, holder);
        mHeight = (int) parent.getContext().getResources().getDimension(R.dimen.iso_item_height);
        mMargin = (int) parent.getContext().getResources().getDimension(R.dimen.iso_item_margin);

        setScrollable(true);
        mSelectedIndex = index;
        // Entry 0 is auto, so a 6-entry array gives 5 stops and 4 gaps between them.
        mIntervalCount = iso.length - 2;
        isFirstDraw = true;
        mIsoResourceList = iso;

        setScrollBarIndex(index);
        initializeStaticVariables(parent.getContext(), mIsoResourceList);

        // Take the parent number from the holder.
        setParentNum(holder.parentNum);
    }

    public void setSelectedIndex(int value){
    	mSelectedIndex = value;
    }

    @Override
    public void setTouchPosition(int x, int y) {
        // mZoomBarExtend widens the bar's touch area past its padding on both ends. A touch
        // outside the bar but left of the auto icon's right edge selects auto. Both bounds and
        // length are only filled in by a draw.
        if (x >= zoomBarBounds.left + sZoomBarPaddingLeft - mZoomBarExtend
                && x <= zoomBarBounds.right - sZoomBarPaddingLeft + mZoomBarExtend) {
            // Raw x is kept as-is; converting it to a stop is left to getSelectedItemIndex or
            // setRoundValue.
            mValue = x;
            isInvalidatePos = true;
        } else if (x >= 0 && autoIconBounds != null && x <= autoIconBounds.right) {
            // The negative value sends the later index conversion into its auto branch.
            mValue = -1;
            mSelectedIndex = 0;
            isInvalidatePos = true;
        } else {
            isInvalidatePos = false;
        }
    }

    @Override
    public int getSelectedItemIndex() {
        if (isInvalidatePos) {
            if (mValue > 0) {
                // The offset from the first stop is divided by the stop spacing and rounded, then
                // shifted by one because index 0 is auto. For example, with a bar 300 wide,
                // paddings of 20 and 4 intervals, length is 65; x = left + 120 gives round(100 /
                // 65) + 1 = 3.
                mSelectedIndex = Math
                        .round((float) (mValue - zoomBarBounds.left - sZoomBarPaddingLeft) / length)
                        + 1;

                // Snap to the first value near the left end of the bar.
                if ((mValue >= zoomBarBounds.left + (float) sZoomBarPaddingLeft - (float) mZoomBarExtend)
                        && (mValue <= (float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + (double) length / 2)) {
                    mSelectedIndex = 1;
                }

                // Snap to the last value near the right end of the bar.
                if ((((float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + length * (mIntervalCount - 0.5)) <= mValue)
                        && (((float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + length
                                * mIntervalCount + (float) mZoomBarExtend) >= mValue)) {
                    mSelectedIndex = mIntervalCount + 1;
                }
            } else {
                // A non-positive mValue comes only from the auto branch of setTouchPosition, so
                // the result is auto.
                mSelectedIndex = 0;
            }
        }

        return mSelectedIndex;
    }

    /**
     * Does the same index calculation as getSelectedItemIndex, then moves mValue onto the exact
     * stop and reports the index through setScrollBarIndex.
     */
    @Override
    public void setRoundValue() {
        if (isInvalidatePos) {
            if (mValue > 0) {
                // Rounding leaves a stop index; the line below this block turns it back into the
                // ball's left edge, centred on that stop.
                mSelectedIndex = Math
                        .round((float) (mValue - zoomBarBounds.left - sZoomBarPaddingLeft) / length)
                        + 1;

                // Snap to the first value near the left end of the bar.
                if ((mValue >= zoomBarBounds.left + (float) sZoomBarPaddingLeft - (float) mZoomBarExtend)
                        && (mValue <= (float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + (double) length / 2)) {
                    mSelectedIndex = 1;
                }

                // Snap to the last value near the right end of the bar.
                if ((((float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + length * (mIntervalCount - 0.5)) <= mValue)
                        && (((float) zoomBarBounds.left + (float) sZoomBarPaddingLeft + length
                                * mIntervalCount + (float) mZoomBarExtend) >= mValue)) {
                    mSelectedIndex = mIntervalCount + 1;
                }

                // Change to round value position.
                mValue = zoomBarBounds.left + (int) (length * (mSelectedIndex - 1))
                        + sZoomBarPaddingLeft - sZoomBarBall.getIntrinsicWidth() / 2;
            } else {
                mSelectedIndex = 0;
                mValue = -1;
            }

            setScrollBarIndex(mSelectedIndex);
        }
    }

    @Override
    public boolean isSeekBarItem() {
        return true;
    }

    @Override
    public int getMeasuredHeight() {
        // A positive iso_item_height dimension takes priority; otherwise the inherited measured
        // height is returned.
        return mHeight > 0 ? mHeight : mMeasureHeight;
    }

    private static void initializeStaticVariables(Context aContext, int[][] iso) {
        // Iso Drawable list
        sISODrawableList = new Drawable[iso.length];
        for (int i = 0; i < sISODrawableList.length; i++) {
            // A zero resource id leaves that slot null, and no drawable is loaded for it.
            if (iso[i][0] != 0) {
                sISODrawableList[i] = aContext.getResources().getDrawable(iso[i][0]);
            }
        }

        // Skips reloading only when all four shared drawables are still present; one null value
        // causes all four to reload.
        if (sZoomBar != null && sZoomBarBall != null && sIsoAutoButtonClick != null
                && sIsoAutoButtonNormal != null)
            return;

        sZoomBar = aContext.getResources().getDrawable(com.teltario.miniviewer.R.drawable.leftbar_iso_bar);
        sZoomBarBall = aContext.getResources().getDrawable(com.teltario.miniviewer.R.drawable.bar_handle);
        sIsoAutoButtonClick = aContext.getResources()
                .getDrawable(com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_click);
        sIsoAutoButtonNormal = aContext.getResources().getDrawable(
                com.teltario.miniviewer.R.drawable.leftbar_wb_btn_aw_normal);
    }

    /**
     * Drops every shared drawable; the next constructor reloads them from its context.
     */
    public static void onDispatch() {
        sZoomBar = null;
        sZoomBarBall = null;
        sIsoAutoButtonClick = null;
        sIsoAutoButtonNormal = null;
        sISODrawableList = null;
    }

    @Override
    public void onDraw(Canvas canvas, int scrollX, int scrollY) {
        if (getVisibility() == View.VISIBLE)
            onDrawSettingMainScrollBarItem(canvas, scrollX, scrollY);
    }

    private void onDrawSettingMainScrollBarItem(Canvas canvas, int scrollX, int scrollY) {
        // A positive parent number draws this row with the expanded-item background instead of the
        // plain one.
        if (getParentNum() > 0) {
            drawExpandItemBackground(mBounds, scrollY, canvas);
        } else {
            drawItemBackground(mBounds, scrollY, canvas);
        }

        Drawable autoIcon = null;
        int width = mBounds.right - mBounds.left;
        int height = mBounds.bottom - mBounds.top;

        int xOffset = scrollX + sItemPaddingLeft;
        int yOffset = mBounds.top - scrollY;
        int alphaFloat = (int) (sIconAlphaPercent > 0 ? (sIconAlphaPercent * 255) : 255);
        // Disabled rows draw at half opacity, 255 / 2f cast to 127, and sItemAlpha can lower
        // either value further.
        int enableAlpha = (int) (isEnabled() ? 255 : 255 / 2f);
        // Set the alpha values of item.
        if (sItemAlpha < enableAlpha) {
            enableAlpha = sItemAlpha;
        }

        // The clicked auto image marks auto as the current choice; if the needed image is not
        // loaded, nothing past the background is drawn.
        if (mSelectedIndex == 0) {
            autoIcon = sIsoAutoButtonClick;
            if (autoIcon == null) {
                return;
            }
        } else {
            autoIcon = sIsoAutoButtonNormal;
            if (autoIcon == null) {
                return;
            }
        }

        // Centres the bar, the gap and one label row vertically inside the item, using label 1's
        // height for every label.
        int zoomY = yOffset + (height - sZoomBar.getIntrinsicHeight() - mMargin - sISODrawableList[1].getIntrinsicHeight()) / 2;
        // Right-aligns the bar against the item's right padding.
        int zoomX = mBounds.right - sZoomBar.getIntrinsicWidth() - sItemPaddingRight;

        autoIcon.setAlpha(enableAlpha);
        // autoX is the icon's right edge, so its left edge sits at the scrolled left padding.
        int autoX = xOffset + autoIcon.getIntrinsicWidth();
        int autoY = zoomY;
        autoIcon.setBounds(autoX - autoIcon.getIntrinsicWidth(), autoY, autoX, autoY
                + autoIcon.getIntrinsicHeight());
        autoIcon.draw(canvas);

        if (sZoomBar != null) {
            sZoomBar.setAlpha(enableAlpha);
            sZoomBar.setBounds(zoomX, zoomY, zoomX + sZoomBar.getIntrinsicWidth(), zoomY
                    + sZoomBar.getIntrinsicHeight());
            sZoomBar.draw(canvas);

            //Draw Iso text.
            int textX = 0;
            int textY = sZoomBar.getIntrinsicHeight() + zoomY + mMargin;
            Drawable twoDigitDrawable = sISODrawableList[1];
            Drawable text = null;
            // Spaces the labels so that the last one ends near the bar's right edge. For example,
            // a bar 300 wide with 40-wide labels and 4 intervals gives a unit of 65, so labels
            // start at 0, 65, 130, 195 and 260 from zoomX.
            int unitWidth = (sZoomBar.getBounds().width() - twoDigitDrawable.getIntrinsicWidth())/mIntervalCount;

            for(int index = 1; index < sISODrawableList.length; index++) {
                textX = zoomX + (index - 1) * unitWidth;
                text = sISODrawableList[index];
                text.setAlpha(enableAlpha);
                text.setBounds(textX, textY, textX + text.getIntrinsicWidth(),
                        textY + text.getIntrinsicHeight());
                text.draw(canvas);
            }

            // These bounds, together with length, are what the touch and rounding methods read, so
            // they reflect the latest draw.
            zoomBarBounds = sZoomBar.getBounds();
            autoIconBounds = autoIcon.getBounds();
            // The usable span excludes both paddings and is split evenly into mIntervalCount gaps.
            length = (float) (zoomBarBounds.right - zoomBarBounds.left - sZoomBarPaddingLeft - sZoomBarPaddingRight)
                    / mIntervalCount;

            // No ball is drawn for auto.
            if (mSelectedIndex > 0) {
                Drawable ball = sZoomBarBall;
                mValue = zoomBarBounds.left + (int) (length * (mSelectedIndex - 1)) + sZoomBarPaddingLeft
                        - sZoomBarBall.getIntrinsicWidth() / 2;

                if (ball != null) {
                    // The first draw places the ball from the constructor's index. Later draws
                    // clamp it so that its centre stays between the two padded ends of the bar.
                    if (isFirstDraw) {
                        // Place the ball at the selected value on the first draw.
                    	mValue = zoomBarBounds.left + sZoomBarPaddingLeft - ball.getIntrinsicWidth() / 2
                                + (int) ((mSelectedIndex - 1) * length);
                        isFirstDraw = false;
                    } else {
                        // Set the boundary of mValue for keeping the ball stay
                        // in touch-able region.
                        int maxRange = zoomBarBounds.right - sZoomBarPaddingRight - ball.getIntrinsicWidth() / 2;
                        int minRange = zoomBarBounds.left + sZoomBarPaddingLeft - ball.getIntrinsicWidth() / 2;
                        if (mValue > maxRange) {
                            mValue = maxRange;
                        } else if (mValue < minRange) {
                            mValue = minRange;
                        }
                    }

                    ball.setAlpha(enableAlpha);
                    ball.setBounds(mValue, zoomY, mValue + ball.getIntrinsicWidth(), zoomY
                            + ball.getIntrinsicHeight());
                    ball.draw(canvas);
                }
            }
        }
    }
}
