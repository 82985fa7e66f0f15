/*
 * Draws a vertical slider whose stops are either numeric values spread over a range or
 * caller-supplied text labels, and paints a thumb at the current index on top of the base
 * SliderBar. The constructor reads text size, color, line width and a rotation flag from styled
 * attributes, and picks a starting label angle from the app orientation. onLayout splits the view
 * height evenly among the stops, and onDraw and drawThumb use that itemHeight to place each label,
 * tick and the thumb. When rotation is enabled, onOrientationChange sets a target angle and onDraw
 * moves mCurrentDegree toward it, invalidating each frame until it arrives.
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

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public class SlideIntegerBar extends SliderBar {

    /**
     * Created lazily by initPaints; draws label text and is also the paint for every tick mark and
     * label bitmap.
     */
    protected TextPaint mTextPaint = null;
    protected Paint backgroundPaint = null;

    protected String[] slideLabels = null;
    protected Drawable indicatorDrawable = null;
    protected int indicatorInset = 0;

    protected int sideMargin = 0;
    protected int defaultTextSize = 0;
    protected int lineWidth = 0;
    protected int textSize = 0;
    protected int textColor = Color.WHITE;
    /**
     * Glyph height (descent minus ascent) at textSize, recomputed by initPaints; it sizes each
     * label bitmap and, without an indicator drawable, the thumb.
     */
    protected float textHeight = 0;
    /**
     * Gates drawThumb: cleared when the index goes negative, and set again by touch handling once
     * mIndex is non-negative.
     */
    protected boolean enabled = true;

    //---------------------------------------------------------------
    // Variables for GesnureControl Begin
    //---------------------------------------------------------------
    private int defaultOrientation  = 90;
    /**
     * Angle in degrees that labels are counter-rotated by; the constructor replaces the -1 before
     * any drawing.
     */
    private int mCurrentDegree      = -1;
    private int mStartDegree        = 0;
    /**
     * Starts at -1, so the first non-negative orientation change always differs from it and starts
     * an animation.
     */
    private int mTargetDegree       = -1;

    private boolean rotatingClockwise = false;
    /**
     * Start and end of the current rotation animation in AnimationUtils time; onDraw interpolates
     * between them.
     */
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;
    //---------------------------------------------------------------
    // Variables for GesnureControl End
    //---------------------------------------------------------------

    // fixed position mode
    private boolean fixedPosition = false;

    // whether the bar turns with the device orientation
    protected boolean rotationEnabled = false;
    // value of each stop
    protected float[] slideValues = null;
    // size of one stop, and the pixels per index step (kept when stepLocked)
    protected int itemHeight = 0;
    protected int itemWidth = 0;
    /**
     * Pixels per index step as a float; onLayout recomputes it from the view height unless
     * stepLocked is set, and updatePosition multiplies it by the inverted index.
     */
    protected float sliderStep = 1f;
    protected boolean stepLocked = false;

    public SlideIntegerBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 6, 7 and 8 of the SliderBar styleable give text size (default 13), text color
        // (default 0) and line width (default 2); textSize and defaultTextSize start equal so
        // setTextSize can change the drawn size while getTextSize still reports the styled one.
        TypedArray aar = context.obtainStyledAttributes(attrs, ResourceStyleable.SliderBar);
        if(aar != null) {
            defaultTextSize = textSize = (int) aar.getDimension(6, 13);
            textColor = aar.getInt(7, 0);
            lineWidth = (int) aar.getDimension(8, 2);
            aar.recycle();
        }

        rotationEnabled = false; // no rotation unless the layout asks for it
        TypedArray barLayoutTypedArray = context.obtainStyledAttributes(attrs,
                ResourceStyleable.ListMenuLayout);
        if (barLayoutTypedArray != null) {
            // Index 10 of the ListMenuLayout styleable turns on label rotation.
            rotationEnabled = barLayoutTypedArray.getBoolean(10, false);
            barLayoutTypedArray.recycle();
        }

        sideMargin = (int) context.getResources().getDimension(R.dimen.side_margin);

        //---------------------------------------------------------------
        // Code for GesnureControl Begin
        //---------------------------------------------------------------
        if(Utility.isTabletLayout((Activity) context)){
            // Base angle added to every reported orientation: tablets use 0 and phones 90, each
            // shifted by 180 in reversed portrait. The context must be an Activity for the cast to
            // succeed.
            defaultOrientation = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            defaultOrientation = CameraAppController.isReversedPortrait() ? 270 : 90;
        }

        // Seed the starting angle: with rotation on, the app orientation plus 180 in reversed
        // portrait, plus a further 90 on phones, e.g. a phone at orientation 90 in normal portrait
        // gives (90 + 90) % 360 = 180. Without rotation labels stay upright at 0.
        if(mCurrentDegree < 0) {
            if(rotationEnabled) {
                int orientation = CameraAppController.getAppOrientation();
                if(CameraAppController.isReversedPortrait()){
                    orientation += 180;
                    mCurrentDegree = orientation % 360;
                } else {
                    mCurrentDegree = orientation;
                }

                if(!Utility.isTabletLayout((Activity) context)){
                    mCurrentDegree = (mCurrentDegree + 90) % 360;
                }
            } else {
                mCurrentDegree = 0;
            }
        }
    }

    @Override
    public final int getMaxIndex() {
        // Labels, when set, fix the last index at labels.length - 1; otherwise the base class
        // decides.
        return (slideLabels != null ? slideLabels.length - 1 : super.getMaxIndex());
    }

    @Override
    protected final boolean hasSlideLabels() {
        return (slideLabels != null ? true : super.hasSlideLabels());
    }

    @Override
    public final void setSlideIndex(int index) {
        Log.v("CameraApp", "slide, setSlideIndex=" + index);
        // A negative index hides the thumb and leaves mIndex as it was; a non-negative one is
        // stored as given.
        if (index < 0) {
            enabled = false;
        } else {
            mIndex = index;
        }

        mPosition = -1;
        invalidate();
    }

    /*
     * Enables or disables the slider and its thumb.
     */
    public final void setSliderEnabled(final boolean status) {
        // Sets both the view's enabled state and the local flag that gates drawThumb.
        super.setEnabled(status);
        enabled = status;
    }

    public final void setSlideLabels(String[] labels, int defaultIndex) {
        Log.v("CameraApp", "slide, setSlideRange defaultIndex=" + 0);
        slideLabels = labels;
        mDefaultIndex = 0;

        mIndex = mDefaultIndex;
        if (mIndex < 0)
            enabled = false;

        refreshSlider();
    }

    public final void setSlideRange(int defaultIndex, int start, int end, int totalCount) {
        // Builds totalCount + 1 evenly spaced values from start to end, clamping any that float
        // error pushes past end; e.g. start 0, end 10, totalCount 4 gives average 2.5 and values
        // 0, 2.5, 5, 7.5, 10. With totalCount 0 the single value is start.
        float average = (float) (end - start) / totalCount;
        float next = start;
        slideValues = new float[totalCount + 1];
        for (int i = 0; i <= totalCount; i++, next += average) {
            slideValues[i] = (next > end ? end : next);
        }

        if (mIndex < 0)
            enabled = false;

        defaultIndex = 0;
        Log.v("CameraApp", "slide, setSlideRange defaultIndex=" + defaultIndex);
        super.setSlideValues(slideValues, defaultIndex, end);
    }

    public final void setIndicatorDrawable(int drawable, int inset) {
        // A resource id of zero or less clears the indicator. A set indicator makes onDraw draw it
        // instead of labels and changes how drawThumb sizes the thumb.
        if (drawable <= 0) {
            indicatorDrawable = null;
            indicatorInset = 0;
        } else {
            indicatorDrawable = getContext().getResources().getDrawable(drawable);
            indicatorInset = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stop count comes from slideValues first, then slideLabels; height is split by integer
        // division, so a 300 px view with 7 stops gives itemHeight 42 and leaves 6 px unused at
        // the bottom.
        int itemCount = 0;
        if (slideValues != null) {
            itemCount = slideValues.length;
        } else if (slideLabels != null) {
            itemCount = slideLabels.length;
        }

        if (itemCount > 0) {
            itemHeight = (bottom - top) / itemCount;
            itemWidth = right - left;
        }

        // Unless stepLocked, the step follows the same height per stop as a float, e.g. 300 / 7 is
        // about 42.86.
        if (!stepLocked)
            sliderStep = (float) (bottom - top) / itemCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //---------------------------------------------------------------
        // Code for GesnureControl Begin
        //---------------------------------------------------------------
        if(rotationEnabled) {
            // Advance the angle at 270 degrees per second from mStartDegree in the chosen
            // direction; e.g. 500 ms into a clockwise turn from 90 gives 90 + 135 = 225. Each step
            // invalidates so drawing repeats until the end time, when the target is taken exactly.
            if(mCurrentDegree != mTargetDegree) {
                long time = AnimationUtils.currentAnimationTimeMillis();
                if(time < mAnimationEndTime) {
                    int rotation = (int) (time - mAnimationStartTime) * 270 / 1000;
                    rotation = rotatingClockwise ? rotation : -rotation;
                    rotation = mStartDegree + rotation;
                    // Java's % keeps the sign, so a negative angle needs 360 added: -30 becomes
                    // 330.
                    rotation = (rotation >= 0) ? rotation % 360 : rotation % 360 + 360;
                    mCurrentDegree = rotation;
                    this.invalidate();
                } else {
                    mCurrentDegree = mTargetDegree;
                }
            }
        }
        //---------------------------------------------------------------
        // Code for GesnureControl End
        //---------------------------------------------------------------

        if (indicatorDrawable != null) {
            // Indicator mode: the drawable is centered horizontally at its intrinsic width and
            // stretched over the full height less the inset; no labels are drawn in this mode.
            Drawable scrollbar_line = indicatorDrawable;
            int scrollbar_line_width = getWidth(),
                scrollbar_line_heigth = getHeight();

            int w = scrollbar_line.getIntrinsicWidth();
            int l = (scrollbar_line_width - w) / 2;
            scrollbar_line.setBounds(
                l,
                indicatorInset,
                l + w,
                scrollbar_line_heigth - indicatorInset
            );
            scrollbar_line.draw(canvas);

            int font_width = getWidth();
            if (endDrawable != null) {
                // The end drawable spans the full height, flush right after its margin.
                int font_y = getHeight() / 1 + 0;
                        int font_x = font_width - endDrawableMargin - endDrawable.getIntrinsicWidth();
                        endDrawable.setBounds(
                                font_x,
                                0,
                                font_x +  endDrawable.getIntrinsicWidth(),
                                font_y
                                );
                        endDrawable.draw(canvas);


                // Seven ticks, 10 px wide and 2 px high, split the height into eighths left of the
                // end drawable and side margin; e.g. height 400 puts them at y = 50, 100, up to
                // 350. initPaints must run first, since it creates mTextPaint.
                int line_percent_x = font_width - sideMargin -
                        10 - (endDrawableMargin + endDrawable.getIntrinsicWidth());
                initPaints();

                for(int i=1;i<8;i++) {
                    int line_percent_y = (((font_y + 0)/8) * i);
                    canvas.drawRect(line_percent_x,
                            line_percent_y - 1,
                            line_percent_x + 10,
                            line_percent_y + 1, mTextPaint);
                }

            }
        } else if (slideLabels == null) {
            // Numeric mode needs slideValues: values are drawn from the last index at the top down
            // to index 0 at the bottom, each truncated to an int and centered in its row, with a 4
            // px tick at the side margin.
            int canvasWidth = getWidth();
            int labelNum = slideValues.length;

            initPaints();

            String text;
            Bitmap textBitmap;
            int labelBitmapWidth = 0, labelBitmapHeight = 0;

            int labelIndex = labelNum - 1;
            int posY = 0;
            while (labelIndex >= 0) {
                text = String.valueOf((int) slideValues[labelIndex]);
                labelBitmapWidth = (int) mTextPaint.measureText(text, 0, text.length());
                labelBitmapHeight = (int) textHeight;

                // A null bitmap stops drawing of all remaining labels.
                textBitmap = BitmapUtil.createBitmap(labelBitmapWidth,
                        labelBitmapHeight, Bitmap.Config.ARGB_8888);
                if (textBitmap == null)
                    break;

                Canvas textCanvas = new Canvas(textBitmap);
                // Each label is rendered into its own bitmap so it can be rotated before drawing;
                // the baseline sits at textHeight minus descent so descenders fit.
                textCanvas.drawRect(
                        0,
                        0,
                        labelBitmapWidth,
                        textHeight,
                        backgroundPaint);
                textCanvas.drawText(
                        text,
                        0,
                        textHeight - mTextPaint.descent(),
                        mTextPaint);

                //---------------------------------------------------------------
                // Code for GesnureControl Begin
                //---------------------------------------------------------------
                Matrix matrix = new Matrix();
                // Rotating by the negative current angle keeps labels upright as the device turns;
                // the rotated copy can be larger, so centering below uses the new bitmap's size.
                matrix.setRotate(-mCurrentDegree);
                if(textBitmap.isMutable()) {
                    textBitmap = BitmapUtil.createBitmap(textBitmap, 0, 0,
                            labelBitmapWidth,
                            labelBitmapHeight, matrix, true);
                }
                //---------------------------------------------------------------
                // Code for GesnureControl End
                //---------------------------------------------------------------

                if (textBitmap == null)
                    break;

                // center position
                canvas.drawBitmap(
                        textBitmap,
                        (canvasWidth / 2) - (textBitmap.getWidth() / 2),
                        posY + ((itemHeight - textBitmap.getHeight()) / 2),
                        mTextPaint);

                // draw small line
                int tickY = itemHeight / 2 + posY;
                canvas.drawRect(sideMargin, tickY - 2, sideMargin + 4, tickY + 2,
                                mTextPaint);
                posY += itemHeight;
                labelIndex--;
            }

        } else {
            drawLabels(canvas);
        }

        // Base drawing runs last, so it paints over the labels and ticks.
        super.onDraw(canvas);
    }

    @Override
    protected final void drawThumb(Canvas canvas) {
        // Gravity values 2, 8 and 16 defer to the base thumb; 4 sizes mSliderIndicator here; any
        // other value draws it with the bounds it already has.
        if (enabled) {
            int offsetLeft = sideMargin, offsetRight = sideMargin;
            switch (mGravity) {
                case 2:
                case 8:
                case 16:
                    super.drawThumb(canvas);
                    return;
                case 4: {
                    // With an indicator drawable the thumb spans the centered item column at its
                    // intrinsic height, centered on mPosition.
                    int offsetX = (getWidth() - itemWidth) >> 1;
                    if (indicatorDrawable != null) {
                        offsetLeft = (getWidth() - itemWidth) >> 1;
                        offsetRight = offsetLeft + itemWidth;
                        int offsetY = mPosition
                                - mSliderIndicator.getIntrinsicHeight() / 2;

                        mSliderIndicator.setBounds(offsetLeft, offsetY, offsetRight,
                                offsetY + mSliderIndicator.getIntrinsicHeight());
                    } else {
                        // Without one it is inset by sideMargin on both sides, textHeight tall and
                        // centered on the current row counted from the top as maxIndex - index;
                        // e.g. max 4, index 1, itemHeight 60 gives center 3 * 60 + 30 = 210.
                        offsetLeft += offsetX;
                        offsetRight = offsetX + itemWidth - offsetRight;

                        int offsetY = (getMaxIndex() - getCurrentIndex())
                                * itemHeight + (itemHeight / 2);
                        mSliderIndicator.setBounds(offsetLeft, offsetY
                                - (int) (textHeight / 2), offsetRight, offsetY
                                + (int) (textHeight / 2));
                    }
                    break;
                }
                default:
                    break;
            }

            // While pressed or dragging the thumb gets the mask filter and active alpha; otherwise
            // filter and alpha are reset to fully opaque.
            if (mAction == MotionEvent.ACTION_DOWN || mAction == MotionEvent.ACTION_MOVE) {
                if (mMaskFilter != null) {
                    mSliderIndicator.setColorFilter(mMaskFilter);
                }

                // A mActiveAlpha of zero or less leaves the alpha untouched.
                if (mActiveAlpha > 0)
                    mSliderIndicator.setAlpha(mActiveAlpha);
            } else {
                mSliderIndicator.setColorFilter(null);
                mSliderIndicator.setAlpha(0xFF);
            }

            mSliderIndicator.draw(canvas);
        }
    }

    /**
     * Returns the styled size, not one set through setTextSize.
     */
    public final int getTextSize() {
        return defaultTextSize;
    }

    /**
     * Applied at the next draw, when initPaints sets it on the paint.
     */
    public final void setTextSize(int size) {
        textSize = size;
    }

    /**
     * Paints are created once, with the text color set only at creation; text size and textHeight
     * are refreshed on every call.
     */
    private void initPaints() {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(textColor);
        }

        mTextPaint.setTextSize(textSize);
        textHeight = mTextPaint.descent() - mTextPaint.ascent();

        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(Color.TRANSPARENT);
        }
    }

    protected Drawable endDrawable = null;
    protected int endDrawableMargin = 0;
    /**
     * A resource id of zero or less clears the end drawable and its margin; it is drawn only in
     * indicator mode.
     */
    public final void setEndDrawable(int drawable, int marginL) {
        if (drawable <= 0) {
            endDrawable = null;
            endDrawableMargin = 0;
        } else {
            endDrawable = getContext().getResources().getDrawable(drawable);
            endDrawableMargin = marginL;
        }
    }

    /**
     * Labels run top to bottom in array order, one itemHeight row each. A label whose number times
     * ten is not a multiple of ten, e.g. "1.5" (15 % 10 = 5), gets only a small center mark; whole
     * numbers such as "2.0" and text that fails to parse get a text bitmap and side tick.
     */
    private void drawLabels(Canvas canvas) {
        int canvasWidth = getWidth();
        int labelNum = slideLabels.length;

        initPaints();

        String text;
        Bitmap textBitmap;
        int labelBitmapWidth = 0, labelBitmapHeight = 0;

        int posY = 0;
        // Labels with a fractional part are drawn as a small mark only
        for (int labelIndex = 0; labelIndex < labelNum; labelIndex++) {
            boolean is_odd = false;

            try {
                is_odd = Math.abs(Float.parseFloat(slideLabels[labelIndex])) * 10.0F % 10.0F > 0.0F;
            } catch (Exception e) {
                is_odd = false;
            }

            if (!is_odd) {
                text = slideLabels[labelIndex];
                labelBitmapWidth = (int) mTextPaint.measureText(text, 0, text.length());
                labelBitmapHeight = (int) textHeight;

                // creating textlabels one by one instead of once
                textBitmap = BitmapUtil.createBitmap(labelBitmapWidth, labelBitmapHeight,
                        Bitmap.Config.ARGB_8888);
                // A null bitmap ends drawing of all remaining labels.
                if (textBitmap == null)
                    return;

                Canvas textCanvas = new Canvas(textBitmap);
                textCanvas.drawRect(0, 0, labelBitmapWidth, textHeight,
                        backgroundPaint);
                textCanvas.drawText(text, 0, textHeight - mTextPaint.descent(),
                        mTextPaint);

                //---------------------------------------------------------------
                // Code for GesnureControl Begin
                //---------------------------------------------------------------
                Matrix matrix = new Matrix();
                matrix.setRotate(-mCurrentDegree);
                if(textBitmap.isMutable()) {
                    textBitmap = BitmapUtil.createBitmap(textBitmap, 0, 0,
                            labelBitmapWidth,
                            labelBitmapHeight, matrix, true);
                }
                //---------------------------------------------------------------
                // Code for GesnureControl End
                //---------------------------------------------------------------

                if (textBitmap == null)
                    return;

                // center position
                canvas.drawBitmap(
                        textBitmap,
                        (canvasWidth / 2) - (textBitmap.getWidth() / 2),
                        posY
                                + ((itemHeight - textBitmap.getHeight()) / 2),
                        mTextPaint);

                // draw small line
                int tickY = itemHeight / 2 + posY;
                canvas.drawRect(sideMargin, tickY - 2, sideMargin + 4, tickY + 2,
                                mTextPaint);

                posY += itemHeight;
            } else {
                // draw small line
                int tickY = itemHeight / 2 + posY;
                // The mark is a 6 by 6 px square centered in the row; posY still advances so later
                // labels keep their rows.
                int smallLineWidth = 6;
                canvas.drawRect((canvasWidth / 2) - smallLineWidth / 2, tickY - 3,
                        (canvasWidth / 2) + smallLineWidth / 2, tickY + 3,
                        mTextPaint);

                posY += itemHeight;
            }
        }
    }

    //---------------------------------------------------------------
    // Code for GesnureControl Begin
    //---------------------------------------------------------------
    @Override
    public void onOrientationChange(int orientation) {
        // Negative orientations are ignored. The target is defaultOrientation plus orientation,
        // wrapped to 0..359, and the turn takes the shorter way with 180 counted clockwise; e.g.
        // from 350 to 10 the diff is 20, so it turns clockwise for 20 * 1000 / 270 = 74 ms. An
        // unchanged target does not restart an animation in progress.
        if(rotationEnabled) {
            if(orientation < 0) return;
            orientation = defaultOrientation + orientation;
            orientation = (orientation >= 0) ? orientation % 360 : orientation % 360 + 360;
            if(orientation != mTargetDegree) {
                mTargetDegree = orientation;
                mStartDegree = mCurrentDegree;

                mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
                int diff = mTargetDegree - mCurrentDegree;
                diff = diff < 0 ? diff + 360 : diff;
                diff = diff > 180 ? diff - 360 : diff;
                rotatingClockwise = diff >= 0;
                mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / 270;
                invalidate();
            }
        }
    }
    //---------------------------------------------------------------
    // Code for GesnureControl End
    //---------------------------------------------------------------

    // fixed position
    public final void setFixedPosition(boolean isFixed) {
        fixedPosition = isFixed;
    }

    @Override
    protected final void updatePosition() {
        if (fixedPosition) {
            // Only in fixed mode; the position counts from the top with the index inverted and
            // shifted by one, e.g. max 4, index 1, step 50 gives (4 - 1 + 1) * 50 = 200.
            int index = getMaxIndex() - mIndex + 1;
            mPosition = (int) (index * sliderStep);
        }
    }

    @Override
    protected final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                             float distanceX, float distanceY) {
        // Scrolling can make mIndex negative; the thumb is hidden then and shown again once it is
        // valid.
        boolean consumed = super.onScroll(e1, e2, distanceX, distanceY);

        if (mIndex < 0)
            enabled = false;
        else
            enabled = true;

        return consumed;
    }

    @Override
    protected final void onSlideMoved(float x, float y) {
        super.onSlideMoved(x, y);
        if (mIndex < 0)
            enabled = false;
        else
            enabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is recorded here, before the base class handles the event, so drawThumb
        // sees a drag.
        int actionCode = event.getAction();
        if (actionCode == MotionEvent.ACTION_MOVE) {
            mAction = actionCode;
        }

        return super.dispatchTouchEvent(event);
    }

}
