/*
 * Draws a stepped slider menu row: plus and minus icons stacked at the left, a track aligned to
 * the right, and a thumb at the current step. Positions are pixels (mValue); steps count from 1,
 * giving stepCount + 1 points along the track. draw2 records the icon and track bounds and the
 * per-step length, which the touch handlers, getPriority and computeThumbPosition read, so the row
 * must be drawn before touches are handled. Drags set mValue, onRefresh converts it to the nearest
 * step and snaps to it, taps move one step, and getPriority returns the step.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class ScrollSlider extends StyledMenuItem {


    // Handle a tap on the plus/minus buttons
    @Override
    public final void onTapped(int x, int y) {

        // tapDecrease is checked only when the plus icon was missed. A hit on either icon snaps
        // mValue to the pixel position of the new step.
        if (!tapIncrease(x, y, true) && !tapDecrease(x, y, true)) {
            touched = false;
        } else {
            mValue = computeThumbPosition();
        }

    }


    @Override
    public final void onRefresh() {
        if (touched) {
            // apply current position to the slider value
            if (pressState == 0) {
                stepValue = Math.round(
                        (mValue - trackRect.left - extraSpacingA)
                                / length)
                                + 1;

                // Positions from touchSlop before the start to half a step past it count as step
                // 1. That covers the exact halfway point, which rounding alone would put on step
                // 2.
                if (mValue >= (trackRect.left + extraSpacingA)
                        - touchSlop
                        && mValue <= (trackRect.left
                            + extraSpacingA)
                            + length / 2.0D) {
                    stepValue = 1;
                }

                // The last half step, and up to touchSlop beyond the end, select the final step,
                // stepCount + 1.
                if (mValue >= trackRect.left
                        + extraSpacingA
                        + length * (stepCount - 0.5D)
                        && mValue <= (trackRect.left
                        + extraSpacingA)
                            + length * stepCount
                            + touchSlop) {
                    stepValue = stepCount + 1;
                }

                mValue = computeThumbPosition();
            }
        }

        // Cleared so a pressed plus or minus icon is drawn normally again.
        pressState = 0;
    }

    @Override
    public final int getPriority() {
        // Same conversion as onRefresh, but mValue is not snapped. It runs only during a drag with
        // a positive mValue.
        if (touched && pressState == 0 && mValue > 0) {
            // calculate step value
            stepValue = Math.round(
                    (mValue - trackRect.left - extraSpacingA)
                            / length) + 1;

            if (mValue >= (trackRect.left + extraSpacingA) - touchSlop
                    && mValue <= (trackRect.left
                        + extraSpacingA) + length / 2.0D) {
                stepValue = 1;
            }

            if (mValue >= trackRect.left
                    + extraSpacingA
                    + length * (stepCount - 0.5D)
                    && mValue <= (trackRect.left
                        + extraSpacingA) + length * stepCount + touchSlop) {
                stepValue = stepCount + 1;
            }
        }

        // sanity check!
        if (stepValue > stepCount + 1) {
            stepValue = stepCount + 1;
        }

        return stepValue;
    }


    // make the long plate slide toward x-axis if user press and drag the
    // slider
    @Override
    public final void onPositionChanged(int x, int y) {

        // The accepted band runs from touchSlop before the track start to touchSlop past
        // trackRect.right - extraSpacingA. Outside it the drag is dropped, and pressState -1 shows
        // neither icon as pressed.
        if (x >= (trackRect.left + extraSpacingA) - touchSlop
                && x <= (trackRect.right - extraSpacingA)
                    + touchSlop) {
            mValue = x;
            touched = true;
            pressState = 0;
        } else {
            touched = false;
            pressState = -1;
        }

    }


    // check if user press plus button
    private boolean tapIncrease(int x, int y, boolean tap) {

        boolean tapped = false;

        // Bounds are inclusive and come from the last draw2.
        if (x >= plusRect.left && x <= plusRect.right
                && y >= plusRect.top && y <= plusRect.bottom) {
            tapped = true;
            touched = true;

            // A press only marks the icon as pressed for drawing. A tap moves one step, capped at
            // stepCount + 1 (5 when stepCount is 4).
            if (!tap) {
                pressState = 1;
            } else {
                stepValue++;
                if (stepValue > stepCount + 1) {
                    stepValue = stepCount + 1;
                }
            }
        }

        return tapped;
    }


    // check if user press minus button
    private boolean tapDecrease(int x, int y, boolean tap) {

        boolean tapped = false;

        if (x >= minusRect.left && x <= minusRect.right
                && y >= minusRect.top && y <= minusRect.bottom) {
            tapped = true;
            touched = true;

            if (!tap) {
                pressState = 2;
            } else {
                // Never below step 1.
                stepValue--;
                if (stepValue <= 0) {
                    stepValue = 1;
                }
            }
        }

        return tapped;
    }


    // Handle a press on the plus/minus buttons
    @Override
    public final void onPressStart(int x, int y) {

        if (!tapIncrease(x, y, false) && !tapDecrease(x, y, false)) {
            touched = false;
            pressState = -1;
        }
    }



    /**
     * Prefers the slider_height dimension read in the constructor; 0 falls back to the inherited
     * measured height.
     */
    public final int getMeasuredHeight() {
        return mHeight > 0 ? mHeight : measuredHeight;
    }


    // declared as a separator
    public final boolean isSeparator() {
        return true;
    }


    /**
     * Releases the drawables shared by all sliders; the next constructor reloads them.
     */
    public static void onDispatch() {
        trackDrawable = null;
        thumbDrawable = null;
        plusDrawable = null;
        minusDrawable = null;
        plusPressedDrawable = null;
        minusPressedDrawable = null;
    }


    // draw MenuItem
    public final void draw2(
            Canvas canvas, int left, int top) {

        // draw background
        if (getSelectedIndex() > 0) {
            drawPressedBackground(top, canvas);
        } else {
            drawNormalBackground(top, canvas);
        }

        // item height
        int height = mBounds.bottom - mBounds.top;

        int plusX = left + leftInset;
        int plusY;
        int minusY;

        // control the drawing opacity
        int realOpacity = (int) (!isEnabled() ? 127.5D : 255.0D);
        // A disabled slider draws at 127 (127.5 truncated), and maxAlpha caps both states.
        if (maxAlpha < realOpacity) {
            realOpacity = maxAlpha;
        }

        // draw the plus button
        Drawable plusIcon = null;
        // Centres the plus and minus pair with an iconSpacing2 gap. Height 100, gap 10 and icon 40
        // give (100 - 10) / 2 - 40 = 5, so plus spans 5 to 45 and minus spans 55 to 95.
        int plusIconH = (height
                - iconSpacing2) / 2
                - plusPressedDrawable.getIntrinsicHeight();
        plusIcon = pressState == 1 ?
                plusPressedDrawable : plusDrawable;

        // Item coordinates are shifted by the caller's top offset; the track gets the same shift.
        plusY = plusIconH + (mBounds.top - top);

        if (plusIcon != null) {
            plusIcon.setAlpha(realOpacity);
            plusIcon.setBounds(
                    plusX,
                    plusY,
                    plusX + plusIcon.getIntrinsicWidth(),
                    plusY + plusIcon.getIntrinsicHeight());
            plusIcon.draw(canvas);

            minusY = plusY + plusIcon.getIntrinsicHeight();

            // Hit rectangles are refreshed on every draw, so taps use the last drawn positions.
            plusRect = plusIcon.getBounds();

            // draw the minus button
            Drawable minusIcon = null;

            minusIcon = pressState == 2 ?
                    minusPressedDrawable : minusDrawable;

            if (minusIcon != null) {
                minusY = minusY + iconSpacing2;

                minusIcon.setAlpha(realOpacity);
                minusIcon.setBounds(
                        plusX,
                        minusY,
                        plusX + minusIcon.getIntrinsicWidth(),
                        minusY + minusIcon.getIntrinsicHeight());
                minusIcon.draw(canvas);

                minusRect = minusIcon.getBounds();

                Drawable track = null;

                track = trackDrawable;
                int trackY = (height - trackDrawable.getIntrinsicHeight())
                        / 2 + mBounds.top - top;

                // draw the track
                if (track != null) {
                    track.setAlpha(realOpacity);
                    track.setBounds(
                            mBounds.right - rightInset - track.getIntrinsicWidth(),
                            trackY,
                            mBounds.right - rightInset,
                            trackY + track.getIntrinsicHeight());
                    track.draw(canvas);

                    trackRect = track.getBounds();
                    // The usable length excludes both end spacings and is split into stepCount
                    // equal parts. A 220 px track with 10 px spacing on each side and 4 steps
                    // gives 50 px per step.
                    int trackLen = (trackRect.right - trackRect.left
                            - extraSpacingA) - extraSpacingB;

                    length = (float) trackLen / stepCount;

                    Drawable thumb = null;

                    thumb = thumbDrawable;

                    if (thumb != null) {

                        int thumbX = 0;

                        // The thumb is placed from stepValue, not from the raw drag x.
                        mValue = computeThumbPosition();

                        // The first draw after construction only snaps mValue to the starting
                        // step.
                        if (initialPosition) {

                            thumbX = computeThumbPosition();

                            mValue = thumbX;

                            initialPosition = false;
                        } else {

                            int alignValue = 0;

                            // align value at both ends
                            alignValue = trackRect.right - extraSpacingB;

                            thumbX = trackRect.left + extraSpacingA;

                            // Clamps to the track ends and pins the step to the matching end.
                            if (mValue > alignValue) {
                                mValue = alignValue;
                                stepValue = stepCount + 1;
                            } else if (mValue < thumbX) {
                                mValue = thumbX;
                                stepValue = 1;
                            }

                            thumbX = mValue;
                        }

                        // draw the thumb
                        thumb.setAlpha(realOpacity);
                        // The thumb is centred on thumbX and top-aligned with the track.
                        thumb.setBounds(
                                thumbX
                                        - thumb.getIntrinsicWidth()
                                        / 2,
                                trackY,
                                thumbX
                                        + thumb.getIntrinsicWidth()
                                        / 2,
                                trackY + thumb.getIntrinsicHeight());
                        thumb.draw(canvas);
                    }
                }
            }
        }
    }


    // construct
    public ScrollSlider(View view, ItemData data, int value, int step) {
        super(view, data);

        // return the measured height
        mHeight = (int) view.getContext()
                .getResources()
                .getDimension(R.dimen.slider_height);

        setScrollable(true);
        // Makes the first draw2 snap mValue to this starting step.
        initialPosition = true;
        stepCount = step;
        stepValue = value;

        Context ctx = view.getContext();

        // initialize the drawable
        if (trackDrawable == null ||
            thumbDrawable == null ||
            plusDrawable == null ||
            minusDrawable == null ||
            plusPressedDrawable == null ||
            minusPressedDrawable == null) {

            // If any shared drawable is missing, all six are loaded again from this view's
            // resources.
            trackDrawable = ctx.getResources().
                            getDrawable(R.drawable.menu_slider);
            thumbDrawable = ctx.getResources().
                            getDrawable(R.drawable.menu_slider_bar);
            plusDrawable = ctx.getResources().
                            getDrawable(R.drawable.ic_menu_plus);
            minusDrawable = ctx.getResources().
                            getDrawable(R.drawable.ic_menu_minus);
            plusPressedDrawable = ctx.getResources().
                            getDrawable(R.drawable.ic_menu_plus_p);
            minusPressedDrawable = ctx.getResources().
                            getDrawable(R.drawable.ic_menu_minus_p);
        }

        setSelectedIndex(data.paddingX);
    }



    private int computeThumbPosition() {
        // Pixel x of stepValue: start plus ceil(length × (step - 1)). With length 50 and step 3
        // that is start + 100. trackRect must already have been set by draw2.
        return (int) (
                    trackRect.left
                            + Math.ceil(length * (stepValue - 1))
                            + extraSpacingA);
    }

    // The step count of slider.
    private int stepCount = 0;
    // The bounds of slider's track.
    private Rect trackRect = null;
    // The bounds of plus button.
    private Rect plusRect = null;
    // The bounds of minus button.
    private Rect minusRect = null;
    // Current x coordinate of the slider thumb.
    private int mValue = 0;
    // Slider is touched?
    private boolean touched = false;
    // The step value of slider.
    private int stepValue = 0;
    // Is slider's thumb position still to be initialized?
    private boolean initialPosition = false;
    // The press state(plus or minus).
    private int pressState = 0;
    // The track length of one step.
    private float length;
    // The real height.
    private int mHeight = 0;
    // The slider's touch slop.
    private int touchSlop = extraSpacingA;

    /**
     * Shared by every slider instance; loaded by the first constructor and cleared by onDispatch.
     */
    protected static Drawable trackDrawable = null;
    protected static Drawable thumbDrawable = null;
    protected static Drawable plusDrawable = null;
    protected static Drawable minusDrawable = null;
    protected static Drawable plusPressedDrawable = null;
    protected static Drawable minusPressedDrawable = null;

}
