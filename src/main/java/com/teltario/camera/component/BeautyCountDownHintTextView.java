/*
 * Draws a countdown hint as a cached bitmap: main text centered near the bottom and optional sub
 * text to its upper right, rotated by the animated orientation. prepareTextBitmap builds
 * textDrawable from mTextBmpWidth and mTextBmpHeight, so setTextBounds must be called before text
 * can be drawn. onDraw anchors that bitmap with its right edge at mPosX and its top at mPosY.
 * setSubText discards the cache so the next draw rebuilds it.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.teltario.camera.R;
import com.teltario.camera.util.BitmapCreater;

/**
 *
 * <code><pre>
 * CLASS:
 *  An widget supports to display in Landscape/Portrait mode.
 *  It would draw the onscreen text in the bitmap drawable.
 *
 * COLABORATORS:
 *  OptionTextButton
 *
 * </pre></code>
 */
public class BeautyCountDownHintTextView extends OptionTextButton {

    public BeautyCountDownHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionTextButton);
            if (a != null) {
                mSubText = a.getString(R.styleable.OptionTextButton_subText);
                a.recycle();
            }
        }

        // The sub text starts at the main text size read at construction; setSubTextSize can
        // change it later.
        mSubTextSize = mTextSize;
    }

    @Override
    protected void ensureTextPaint(){

        super.ensureTextPaint();

        if (!isTextStyle() || (mTextPaint == null)) return;

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // The sub paint is created once, copying the main paint's color at that moment. A later
        // setSubTextSize or color change is not applied to it.
        if (mSubTextPaint == null) {
            mSubTextPaint = new TextPaint();
            mSubTextPaint.setColor(mTextPaint.getColor());
            mSubTextPaint.setAntiAlias(true);
            mSubTextPaint.setTextSize(mSubTextSize);
            mSubTextPaint.setTextAlign(Paint.Align.CENTER);
            mSubTextPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        }
    }


    /**
     * Set the on sreen sub text content.
     */
    public void setSubText(String subText) {

        if (!isTextStyle()) return;

        mSubText = subText;

        // Clearing the cached drawable forces prepareTextBitmap to render the new sub text on the
        // next draw.
        if (textDrawable != null) {
            textDrawable = null;
        }

        postInvalidate();
    }


    /**
     * Set the on sreen sub text size.
     */
    public void setSubTextSize(int textSize) {
        mSubTextSize = textSize;
    }


    /**
     * The anchor is stored before setText so it is already in place when the text change leads to
     * a redraw.
     */
    public void setText(String text, int posX, int posY){

        mPosX = posX;
        mPosY = posY;

        setText(text);
    }

    public void setTextBounds(int width, int height) {
        mTextBmpWidth = width;
        mTextBmpHeight = height;
    }

    public void setViewSize(int widthSize, int heightSize) {

        mWidth = widthSize;
        mHeight = heightSize;

        requestLayout();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {

        super.onMeasure(wMeasureSpec, hMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        // A positive override replaces the measured size; 0 keeps the measurement from the parent
        // class.
        if (mHeight > 0) measuredHeight = mHeight;
        if (mWidth > 0) measuredWidth = mWidth;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    protected boolean prepareTextBitmap(Canvas canvas) {

        boolean result = true;

        // Returns false when not in text style, when the canvas is null or when no paint exists. A
        // null text returns true with nothing drawn.
        if (!isTextStyle()) return false;

        // Prepare a bitmap drawable which includes the onscreen text
        if (textDrawable == null) {

            if (canvas == null) {
                result = false;
            }
            else if (mText == null) {
                result = true;
            }
            else {

                ensureTextPaint();
                if (mTextPaint == null) return false;

                Rect bounds = new Rect();

                mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);

                int offsetX = 0;
                // The gap before the sub text is 4 px for "1" and 2 px for anything else, plus 2
                // dp. At density 2.0 that gives 8 px and 6 px.
                if (mText.equalsIgnoreCase("1")) {
                    offsetX = 2;
                }
                else {
                    offsetX = 1;
                }

                offsetX *= 2;

                //2dp left offset
                offsetX = offsetX + (int)(2 * getContext().getResources().getDisplayMetrics().density);

                float textHeight = bounds.height();

                int width = mTextBmpWidth;
                int height = mTextBmpHeight;
                result = true;

                // If the bitmap cannot be created, textDrawable stays null and the build is
                // retried on the next draw.
                Bitmap mutableBitmap = BitmapCreater.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                if (mutableBitmap != null) {
                    Canvas c = new Canvas(mutableBitmap);

                    float x = 0;
                    float y = 0;

                    x = mTextBmpWidth / 2;
                    // Because the paint is centered, x is the middle of the text. For a bitmap 100
                    // px tall and text 40 px high, the baseline falls at 80.
                    y = mTextBmpHeight - textHeight/2;

                    c.drawText(mText, x, y, mTextPaint);


                    // x now sits at the main text's right edge. Integer division truncates both
                    // halves.
                    x = mTextBmpWidth / 2 + bounds.width()/2 ;


                    if (mSubText != null && mSubTextPaint != null) {
                        // Reusing bounds overwrites the main text metrics with the sub text's.
                        // Adding half the sub width makes the centered sub text start offsetX past
                        // the main text. Example: width 200, main width 60, sub width 20, offsetX
                        // 6 gives x = 146, so the sub text spans 136 to 156.
                        mSubTextPaint.getTextBounds(mSubText, 0, mSubText.length(), bounds);
                        x = x + bounds.width()/2 + offsetX;
                        // The sub text baseline sits two sub-text heights below the top, placing
                        // it superscript-like above the main baseline.
                        y = 2 + bounds.height() * 2;
                        c.drawText(mSubText, x, y, mSubTextPaint);
                    }

                    textDrawable = new BitmapDrawable(getContext().getResources(), mutableBitmap);
                }


            }
        }

        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        prepareTextBitmap(canvas);

        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                // At 270 degrees per second, 200 ms adds 54 degrees clockwise. Counterclockwise
                // from 0, the result is -54, which the modulo step turns into 306, so the angle
                // stays within 0 to 359.
                int deltaTime = (int) (time - mAnimationStartTime);
                // rotate at 270 degrees per second
                int degree = mStartDegree + (clockwise ? deltaTime * 270
                        / 1000 : -deltaTime * 270 / 1000);
                degree =
                        degree >= 0 ? degree % 360 : degree % 360 + 360;
                mCurrentDegree = degree;
                // Invalidating keeps redrawing until the end time, when the angle snaps to the
                // target.
                invalidate();
            } else {
                mCurrentDegree = mTargetDegree;
            }
        }

        if (textDrawable != null) {

            textDrawable.setBounds(
                mPosX - textDrawable.getIntrinsicWidth(),  //left
                mPosY,    //top
                mPosX,   //right
                mPosY + textDrawable.getIntrinsicHeight());

            int cx = textDrawable.getBounds().centerX();
            int cy = textDrawable.getBounds().centerY();
            canvas.save();
            // Rotating about the drawable's own center turns the text in place. save and restore
            // keep the rotation from leaking into later drawing.
            canvas.rotate(-mCurrentDegree, cx, cy);
            textDrawable.draw(canvas);

            canvas.restore();

        }


    }

    @Override
    public void onDispatch() {
        super.onDispatch();
    }

    protected String        mSubText = null;
    protected TextPaint     mSubTextPaint = null;
    protected float         mSubTextSize = 0.0f;

    /**
     * A value of 0 means onMeasure keeps the measured size.
     */
    protected int           mWidth = 0;
    protected int           mHeight = 0;

    /**
     * These set the size of the offscreen text bitmap, not the size of the view.
     */
    protected int           mTextBmpWidth = 0;
    protected int           mTextBmpHeight = 0;

    protected int           mPosX = 0;
    protected int           mPosY = 0;

}
