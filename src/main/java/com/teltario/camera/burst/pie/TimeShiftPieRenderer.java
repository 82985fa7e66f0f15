/*
 * Extends the pie renderer with a time-shift view. When the burst utilities report time-shift mode
 * and mState is 8, drawArc paints a past band and a present band, and drawItem paints a selection
 * arc, endpoint dots and the items for that state. In every other mode drawArc defers to the
 * parent. Entering or selecting an item through touch is forwarded to the listener as a single tap
 * on the index of its burst image. Arc positions are linear values starting at 5.0 and stepping
 * back one SWEEP_ARC per slot, converted with getDegrees. drawArc reads mUtils, which onDispatch
 * clears, so drawArc must not be called after onDispatch.
 */
package com.teltario.camera.burst.pie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.teltario.camera.burst.AbstractGalleryActivity;
import com.teltario.camera.burst.BurstImage;
import com.teltario.camera.burst.BurstUtils;
import com.teltario.camera.burst.SlotViewforBurst;
import com.teltario.commonui.R;

public class TimeShiftPieRenderer extends PieRenderer {
    /**
     * Band colours. The past band is nearly opaque (alpha 230 of 255), and the present band is
     * lighter and more translucent (alpha 140).
     */
    protected static final int COLOR_TIME_SHIFT_PAST = Color.argb(230, 72, 75, 82);
    protected static final int COLOR_TIME_SHIFT_PRESENT = Color.argb(140, 204, 204, 204);

    protected static final int COLOR_CLEAR = Color.argb(0, 0, 0, 0);
    protected static final int COLOR_TIME_SHIFT_SELECT_NORMAL = Color.argb(204, 255, 255, 255);
    protected static final int COLOR_TIME_SHIFT_SELECT_PRESSED = Color.argb(204, 53, 152, 219);
    protected static final int COLOR_TIME_SHIFT_AT_POINT = Color.argb(102, 255, 255, 255);

    protected int mSelectionArcWeight = 12;
    protected int mEndArcWeight = 10;
    protected Paint mEndPointPaint;
    protected int mTimeShiftItemCount = 0;
    protected PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    protected SlotViewforBurst.SimpleListener mSimpleListener = null;

    protected BurstUtils mUtils = null;

    public TimeShiftPieRenderer(AbstractGalleryActivity activity, boolean landscape) {
        super(activity, landscape);
        mUtils = activity.getBurstUtils();
        Resources res = activity.getResources();
        mSelectionArcWeight = res.getDimensionPixelSize(R.dimen.pie_arc_selection_weight);
        mEndArcWeight = res.getDimensionPixelSize(R.dimen.pie_arc_endpoint_weight);

        // The shared selected paint becomes a round-capped stroke as thick as the selection-weight
        // dimension.
        mSelectedPaint.setStrokeWidth(mSelectionArcWeight);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeCap(Paint.Cap.ROUND);

        // Paint for the short dots that mark the first and last slots.
        mEndPointPaint = new Paint();
        mEndPointPaint.setAntiAlias(true);
        mEndPointPaint.setColor(COLOR_TIME_SHIFT_AT_POINT);
        mEndPointPaint.setStrokeWidth(mEndArcWeight);
        mEndPointPaint.setStyle(Paint.Style.STROKE);
        mEndPointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void onDispatch() {
        mUtils = null;
    }

    @Override
    protected void onEnter(PieItem item, boolean update) {
        super.onEnter(item, update);

        // The listener is notified only for updates on an enabled renderer, and only when the item
        // has a burst image.
        if (isEnabled() && update && (item != null)) {
            if (mSimpleListener != null && item.getImage() != null) {
                mSimpleListener.onSingleTapUp(item.getImage().getIndexId());
            }
        }
    }

    @Override
    protected void onEnterSelect(PieItem item, boolean touchOn) {
        super.onEnterSelect(item, touchOn);

        if (isEnabled() && touchOn && (item != null)) {
            if (mSimpleListener != null && item.getImage() != null) {
                mSimpleListener.onSingleTapUp(item.getImage().getIndexId());
            }
        }
    }

    public void setTimeShiftCount(int count) {
        // Zero and negative counts are stored as 0.
        if (count > 0) {
            mTimeShiftItemCount = count;
        } else {
            mTimeShiftItemCount = 0;
        }
    }

    public void setListener(SlotViewforBurst.SimpleListener listener) {
        mSimpleListener = listener;
    }

    public void onOrientationChanged(Context context, boolean landscape) {
        mLandscape = landscape;
        // The pie centre depends on orientation, so it is recomputed after mLandscape changes.
        preparePieCenter(context);
    }

    @Override
    protected void drawArc(Canvas canvas, int level, PieItem current) {
        if (mUtils.isTimeShiftMode()) {
            // In time-shift mode, every state other than 8 draws no arc at all.
            if (mState == 8) {
                final float FAR_PAST = 5.4f;
                final float START = 5.0f;
                final float END = 0.86f;

                // The present span starts one SWEEP_ARC back from 5.0 per time-shift item, e.g. 3
                // items give 5.0 - 3 * SWEEP_ARC.
                float start = START - SWEEP_ARC * mUtils.getTimeShiftItemCount();
                float end = END;
                float past = FAR_PAST;

                // Each deeper level raises the arc centre by mRadiusInc.
                int arcCenterY = mArcCenterY - mRadiusInc * level;
                // A disabled renderer draws at alpha 127 (0.5 * 255, truncated) instead of 255.
                mMenuArcPaint.setAlpha((int) ((isEnabled() ? 1.0f : 0.5f) * 255.0f));

                mMenuArcPaint.setXfermode(null);
                // The past band spans from the start of the present span out to 5.4.
                mMenuArcPaint.setColor(COLOR_TIME_SHIFT_PAST);
                canvas.drawArc(new RectF(mPieCenterX - mArcRadius, arcCenterY - mArcRadius,
                        mPieCenterX + mArcRadius, arcCenterY + mArcRadius),
                        getDegrees(start),
                        getDegrees(past) - getDegrees(start),
                        false, mMenuArcPaint);

                // CLEAR first erases any pixels under the present span, so the translucent present
                // colour is not blended over earlier drawing.
                mMenuArcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mMenuArcPaint.setColor(Color.TRANSPARENT);
                canvas.drawArc(new RectF(mPieCenterX - mArcRadius, arcCenterY - mArcRadius,
                        mPieCenterX + mArcRadius, arcCenterY + mArcRadius),
                        getDegrees(end),
                        getDegrees(start) - getDegrees(end),
                        false, mMenuArcPaint);

                // The transfer mode must be reset here, otherwise the present arc would clear
                // pixels instead of painting them.
                mMenuArcPaint.setXfermode(null);
                mMenuArcPaint.setColor(COLOR_TIME_SHIFT_PRESENT);
                canvas.drawArc(new RectF(mPieCenterX - mArcRadius, arcCenterY - mArcRadius,
                        mPieCenterX + mArcRadius, arcCenterY + mArcRadius),
                        getDegrees(end),
                        getDegrees(start) - getDegrees(end),
                        false, mMenuArcPaint);
            }
        } else {
            super.drawArc(canvas, level, current);
        }
    }

    @Override
    protected void drawItem(int level, int start, int sweep, Canvas canvas, PieItem item,
            float alpha) {
        // This check does not look at time-shift mode, so items draw only in state 8 in every
        // mode.
        if (mState == 8) {
            if (item != null) {
                // Items are told 0 in landscape and 90 in portrait.
                item.onOrientationChange(isLandscape() ? 0 : 90);
            }
            if (item != null && item.getPath() != null) {
                final float START = 5.0f;

                int arcCenterY = mArcCenterY - mRadiusInc * level;
                // start is the slot index, e.g. 2 gives 5.0 - 2 * SWEEP_ARC, and the slot extends
                // one SWEEP_ARC further back.
                float posStart = start == 0 ? START : START - SWEEP_ARC * start;
                float posEnd = posStart - SWEEP_ARC;

                if (item.isSelected()) {
                    mSelectedPaint.setColor(
                            isPressed() ?
                            COLOR_TIME_SHIFT_SELECT_PRESSED : COLOR_TIME_SHIFT_SELECT_NORMAL);
                    canvas.drawArc(new RectF(mPieCenterX - mArcRadius, arcCenterY - mArcRadius,
                            mPieCenterX + mArcRadius, arcCenterY + mArcRadius),
                            getDegrees(posEnd),
                            getDegrees(posStart) - getDegrees(posEnd),
                            false, mSelectedPaint);
                } else {
                    // Only the first and last slots get a mark. The span of ±0.002 around the slot
                    // centre is so short that the round caps draw it as a dot.
                    if (start == 0 || start == getRoot().getChildCount() - 1) {
                        float center = posStart - SWEEP_ARC / 2.0f;
                        posStart = center + 0.002f;
                        posEnd = center - 0.002f;

                        canvas.drawArc(new RectF(mPieCenterX - mArcRadius, arcCenterY - mArcRadius,
                                mPieCenterX + mArcRadius, arcCenterY + mArcRadius),
                                getDegrees(posEnd),
                                getDegrees(posStart) - getDegrees(posEnd),
                                false, mEndPointPaint);
                    }
                }

                // While mFadeOut is set, the item keeps its own alpha and only enabled items are
                // dimmed here.
                alpha *= isEnabled() ? 1.0f : 0.5f;
                if (mFadeOut == null) {    // normal in
                    alpha *= item.isEnabled() ? 1.0f : 0.3f;
                    item.setAlpha(alpha);
                }

                BurstImage bi = item.getImage();
                if (bi != null) {
                    // Items with a burst image are drawn only at an interval point, while items
                    // without an image are always drawn.
                    if (bi.isTimeShiftIntervalAtPoint()) {
                        item.draw(canvas);
                    }
                } else {
                    item.draw(canvas);
                }
            }
        }
    }
}
