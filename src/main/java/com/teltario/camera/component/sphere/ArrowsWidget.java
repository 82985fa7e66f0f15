/*
 * Draws four flickering arrow icons that tell the user which way to turn next while covering a
 * sphere of capture cells, laid out as rows of 8, 16, 16, 16 and 8 cells in portrait (64 in all)
 * or 4, 8, 10, 12, 10, 8 and 4 in landscape (56). Each selected cell sets one bit in its row's
 * mask and is pushed onto a point list so that undoSelect can clear the bit again. selecting
 * records the cell, recomputes the shared direction flag from the masks, and refreshArrowsIcons
 * shows or hides each arrow from that flag. init must run before the arrows can show, because it
 * looks up the icon views and starts their flicker animations.
 */
package com.teltario.camera.component.sphere;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.R;
import com.teltario.camera.cambase.FeatureSphere;

import java.util.ArrayList;

/**
 * Every constructor inflates the arrows layout into this view through the Activity's inflater, so
 * the context must be an Activity or the cast throws ClassCastException.
 */
public class ArrowsWidget extends RelativeLayout {
    private static final int PORTRAIT_FULL_COUNT = 64;
    private static final int LANDSCAPE_FULL_COUNT = 56;
    private static final int[] PORTRAIT_EVERY_ROW_COUNTS = {8, 16, 16, 16, 8};
    private static final int[] LANDSCAPE_EVERY_ROW_COUNTS = {4, 8, 10, 12, 10 , 8 , 4};
    private static final int ORIENTATION_NONE   = 0;
    /**
     * Direction bits for mOrientationFlag; each bit maps to one arrow icon in refreshArrowsIcons.
     */
    private static final int ORIENTATION_LEFT   = 1 << 0;
    private static final int ORIENTATION_TOP    = 1 << 1;
    private static final int ORIENTATION_RIGHT  = 1 << 2;
    private static final int ORIENTATION_BOTTOM = 1 << 3;
    /**
     * All four direction bits set, 1 + 2 + 4 + 8 = 15.
     */
    private static final int ORIENTATION_FULL   = 0xF;

    private Context mContext = null;
    private RelativeLayout mArrowsLeftIcon = null, mArrowsTopIcon = null,
                           mArrowsRightIcon = null, mArrowsBottomIcon = null;
    private AnimationDrawable mArrowsLeftAnimation = null, mArrowsTopAnimation = null,
                              mArrowsRightAnimation = null, mArrowsBottomAnimation = null;
    /**
     * Requested orientation captured in init; -1 until then, and rotateArrowsLayout then falls
     * back to a base angle of 0.
     */
    private int mActivityOrientation = -1;
    // One bit mask per row; bit x is set when cell x of that row has been selected.
    private int[] mPortRowInfos = new int[PORTRAIT_EVERY_ROW_COUNTS.length];
    /**
     * Each mask is an int, so a row may hold at most 31 cells; the largest row here has 16.
     */
    private int[] mLandRowInfos = new int[LANDSCAPE_EVERY_ROW_COUNTS.length];
    /**
     * Selected cells in selection order, with x as the column and y as the row; removeLastPoint
     * pops from the end to undo.
     */
    private ArrayList<Point> mPointsList = new ArrayList<>();
    /**
     * Current arrow bits; the toMove methods overwrite it and generateOrientationFlag rewrites all
     * four bits.
     */
    private int mOrientationFlag = 0;
    private Animation mFlickerInsideAnimation, mFlickerOutsideAnimation;
    /**
     * Layout size read from dimension resources in init and applied in rotateArrowsLayout.
     */
    int mLayoutWidth = 0;
    int mLayoutHeight = 0;

    public ArrowsWidget(Context context) {
        super(context);
        mContext = context;
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.sphere_arrows_widget, this);
    }

    public ArrowsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.sphere_arrows_widget, this);
    }

    public ArrowsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.sphere_arrows_widget, this);
    }

    public void init() {
        // Views are looked up through the Activity, so they are searched in its whole window, not
        // only under this widget.
        mActivityOrientation = ((Activity)mContext).getRequestedOrientation();
        mArrowsLeftIcon = (RelativeLayout) ((Activity)mContext).findViewById(R.id.arrows_left_icon);
        mArrowsTopIcon = (RelativeLayout) ((Activity)mContext).findViewById(R.id.arrows_top_icon);
        mArrowsRightIcon = (RelativeLayout) ((Activity)mContext).findViewById(R.id.arrows_right_icon);
        mArrowsBottomIcon = (RelativeLayout) ((Activity)mContext).findViewById(R.id.arrows_bottom_icon);

        // getDimension returns pixels as a float; the cast drops any fraction.
        mLayoutWidth = (int)mContext.getResources().getDimension(R.dimen.sphere_arrows_layout_width);
        mLayoutHeight = (int)mContext.getResources().getDimension(R.dimen.sphere_arrows_layout_height);

        initFlickerAnimation();
    }

    /**
     * One AlphaAnimation instance is shared by all the views it starts on, so they fade in step:
     * the inside one fades 1 to 0 over 400 ms and back, the outside one waits 200 ms and then
     * fades over 200 ms and back, forever.
     */
    private void initFlickerAnimation() {
        // The inside flicker by 0.4s.
        mFlickerInsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFlickerInsideAnimation.setDuration(400);
        mFlickerInsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerInsideAnimation.setRepeatCount(Animation.INFINITE);
        mFlickerInsideAnimation.setRepeatMode(Animation.REVERSE);

        // The outside flicker by 0.2s.
        mFlickerOutsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFlickerOutsideAnimation.setStartOffset(200);
        mFlickerOutsideAnimation.setDuration(200);
        mFlickerOutsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerOutsideAnimation.setRepeatCount(Animation.INFINITE);
        mFlickerOutsideAnimation.setRepeatMode(Animation.REVERSE);

        // For left and top the view with id suffix _0 gets the outside flicker, while for right
        // and bottom it is the _0_0 view that does.
        ImageView mArrowsLeftIcon0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_left_icon_0);
        ImageView mArrowsLeftIcon_0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_left_icon_0_0);
        ImageView mArrowsTopIcon0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_top_icon_0);
        ImageView mArrowsTopIcon_0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_top_icon_0_0);
        ImageView mArrowsRightIcon0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_right_icon_0_0);
        ImageView mArrowsRightIcon_0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_right_icon_0);
        ImageView mArrowsBottomIcon0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_bottom_icon_0_0);
        ImageView mArrowsBottomIcon_0 = (ImageView) ((Activity)mContext).findViewById(R.id.arrows_bottom_icon_0);

        mArrowsLeftIcon0.startAnimation(mFlickerOutsideAnimation);
        mArrowsLeftIcon_0.startAnimation(mFlickerInsideAnimation);
        mArrowsTopIcon0.startAnimation(mFlickerOutsideAnimation);
        mArrowsTopIcon_0.startAnimation(mFlickerInsideAnimation);
        mArrowsRightIcon_0.startAnimation(mFlickerInsideAnimation);
        mArrowsRightIcon0.startAnimation(mFlickerOutsideAnimation);
        mArrowsBottomIcon_0.startAnimation(mFlickerInsideAnimation);
        mArrowsBottomIcon0.startAnimation(mFlickerOutsideAnimation);
    }

    /**
     * Returns the widget to its start state: no rotation, every arrow hidden, every row mask
     * zeroed and the point list emptied.
     */
    public void release() {
        setRotation(0);

        resetArrowIocns();

        for(int i = 0; i < PORTRAIT_EVERY_ROW_COUNTS.length; i++)
            mPortRowInfos[i] = 0;
        for(int i = 0; i < LANDSCAPE_EVERY_ROW_COUNTS.length; i++)
            mLandRowInfos[i] = 0;

        if(mPointsList != null) {
            mPointsList.clear();
            // A fresh list keeps later selections recorded, so undo keeps working.
            mPointsList = new ArrayList<>();
        }
    }

    /**
     * Hides every arrow by clearing all direction bits.
     */
    public void resetArrowIocns() {
        mOrientationFlag = ORIENTATION_NONE;
        refreshArrowsIcons(mOrientationFlag);
    }

    /**
     * Shows only the top arrow, dropping any left, right or bottom bit set earlier.
     */
    public void toMoveUp() {
        mOrientationFlag = ORIENTATION_TOP;
        refreshArrowsIcons(mOrientationFlag);
    }

    public void toMoveDown() {
        mOrientationFlag = ORIENTATION_BOTTOM;
        refreshArrowsIcons(mOrientationFlag);
    }

    /**
     * Hides every arrow, the same as resetArrowIocns.
     */
    public void toMoveOK() {
        mOrientationFlag = ORIENTATION_NONE;
        refreshArrowsIcons(mOrientationFlag);
    }

    /**
     * Rotates the widget by a base angle for the requested orientation minus degree; for example
     * landscape with degree 90 gives 270 - 90 = 180, and portrait with degree 90 gives -90. Any
     * other orientation keeps a base of 0.
     */
    public void rotateArrowsLayout(int degree) {
        float toDegree = 0;
        if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            toDegree = -degree;
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            toDegree = 270 - degree;
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            toDegree = 90 - degree;
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            toDegree = 180 - degree;
        }

        RelativeLayout arrowsLayout = (RelativeLayout) ((Activity)mContext).findViewById(R.id.arrows_layout);

        // Swap the layout size when the device is rotated sideways.
        if(degree == 90 || degree == 270) {
            arrowsLayout.getLayoutParams().height = mLayoutHeight;
            arrowsLayout.getLayoutParams().width = mLayoutWidth;
        } else {
            arrowsLayout.getLayoutParams().height = mLayoutWidth;
            arrowsLayout.getLayoutParams().width = mLayoutHeight;
        }
        // Layout params were changed in place, so a new layout pass is requested for them to take
        // effect.
        arrowsLayout.requestLayout();
        arrowsLayout.invalidate();

        setRotation(toDegree);
    }

    public void setArrowsVisibility(boolean isVisible) {
        if(isVisible) {
            // isShown also reflects ancestors. While a parent is hidden, a show request still
            // calls setVisibility and a hide request still sets this view's own visibility.
            if(!isShown()) {
                setVisibility(View.VISIBLE);
            }
        } else {
            if(getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * result supplies the cell as column and row; the cell is recorded first so that the flag
     * computed next already counts it as filled. A result that is not selected still refreshes the
     * arrows from its position. Null does nothing.
     */
    public void selecting(SelectedResult result, boolean isPortrait, int orientation) {
        if(result != null) {
            final Point point = new Point(result.curSmallBlockIDArr0, result.curSmallBlockIDArr1);
            if(result.isSelected)
                updateCurRowInfos(point, isPortrait);

            generateOrientationFlag(point, isPortrait, orientation);
            refreshArrowsIcons(mOrientationFlag);
        }
    }

    /**
     * Only the list and the row mask are rolled back; the arrows keep showing until the next
     * selecting or toMove call.
     */
    public void undoSelect(boolean isPortrait) {
        removeLastPoint(isPortrait);
    }

    /**
     * Precondition: point.y is a valid row index and point.x is below that row's cell count.
     * Setting a bit that is already set leaves the mask unchanged, but the point is still appended
     * again.
     */
    private void updateCurRowInfos(Point point, boolean isPortrait) {
        if(mPointsList != null)
            mPointsList.add(point);

        if(isPortrait) {
            mPortRowInfos[point.y] |= 1 << point.x;
            if(FeatureSphere.sEnableDebug)
                Log.v("zdf", "[ArrowsWidget] updateCurRowInfos, mPortRowInfos[" + point.y + "] = " + Integer.toBinaryString(mPortRowInfos[point.y]));
        } else {
            mLandRowInfos[point.y] |= 1 << point.x;
            if(FeatureSphere.sEnableDebug)
                Log.v("zdf", "[ArrowsWidget] updateCurRowInfos, mLandRowInfos[" + point.y + "] = " + Integer.toBinaryString(mLandRowInfos[point.y]));
        }
    }

    /**
     * Clears the bit of the most recently recorded cell; with an empty list nothing changes.
     * isPortrait must match the mode the cell was recorded in, or the bit is cleared in the other
     * grid's mask.
     */
    private void removeLastPoint(boolean isPortrait) {
        Point point = null;

        if(mPointsList != null &&
           mPointsList.size() > 0) {
            final int lastIdx = mPointsList.size() - 1;
            point = mPointsList.get(lastIdx);
            mPointsList.remove(lastIdx);
        }

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] removeLastPoint, curPoint = " + point);

        if(point != null) {
            if(isPortrait) {
                mPortRowInfos[point.y] &= ~(1 << point.x);
                if(FeatureSphere.sEnableDebug)
                    Log.v("zdf", "[ArrowsWidget] removeLastPoint, mPortRowInfos[" + point.y + "] = " + Integer.toBinaryString(mPortRowInfos[point.y]));
            } else {
                mLandRowInfos[point.y] &= ~(1 << point.x);
                if(FeatureSphere.sEnableDebug)
                    Log.v("zdf", "[ArrowsWidget] removeLastPoint, mLandRowInfos[" + point.y + "] = " + Integer.toBinaryString(mLandRowInfos[point.y]));
            }
        }
    }

    /**
     * Decides each arrow from the masks: left and right are hidden when the row is full, both
     * shown when the cell half a row away is still open, and otherwise each side is shown if any
     * of its nearby cells is open. Top and bottom are shown while any row above or below has an
     * open cell.
     */
    private void generateOrientationFlag(Point point, boolean isPortrait, int orientation) {
        // check the current row first
        if(isCurRowFull(point, isPortrait)) {
            mOrientationFlag &= ~(ORIENTATION_LEFT | ORIENTATION_RIGHT);
        } else {
            if(isOppositeCellEmpty(point, isPortrait)) {
                mOrientationFlag |=  (ORIENTATION_LEFT | ORIENTATION_RIGHT);
            } else {
                if(isLeftHalfRowEmpty(point, isPortrait)) {
                    mOrientationFlag |= ORIENTATION_LEFT;
                } else {
                    mOrientationFlag &= ~ORIENTATION_LEFT;
                }
                if(isRightHalfRowEmpty(point, isPortrait)) {
                    mOrientationFlag |= ORIENTATION_RIGHT;
                } else {
                    mOrientationFlag &= ~ORIENTATION_RIGHT;
                }
            }
        }
        // check the top ball
        if(isTopBallFull(point, isPortrait)) {
            mOrientationFlag &= ~ORIENTATION_TOP;
        } else {
            mOrientationFlag |= ORIENTATION_TOP;
        }
        // check the bottom ball
        if(isBottomBallFull(point, isPortrait)) {
            mOrientationFlag &= ~ORIENTATION_BOTTOM;
        } else {
            mOrientationFlag |= ORIENTATION_BOTTOM;
        }

        if(FeatureSphere.sEnableDebug)
            Log.d("zdf", "[ArrowsWidget] generateOrientationFlag, mOrientationFlag = " + Integer.toBinaryString(mOrientationFlag));
    }

    private boolean isCurRowFull(Point point, boolean isPortrait) {
        int colCount = 0;
        int curRowInfo = 0;
        if(isPortrait) {
            colCount = PORTRAIT_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mPortRowInfos[point.y];
        } else {
            colCount = LANDSCAPE_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mLandRowInfos[point.y];
        }

        // A row is full when its low colCount bits are all set; for an 8-cell row, 0xFF + 1 = 256
        // = 1 << 8.
        final boolean bRet = (curRowInfo + 1 == 1 << colCount) ? true : false;

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] isCurRowFull: " + bRet);

        return bRet;
    }

    private boolean isOppositeCellEmpty(Point point, boolean isPortrait) {
        int colCount = 0;
        int curRowInfo = 0;
        if(isPortrait) {
            colCount = PORTRAIT_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mPortRowInfos[point.y];
        } else {
            colCount = LANDSCAPE_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mLandRowInfos[point.y];
        }

        // The opposite cell lies half a row ahead, wrapping around; in a 16-cell row x = 3 maps to
        // (8 + 3) % 16 = 11, and x = 12 maps to 20 % 16 = 4.
        final boolean bRet = ((curRowInfo >> ((colCount / 2 + point.x) % colCount)) & 1) == 0 ? true : false;
        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] isOppositeCellEmpty: " + bRet);
        return bRet;
    }

    /**
     * Checks the colCount / 2 - 1 cells just left of x, wrapping around, and returns true once one
     * of them is unset; in a 4-cell row only the neighbour at distance 1 is checked.
     */
    private boolean isLeftHalfRowEmpty(Point point, boolean isPortrait) {
        int colCount = 0;
        int curRowInfo = 0;
        if(isPortrait) {
            colCount = PORTRAIT_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mPortRowInfos[point.y];
        } else {
            colCount = LANDSCAPE_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mLandRowInfos[point.y];
        }
        final int curHalfColNum = colCount / 2;
        final int curX = point.x;

        boolean bLeftHalfRowEmpty = false;
        for(int i = 1; i < curHalfColNum; i++) {
            // Adding colCount before the modulo keeps the index non-negative; in an 8-cell row at
            // x = 0, i = 1 checks cell 7.
            bLeftHalfRowEmpty = ((curRowInfo >> ((curX + colCount - i) % colCount)) & 1) == 0 ? true : false;
            if(bLeftHalfRowEmpty)
                break;
        }

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] isLeftHalfRowEmpty: " + bLeftHalfRowEmpty);

        return bLeftHalfRowEmpty;
    }

    /**
     * Mirror of isLeftHalfRowEmpty, checking the colCount / 2 - 1 cells to the right of x; in a
     * 16-cell row at x = 15, i = 1 checks cell 0.
     */
    private boolean isRightHalfRowEmpty(Point point, boolean isPortrait) {
        int colCount = 0;
        int curRowInfo = 0;
        if(isPortrait) {
            colCount = PORTRAIT_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mPortRowInfos[point.y];
        } else {
            colCount = LANDSCAPE_EVERY_ROW_COUNTS[point.y];
            curRowInfo = mLandRowInfos[point.y];
        }
        final int curHalfColNum = colCount / 2;
        final int curX = point.x;

        boolean bRightHalfRowEmpty = false;
        for(int i = 1; i < curHalfColNum; i++) {
            bRightHalfRowEmpty = ((curRowInfo >> ((curX + i) % colCount)) & 1) == 0 ? true : false;
            if(bRightHalfRowEmpty)
                break;
        }

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] bRightHalfRowEmpty: " + bRightHalfRowEmpty);

        return bRightHalfRowEmpty;
    }

    /**
     * True when every row above point.y has all its cells set; for row 0 the loop is empty, so it
     * returns true and the top arrow is hidden.
     */
    private boolean isTopBallFull(Point point, boolean isPortrait) {
        boolean bTopBallFull = true;

        if(isPortrait) {
            for(int i = 0; i < point.y; i++) {
                final int colCount = PORTRAIT_EVERY_ROW_COUNTS[i];
                bTopBallFull &= mPortRowInfos[i] + 1 == 1 << colCount ? true : false;
            }
        } else {
            for(int i = 0; i < point.y; i++) {
                final int colCount = LANDSCAPE_EVERY_ROW_COUNTS[i];
                bTopBallFull &= mLandRowInfos[i] + 1 == 1 << colCount ? true : false;
            }
        }

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] bTopBallFull: " + bTopBallFull);

        return bTopBallFull;
    }

    /**
     * True when every row below point.y has all its cells set; for the last row the loop is empty,
     * so it returns true and the bottom arrow is hidden.
     */
    private boolean isBottomBallFull(Point point, boolean isPortrait) {
        boolean bBottomBallFull = true;

        if(isPortrait) {
            for(int i = point.y + 1; i < PORTRAIT_EVERY_ROW_COUNTS.length; i++) {
                final int colCount = PORTRAIT_EVERY_ROW_COUNTS[i];
                bBottomBallFull &= mPortRowInfos[i] + 1 == 1 << colCount ? true : false;
            }
        } else {
            for(int i = point.y + 1; i < LANDSCAPE_EVERY_ROW_COUNTS.length; i++) {
                final int colCount = LANDSCAPE_EVERY_ROW_COUNTS[i];
                bBottomBallFull &= mLandRowInfos[i] + 1 == 1 << colCount ? true : false;
            }
        }

        if(FeatureSphere.sEnableDebug)
            Log.v("zdf", "[ArrowsWidget] bBottomBallFull: " + bBottomBallFull);

        return bBottomBallFull;
    }

    /**
     * Each arrow's visibility follows its bit. A null icon, as before init, is skipped, and
     * setVisibility is only called when the view's state has to change.
     */
    private void refreshArrowsIcons(int orientationFlag) {
        if((orientationFlag & ORIENTATION_LEFT) != 0) {
            if(mArrowsLeftIcon != null && !mArrowsLeftIcon.isShown())
                mArrowsLeftIcon.setVisibility(View.VISIBLE);
        } else {
            if(mArrowsLeftIcon != null && mArrowsLeftIcon.getVisibility() != View.GONE)
                mArrowsLeftIcon.setVisibility(View.GONE);
        }

        if((orientationFlag & ORIENTATION_RIGHT) != 0) {
            if(mArrowsRightIcon != null && !mArrowsRightIcon.isShown())
                mArrowsRightIcon.setVisibility(View.VISIBLE);
        } else {
            if(mArrowsRightIcon != null && mArrowsRightIcon.getVisibility() != View.GONE)
                mArrowsRightIcon.setVisibility(View.GONE);
        }

        if((orientationFlag & ORIENTATION_TOP) != 0) {
            if(mArrowsTopIcon != null && !mArrowsTopIcon.isShown())
                mArrowsTopIcon.setVisibility(View.VISIBLE);
        } else {
            if(mArrowsTopIcon != null && mArrowsTopIcon.getVisibility() != View.GONE)
                mArrowsTopIcon.setVisibility(View.GONE);
        }

        if((orientationFlag & ORIENTATION_BOTTOM) != 0) {
            if(mArrowsBottomIcon != null && !mArrowsBottomIcon.isShown())
                mArrowsBottomIcon.setVisibility(View.VISIBLE);
        } else {
            if(mArrowsBottomIcon != null && mArrowsBottomIcon.getVisibility() != View.GONE)
                mArrowsBottomIcon.setVisibility(View.GONE);
        }
    }
}
