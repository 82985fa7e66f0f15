/*
 * Draws a slider as a column of rows centered on the current index. The rows show either numeric
 * values from mSlideRange or string entries, with colors and text sizes set by distance from the
 * center, arrows beside the center row, tick marks, a marker and an icon. Each label is drawn into
 * its own bitmap and rotated by -mCurrentDegree; with orientation tracking on, onOrientationChange
 * sets a target angle and onDraw animates toward it at 270 degrees per second along the shorter
 * direction. A drag runs from onScrollStart, which records the start index and zeroes the drag
 * totals, to onScroll, which turns the totals into an index change and a pixel offset within one
 * row. Touch starts and taps hand off to BarScrollRunnable over the shared OverScroller, and after
 * onDispatch releases it the touch handlers return false.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public class TurnableIntegerBar extends SliderBar {
    /**
     * Static, so all instances share it; every constructor refills it with the same four resource
     * colors, and setUseColorGradient copies from it.
     */
    protected static int[] levelColors = new int[4];

    protected TextPaint mTextPaint = null;
    protected Paint backgroundPaint = null;
    protected String[] entries = null;

    protected Drawable backgroundDrawable = null; // draw as bar background
    protected Drawable startDrawable = null; // icon beside the selected item
    protected Drawable endDrawable = null; // icon beside the center item when nothing is selected
    protected Drawable markerDrawable = null; // marker for selected item
    protected Drawable upArrowDrawable = null; // arrow drawn above the center item
    protected Drawable downArrowDrawable = null; // arrow drawn below the center item
    protected int backgroundMargin = 0; // margin of background
    protected int iconMargin = 0; // margin of icons
    protected int markerMargin = 0; // margin of marker
    protected boolean markerFixed = true; // whether marker stays fixed instead
                                          // of following the current item
    protected int edgeMargin = 0; // space between tick marks and right edge
    protected int textSize = 0;
    protected int defaultTextSize = 0;
    protected int minTextSize = 0;
    protected int textColor = Color.WHITE;
    protected float textHeight = 0;
    private int orientationOffset = 90;
    /**
     * Label rotation in degrees in [0, 360); labels are drawn rotated by its negative. It is -1
     * only until the constructor sets it.
     */
    private int mCurrentDegree = -1;
    private int mStartDegree = 0;
    /**
     * Angle that onOrientationChange is animating toward; -1 until the first accepted orientation,
     * which keeps onDraw from animating.
     */
    private int mTargetDegree = -1;
    private boolean animatingClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;
    private boolean reverseDirection = false;
    protected OverScroller scroller = null;
    protected BarScrollRunnable scrollHelper = null;
    /**
     * Index the current drag is measured from, set in onScrollStart.
     */
    private int scrollStartIndex = 0;
    /**
     * Drag totals in pixels since onScrollStart, which resets them to 0; onScroll subtracts each
     * event's distance.
     */
    private int scrollDistanceX = -1;
    private int scrollDistanceY = -1;
    /**
     * Text size per distance from the center row: entry 0 is the center, entry 1 its neighbors,
     * and so on; distances past the end use textSize.
     */
    private int[] valueTextSizes = null;
    /**
     * Rows drawn are 2 * (visibleCount / 2) + 1 while each row is height / visibleCount tall, so
     * an odd count fills the view exactly. It must be nonzero by layout.
     */
    private int visibleCount = 7;
    /**
     * Colors by distance from the center, sized (visibleCount + 1) / 2 by setUseColorGradient.
     */
    protected int[] colorsPerItem = null;
    private boolean useColorGradient = false; // colors by distance from center
    protected boolean hasUnitSuffix = false; // append unit suffix to values
    protected String unitSuffix = null;
    /**
     * Pixel shift of the text rows within one step during a vertical drag. While it is nonzero the
     * arrows are hidden, and dispatchTouchEvent clears it on release when no scroll is running.
     */
    float scrollOffset = 0f;
    // layout: height of one visible item, bar width, pixels per index step
    protected int mItemHeight = 0;
    protected int mBarWidth = 0;
    /**
     * Pixels of drag per index step; equals the row height unless mStepSizeFixed keeps onLayout
     * from overwriting it.
     */
    protected float mStepSize = 1f;
    protected boolean mStepSizeFixed = false;
    // whether the labels turn with the device orientation
    protected boolean mOrientationTracking = false;

    public TurnableIntegerBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceStyleable.SliderBar);
        if (a != null) {
            // Attribute index 6 is the minimum text size, also used as the starting size, falling
            // back to 13 pixels; index 7 is the text color.
            minTextSize = (int) a.getDimension(6, 13);
            textSize = minTextSize;
            textColor = a.getInt(7, 0);
            a.recycle();
        }

        // set default value
        mOrientationTracking = false;
        // Index 10 of this styleable turns orientation tracking on.
        TypedArray a2 = context.obtainStyledAttributes(attrs,
                ResourceStyleable.ListMenuLayout);
        if (a2 != null) {
            mOrientationTracking = a2.getBoolean(10, false);
            a2.recycle();
        }
        edgeMargin = (int) context.getResources().getDimension(
                R.dimen.turnable_integer_bar_edge_margin);

        // set Orientation def
        if (Utility.isTabletLayout((Activity) context)) {
            orientationOffset = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            orientationOffset = CameraAppController.isReversedPortrait() ? 270 : 90;
        }

        // if mCurrentDegree is not initialized
        if (mCurrentDegree < 0) {
            if (!mOrientationTracking) {
                // set mCurrentDegree to be zero when not track orientation.
                mCurrentDegree = 0;
            } else {
                // Starting angle when tracking: a phone with app orientation 90 and no reverse
                // gets (90 + 90) % 360 = 180; a reversed tablet with orientation 270 gets (270 +
                // 180) % 360 = 90.
                int orientation = CameraAppController.getAppOrientation();

                if (CameraAppController.isReversedPortrait()) {
                    mCurrentDegree = (orientation + 180) % 360;
                } else {
                    mCurrentDegree = orientation;
                }

                if (!Utility.isTabletLayout((Activity) context)) {
                    mCurrentDegree = (90 + mCurrentDegree) % 360; // Rotate 90
                }
            }
        }

        upArrowDrawable = context.getResources().getDrawable(
                R.drawable.slider_arrow_up);
        downArrowDrawable = context.getResources().getDrawable(
                R.drawable.slider_arrow_down);
        levelColors[0] = context.getResources().getColor(
                R.color.marker_color_right_blue);
        levelColors[1] = context.getResources().getColor(
                R.color.marker_color_dark_blue);
        levelColors[2] = context.getResources().getColor(
                R.color.marker_color_dark_yellow);
        levelColors[3] = context.getResources().getColor(R.color.marker_color_red);

        // setup scrolling component
        if (scroller == null) {
            // Created once per instance; onDispatch releases both, and the touch handlers check
            // scrollHelper for null afterwards.
            scroller = new OverScroller(context);
            scrollHelper = new BarScrollRunnable(this, scroller);
        }
    }

    @Override
    public void onDispatch() {
        // free up the scroll resource
        if (scrollHelper != null) {
            // Stops any running scroll before dropping the references; afterwards onTouchStart and
            // onSingleTapUp return false.
            scrollHelper.stopScroll();
            scrollHelper = null;
        }
        scroller = null;
    }

    @Override
    public final int getMaxIndex() {
        // In entry mode this is the last entry index, so an empty array gives -1.
        if (entries != null) {
            return entries.length - 1;
        }
        return super.getMaxIndex();
    }

    /**
     * Sizes are indexed by distance from the center row, as valueTextSizes describes.
     */
    public final void setTextSizes(int[] textSizes) {
        valueTextSizes = textSizes;
    }

    /**
     * Call this before setUseColorGradient, which sizes its color table from the count, and before
     * layout, which divides by it.
     */
    public final void setVisibleCount(int count) {
        visibleCount = count;
    }

    public final void setUseColorGradient(boolean useColorTag) {
        useColorGradient = useColorTag;
        if (useColorGradient && visibleCount > 0) {
            // One slot per distance from the center, center included: 7 visible rows give 4 slots,
            // colored levelColors 0, 1, 2 and 3 going outward.
            int halfCount = (visibleCount + 1) / 2;
            colorsPerItem = new int[halfCount];
            colorsPerItem[0] = levelColors[0];

            // Slot 0 is always levelColors[0] and the outermost slot in each listed case is
            // levelColors[3]; a count with no case here keeps every slot after the first at 0.
            switch (halfCount) {
            case 3:
                colorsPerItem[1] = levelColors[1];
                colorsPerItem[2] = levelColors[3];
                break;
            case 4:
                colorsPerItem[1] = levelColors[1];
                colorsPerItem[2] = levelColors[2];
                colorsPerItem[3] = levelColors[3];
                break;
            case 5:
                colorsPerItem[1] = levelColors[1];
                colorsPerItem[2] = levelColors[1];
                colorsPerItem[3] = levelColors[2];
                colorsPerItem[4] = levelColors[3];
                break;
            case 6:
                colorsPerItem[1] = levelColors[1];
                colorsPerItem[2] = levelColors[1];
                colorsPerItem[3] = levelColors[2];
                colorsPerItem[4] = levelColors[2];
                colorsPerItem[5] = levelColors[3];
                break;
            case 7:
                colorsPerItem[1] = levelColors[1];
                colorsPerItem[2] = levelColors[1];
                colorsPerItem[3] = levelColors[2];
                colorsPerItem[4] = levelColors[2];
                colorsPerItem[5] = levelColors[3];
                colorsPerItem[6] = levelColors[3];
                break;
            }
        }
    }

    @Override
    protected final boolean isEntryMode() {
        return (entries != null) ? true : super.isEntryMode();
    }

    @Override
    public final void setCurrentIndex(int index) {
        // A negative index leaves mIndex unchanged and sends no callback, but still resets
        // mPosition and redraws. The reported value is rounded up, so 12.2 is sent as 13.
        if (index >= 0) {
            mIndex = index;
            if (mListener != null)
                mListener.onMenuSlider(mParent, getId(), mIndex,
                        (float) Math.ceil(getSlideValue(mIndex)));
        }
        mPosition = -1;
        invalidate();
    }

    public final void setEnabledFlag(boolean enable) {
        super.setEnabled(enable);
    }

    public final void setEntries(String[] aEntries, int defaultIndex) {
        Log.v("CameraApp", "slide, setSlideRange defaultIndex="
                + defaultIndex);
        entries = aEntries;
        // The default index also becomes the current one before refreshSlider runs.
        mDefaultIndex = defaultIndex;
        mIndex = mDefaultIndex;
        refreshSlider();
    }

    public final void setSlideRange(int from, int min, int max, int defaultPos,
            String unitSuffix) {
        // Builds defaultPos + 1 evenly spaced values from min to max: min 0, max 100 and
        // defaultPos 4 give step 25 and the values 0, 25, 50, 75, 100.
        float step = (max - min) / (float) defaultPos;
        float start = min;
        int i = 0;

        mSlideRange = new float[defaultPos + 1];
        for (i = 0; i <= defaultPos; i++) {
            // Float steps can drift past max; capping keeps the last value at max.
            mSlideRange[i] = start > max ? max : start;
            start += step;
        }

        this.unitSuffix = unitSuffix;
        Log.v("CameraApp", "slide, setSlideRange defaultIndex="
                + 0);
        super.setValues(mSlideRange, 0, max);
    }

    public final void setHasUnitSuffix(boolean hasSuffix) {
        hasUnitSuffix = hasSuffix;
    }

    public final void setBackgroundDrawable(int backgroundResource, int margin) {
        // Non-positive ids clear the background. While a background is set, onDraw draws only it
        // and skips the items and marker.
        if (backgroundResource <= 0) {
            backgroundDrawable = null;
            backgroundMargin = 0;
        } else {
            backgroundDrawable = getContext().getResources().getDrawable(
                    backgroundResource);
            backgroundMargin = margin;
        }
    }

    /**
     * 
     * @param start
     *            icon drawn beside the selected item
     * @param end
     *            icon drawn beside the center item when no item is selected
     * @param margin
     *            margin value between icon and bar, easier for UI
     */
    public final void setIconDrawables(int start, int end, int margin) {
        // All three are reset first, so a non-positive id or margin clears that setting instead of
        // keeping the old one.
        startDrawable = null;
        endDrawable = null;
        iconMargin = 0;
        if (start > 0)
            startDrawable = getContext().getResources().getDrawable(start);
        if (end > 0)
            endDrawable = getContext().getResources().getDrawable(end);
        if (margin > 0)
            iconMargin = margin;
    }

    /**
     * @param markerResource
     *            the drawable id to be set as marker icon.
     * @param margin
     *            the margin between bar and marker
     * @param fixed
     *            whether marker should be fixed on screen. Turn false if want
     *            marker to follow the current item.
     */
    public final void setMarkerDrawable(int markerResource, int margin,
            boolean fixed) {
        // A non-positive id removes the marker and restores fixed mode.
        if (markerResource <= 0) {
            markerDrawable = null;
            markerMargin = 0;
            markerFixed = true;
        } else {
            markerDrawable = getContext().getResources().getDrawable(
                    markerResource);
            markerMargin = margin;
            markerFixed = fixed;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Integer row height: a 350-pixel-tall bar with 7 visible rows gives 50 per row. A
        // visibleCount of 0 would throw here.
        mItemHeight = (b - t) / visibleCount;
        mBarWidth = r - l;
        if (!mStepSizeFixed) {
            mStepSize = (float) (b - t) / visibleCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // handle orientation animation
        if (mOrientationTracking && mTargetDegree >= 0 && mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int deltaTime = (int) (time - mAnimationStartTime);
                // 270 degrees per second: starting at 0 and turning counterclockwise, 200 ms in
                // gives -54, which wraps to 306.
                int degree = mStartDegree
                        + (animatingClockwise ? deltaTime : -deltaTime) * 270
                        / 1000;
                mCurrentDegree = (degree >= 0) ? (degree % 360)
                        : (degree % 360 + 360);
                invalidate();
            } else {
                mCurrentDegree = mTargetDegree;
            }
        }

        // draw background
        if (backgroundDrawable != null) {
            // The background is a strip half the view width, centered and inset vertically by
            // backgroundMargin; a width of 100 gives bounds 25 to 75.
            Drawable d = backgroundDrawable;
            int w = getWidth();
            int h = getHeight();
            int tw = w / 2;
            int left = (w - tw) / 2;
            d.setBounds(left, backgroundMargin, left + tw, h - backgroundMargin);
            d.draw(canvas);
        }
        // draw items and marker
        else if (entries != null) {
            drawEntries(canvas);
        } else {
            int w = getWidth(), y = 0, h = 0;
            int length = mSlideRange.length;
            // Rows on each side of the center; visibleCount 7 gives three above and three below.
            int size = visibleCount / 2;
            boolean hasIndex = (mIndex >= 0 && mIndex < length);
            int index = hasIndex ? mIndex : (length / 2);
            Drawable icon = hasIndex ? startDrawable : endDrawable;
            // Rows run from the highest index at the top down to the lowest. y advances even for
            // skipped out-of-range rows, so the center index stays in the middle row: with size 3,
            // index 1 and length 5, i runs from 4 down to -2 and the rows for -1 and -2 stay
            // empty.
            for (int i = index + size; i >= index - size; i--, y += mItemHeight) {
                if (i < 0 || i >= length)
                    continue;

                int dIndex = i - index;
                updatePaint(Math.abs(dIndex));
                // With no valid mIndex the center falls back to length / 2, drawn in the plain
                // text color and with endDrawable instead of startDrawable.
                if (index != mIndex && dIndex == 0)
                    mTextPaint.setColor(textColor);

                // A dIndex of 1 or -1 marks the rows touching the center, so the arrows sit on the
                // center row's borders.
                if (scrollOffset == 0f && Math.abs(dIndex) == 1) {
                    // Draw arrows if scroll is not running
                    drawArrow(canvas, y, dIndex);
                }

                // make value to be integer in first place
                String text = String.valueOf((int) mSlideRange[i]);
                if (hasUnitSuffix)
                    text += unitSuffix;
                // The label bitmap is the text's measured width by the current textHeight, which
                // updatePaint just set for this row's size.
                int wFloat = (int) mTextPaint.measureText(text, 0, text.length());
                Bitmap mMirrorBitmap = BitmapUtil.createBitmap(wFloat, (int) textHeight,
                        Bitmap.Config.ARGB_8888);
                // A failed bitmap ends drawing for the whole frame, not just this row.
                if (mMirrorBitmap == null)
                    return;
                Canvas mCanvas = new Canvas(mMirrorBitmap);
                mCanvas.drawRect(0, 0, wFloat, textHeight, backgroundPaint);
                mCanvas.drawText(text, 0, textHeight - mTextPaint.descent(), mTextPaint);
                Matrix m = new Matrix();
                m.setRotate(-mCurrentDegree);
                Bitmap newBitmap = mMirrorBitmap;
                // Rotation is only applied when the bitmap is mutable; otherwise the unrotated
                // bitmap is drawn.
                if (newBitmap.isMutable()) {
                    newBitmap = BitmapUtil.createBitmap(newBitmap, 0, 0, wFloat, (int) textHeight,
                            m, true);
                }
                if (newBitmap == null)
                    return;
                h = newBitmap.getHeight();
                // The label is centered horizontally and within its row vertically, then shifted
                // by the drag offset; the marker, icon and tick marks do not take the offset.
                canvas.drawBitmap(newBitmap, w / 2 - newBitmap.getWidth() / 2,
                        (mItemHeight - newBitmap.getHeight()) / 2 + y + (int) scrollOffset, mTextPaint);

                if (dIndex == 0) {
                    // special draw marker and center icon if this item is
                    // center
                    if (markerDrawable != null) {
                        // The fixed marker runs from half a row minus the label height below the
                        // top to the same distance above the bottom, nearly the full bar.
                        int top = (mItemHeight / 2 - h);
                        int bottom = getHeight() - (mItemHeight / 2 - h);
                        int left = w - markerMargin - markerDrawable.getIntrinsicWidth();
                        // For a following marker with y 150, row height and step 50, length 5,
                        // index 1 and h 20, top is 150 + 25 - 150 - 10 + 6 = 21 and bottom is 21 +
                        // 250 - 25 = 246, so the marker shifts one step per index.
                        if (!markerFixed) {
                            // set marker follow current item
                            top = (int) (y + mItemHeight / 2 - (length - 1 - index) * mStepSize) - h / 2 + 6;
                            bottom = (int) (top + length * mStepSize) - mItemHeight / 2;
                        }

                        markerDrawable.setBounds(left, top,
                                left + markerDrawable.getIntrinsicWidth(), bottom);
                        markerDrawable.draw(canvas);
                    }
                    if (icon != null) {
                        // The icon is centered vertically in the center row and right-aligned
                        // iconMargin from the edge.
                        int top = y + mItemHeight / 2 - icon.getIntrinsicHeight() / 2;
                        int left = w - icon.getIntrinsicWidth() - iconMargin;
                        icon.setBounds(left, top, left + icon.getIntrinsicWidth(),
                                top + icon.getIntrinsicHeight());
                        icon.draw(canvas);
                    }
                } else {
                    // draw tick mark for non-center item
                    int lineX = 0;
                    if (markerDrawable != null) {
                        lineX = markerDrawable.getIntrinsicWidth() + markerMargin;
                    }
                    int heightMiddle = y + mItemHeight / 2;
                    // A 10-by-2 pixel tick left of the marker area: width 200, edgeMargin 8 and a
                    // marker 20 wide with margin 4 put it from x 158 to 168.
                    int widthRight = w - edgeMargin - 10 - lineX;

                    canvas.drawRect(widthRight, heightMiddle - 1,
                            widthRight + 10, heightMiddle + 1, mTextPaint);
                }
            }
        }
    }

    /**
     * Sets color and size for a row at the given distance from the center, so it must run before
     * each row is measured and drawn. Both paints are created lazily on first use.
     */
    private void updatePaint(int offset) {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
        }
        // set color
        if (useColorGradient && offset >= 0
                && offset < colorsPerItem.length) {
            mTextPaint.setColor(colorsPerItem[offset]);
        } else {
            mTextPaint.setColor(textColor);
        }
        // set size
        if (valueTextSizes != null && offset >= 0
                && offset < valueTextSizes.length) {
            mTextPaint.setTextSize(valueTextSizes[offset]);
        } else {
            mTextPaint.setTextSize(textSize);
        }
        // Recomputed on each call because the text size varies by row; the label bitmaps use it as
        // their height.
        textHeight = mTextPaint.descent() - mTextPaint.ascent();
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            // Transparent fill for the label bitmap, so only the text shows.
            backgroundPaint.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Entry-mode counterpart of the numeric branch in onDraw, with the same row layout, arrows,
     * marker, icon and ticks. It differs in drawing non-whole numbers as squares and in always
     * using fixed-marker bounds.
     */
    private void drawEntries(Canvas canvas) {
        int w = getWidth(), y = 0, h = 0;
        int length = entries.length;
        int size = visibleCount / 2;
        boolean hasIndex = (mIndex >= 0 && mIndex < length);
        int index = hasIndex ? mIndex : (length / 2);
        Drawable icon = hasIndex ? startDrawable : endDrawable;
        for (int i = index + size; i >= index - size; i--, y += mItemHeight) {
            if (i < 0 || i >= length)
                continue;

            int dIndex = i - index;
            updatePaint(Math.abs(dIndex));
            if (index != mIndex && dIndex == 0)
                mTextPaint.setColor(textColor);
            if (scrollOffset == 0f && Math.abs(dIndex) == 1) {
                // Draw arrows if scroll is not running
                drawArrow(canvas, y, dIndex);
            }

            float entryValue = 0;
            boolean needTransform = false;
            try {
                entryValue = Float.parseFloat(entries[i]);
                // True for a non-whole value: 2.5 gives 25 % 10 = 5 and draws a square, while 3
                // gives 30 % 10 = 0 and draws the text. Entries that do not parse stay false and
                // are drawn as text.
                needTransform = Math.abs(entryValue) * 10 % 10 > 0 ? true : false;
            } catch (Exception e) {
            }

            if (!needTransform) {
                String text = entries[i];
                int wFloat = (int) mTextPaint.measureText(text, 0, text.length());
                Bitmap mMirrorBitmap = BitmapUtil.createBitmap(wFloat, (int) textHeight,
                        Bitmap.Config.ARGB_8888);
                if (mMirrorBitmap == null)
                    return;
                Canvas mCanvas = new Canvas(mMirrorBitmap);
                mCanvas.drawRect(0, 0, wFloat, textHeight, backgroundPaint);
                mCanvas.drawText(text, 0, textHeight - mTextPaint.descent(), mTextPaint);
                Matrix m = new Matrix();
                m.setRotate(-mCurrentDegree);
                Bitmap newBitmap = mMirrorBitmap;
                if (newBitmap.isMutable()) {
                    newBitmap = BitmapUtil.createBitmap(newBitmap, 0, 0, wFloat, (int) textHeight,
                            m, true);
                }
                if (newBitmap == null)
                    return;
                h = newBitmap.getHeight();
                canvas.drawBitmap(newBitmap, w / 2 - newBitmap.getWidth() / 2,
                        (mItemHeight - newBitmap.getHeight()) / 2 + y + (int) scrollOffset, mTextPaint);
            } else {
                // draw a small square instead of a fractional value
                int heightMiddle = y + mItemHeight / 2 + (int) scrollOffset;
                // A 6-by-6 square centered horizontally in the row and shifted by the drag offset,
                // like the text.
                int widthRight = w / 2 - 3;

                canvas.drawRect(widthRight, heightMiddle - 3,
                        widthRight + 6, heightMiddle + 3, mTextPaint);
            }
            if (dIndex == 0) {
                // special draw marker and center icon if this item is
                // center
                if (markerDrawable != null) {
                    // Uses fixed-marker bounds whatever markerFixed holds. h comes from the last
                    // text row drawn, or 0 if none has been drawn yet.
                    int top = (mItemHeight / 2 - h);
                    int bottom = getHeight() - (mItemHeight / 2 - h);
                    int left = w - markerMargin - markerDrawable.getIntrinsicWidth();

                    markerDrawable.setBounds(left, top,
                            left + markerDrawable.getIntrinsicWidth(), bottom);
                    markerDrawable.draw(canvas);
                }
                if (icon != null) {
                    int top = y + mItemHeight / 2 - icon.getIntrinsicHeight() / 2;
                    int left = w - icon.getIntrinsicWidth() - iconMargin;
                    icon.setBounds(left, top, left + icon.getIntrinsicWidth(),
                            top + icon.getIntrinsicHeight());
                    icon.draw(canvas);
                }
            } else {
                // draw tick mark for non-center item
                int lineX = 0;
                if (markerDrawable != null) {
                    lineX = markerDrawable.getIntrinsicWidth() + markerMargin;
                }
                int heightMiddle = y + mItemHeight / 2;
                int widthRight = w - edgeMargin - 10 - lineX;

                canvas.drawRect(widthRight, heightMiddle - 1,
                        widthRight + 10, heightMiddle + 1, mTextPaint);
            }
        }
    }

    private void drawArrow(Canvas canvas, int basePos, int dIndex) {
        if (canvas != null && upArrowDrawable != null && downArrowDrawable != null) {
            // Shift binds looser than subtraction, so this is (width - arrow width) / 2, which
            // centers the arrow.
            int left = getWidth() - upArrowDrawable.getIntrinsicWidth() >> 1;
            // A positive dIndex is the row above the center, and the up arrow is centered on that
            // row's bottom edge. Otherwise the down arrow is centered on the top edge of the row
            // below; both edges border the center row.
            if (dIndex > 0) {
                int top = mItemHeight - (upArrowDrawable.getIntrinsicHeight() >> 1) + basePos;
                upArrowDrawable.setBounds(left, top,
                        left + upArrowDrawable.getIntrinsicWidth(), top
                                + upArrowDrawable.getIntrinsicHeight());
                upArrowDrawable.draw(canvas);
            } else {
                int top = basePos - (downArrowDrawable.getIntrinsicHeight() >> 1);
                downArrowDrawable.setBounds(left, top,
                        left + downArrowDrawable.getIntrinsicWidth(), top
                                + downArrowDrawable.getIntrinsicHeight());
                downArrowDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        // Negative orientations are ignored. The target is orientationOffset plus orientation,
        // wrapped into [0, 360); an unchanged target returns early so repeated events do not
        // restart the animation.
        if (mOrientationTracking && orientation >= 0) {
            int value = orientationOffset + orientation;
            if (value >= 0) {
                value = value % 360;
            } else {
                value = (value % 360) + 360;
            }

            if (value == mTargetDegree) {
                return;
            }

            mTargetDegree = value;
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
            // Shortest turn: current 350 and target 10 give -340, then 20, clockwise; current 10
            // and target 350 give 340, then -20, counterclockwise.
            int diff = mTargetDegree - mCurrentDegree;

            if (diff < 0) {
                diff += 360;
            }
            // we want to take the shortest route from mStartDegree to
            // mTargetDegree
            if (diff > 180) {
                diff -= 360;
            }
            animatingClockwise = diff >= 0;
            // Duration at 270 degrees per second: a 20-degree turn takes 74 ms and the largest,
            // 180 degrees, takes 666 ms.
            mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000
            / 270;
            invalidate();
        }
    }

    public final void setReverseDirection(boolean reverse) {
        reverseDirection = reverse;
    }

    @Override
    protected final boolean onTouchStart(float x, float y) {
        // After onDispatch there is no helper, and the touch is declined.
        if (scrollHelper == null) {
            return false;
        }

        if (scrollHelper.isScrolling()) {
            scrollHelper.stopScroll();
        }

        // A new touch stops any running scroll first. Gravity values 2 and 4 fling along y and 8
        // and 16 along x; any other value starts nothing, but the touch is still accepted.
        switch (mGravity) {
        case 2:
        case 4:
            scrollHelper.flingTo((int) y);
            break;
        case 8:
        case 16:
            scrollHelper.flingTo((int) x);
            break;
        }
        return true;
    }

    @Override
    protected final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        // The distances are negated as they accumulate, so the totals measure the drag since
        // onScrollStart.
        scrollDistanceX -= distanceX;
        scrollDistanceY -= distanceY;
        int offset = 0;
        switch (mGravity) {
        case 8:
        case 16:
            offset = Math.round(scrollDistanceX / mStepSize);
            break;
        case 2:
        case 4:
            // For smooth scroll compatibility, calculate offset to get
            // item index
            int indexOffset = (int) (scrollDistanceY / mStepSize);
            offset = Math.round(scrollDistanceY / mStepSize);
            // Rounding picks the nearest index and truncation the one the drag has fully passed;
            // scrollOffset starts as the remainder within one step.
            scrollOffset = (float) scrollDistanceY % mStepSize;
            // When rounding went one index past truncation, shift the offset by a step so it is
            // measured from the rounded index. With step 50, a drag of 80 gives offset 2 and
            // remainder 30, which becomes -20; a drag of -80 gives offset -2 and remainder -30,
            // which becomes 20.
            if (offset != indexOffset) {
                if (scrollOffset >= 0) {
                    scrollOffset = (int) (scrollOffset - mStepSize);
                } else {
                    scrollOffset = (int) (scrollOffset + mStepSize);
                }
            }
            break;
        }

        // Clamped to the valid range; setCurrentIndex notifies the listener on every move.
        int i = clamp(scrollStartIndex + offset, 0, getMaxIndex());
        setCurrentIndex(i);
        invalidate();

        return true;
    }

    @Override
    protected final boolean onSingleTapUp(MotionEvent e) {
        // Pixels from the vertical center to the tap, positive above it, rounded to steps: height
        // 350, a tap at y 60 and step 50 give 115, then 2.
        int targetIndex = (int) ((getHeight() >> 1) - e.getY());
        targetIndex = Math.round(targetIndex / mStepSize);
        int length = 1;
        if (entries != null) {
            length = entries.length;
        } else if (mSlideRange != null) {
            length = mSlideRange.length;
        }
        boolean hasIndex = (mIndex >= 0 && mIndex < length);
        int index = hasIndex ? mIndex : (length >> 1);
        if (scrollHelper == null) {
            return false;
        }
        // Passes the current position and the tap's distance, both in pixels.
        scrollHelper.animateTo((int) (index * mStepSize), (int) (targetIndex * mStepSize));
        return true;
    }

    @Override
    protected final void onScrollStart(float x, float y) {
        int length = 1;
        if (entries != null) {
            length = entries.length;
        } else if (mSlideRange != null) {
            length = mSlideRange.length;
        }
        boolean hasIndex = (mIndex >= 0 && mIndex < length);
        // Falls back to the middle index when mIndex is out of range, the same as drawing does.
        scrollStartIndex = hasIndex ? mIndex : (length / 2);

        // Reset so that onScroll measures from the start of this gesture.
        scrollDistanceX = 0;
        scrollDistanceY = 0;

        if (scrollHelper != null && scrollHelper.isScrolling()) {
            scrollHelper.stopScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            mAction = action;
        }
        boolean result = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP) {
            // On release with no scroll running, clearing the offset snaps the rows back into
            // their slots and lets the arrows draw again.
            if (scrollHelper == null || !scrollHelper.isScrolling()) {
                // If no pending scroll, reset offset to zero
                scrollOffset = 0;
                invalidate();
            }
        }
        return result;
    }

}
