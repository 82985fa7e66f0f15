/*
 * Draws a text label, plus an optional smaller sub text to its right, into an offscreen bitmap,
 * and paints that bitmap rotated about its own center, animating toward the target angle.
 * prepareTextBitmap builds the bitmap once and caches it as textDrawable. setSubText clears the
 * cache so the next onDraw rebuilds it. The bitmap takes its size from setBitmapSize, and
 * setTextWithPosition sets where onDraw places it.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.teltario.camera.util.BitmapUtil;

public final class RotatingTextButton extends OptionTextButton {

    protected String subText;
    protected TextPaint subTextPaint;
    protected float subTextSize;
    /**
     * Size forced on the view by setSize; zero keeps the size the superclass measured.
     */
    protected int mWidth, mHeight;
    protected int bitmapWidth, bitmapHeight;
    /**
     * Anchor of the drawn bitmap: textX is its right edge and textY its top edge.
     */
    protected int textX = 0;
    protected int textY = 0;

    @Override
    protected final void ensureTextPaint() {
        super.ensureTextPaint();

        if ((!isTextStyle()) || mTextPaint == null)
            return;

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // Built only once, so it keeps the main paint's color and the subTextSize current at that
        // moment; a later setSubTextSize does not reach an existing paint.
        if (subTextPaint == null) {
            subTextPaint = new TextPaint();
            subTextPaint.setColor(mTextPaint.getColor());
            subTextPaint.setAntiAlias(true);
            subTextPaint.setTextSize(subTextSize);
            subTextPaint.setTextAlign(Paint.Align.CENTER);
            subTextPaint.setShadowLayer(2.0f, 0, 0, Color.BLACK);
        }
    }

    public final void setSubText(String text) {

        if (!isTextStyle())
            return;

        subText = text;

        // Dropping the cached bitmap makes the next prepareTextBitmap call draw it again with the
        // new sub text.
        if (textDrawable != null) {
            textDrawable = null;
        }

        postInvalidate();
    }

    public final void setSubTextSize(int textSize) {
        subTextSize = textSize;
    }

    public final void setTextWithPosition(String text, int x, int y) {
        textX = x;
        textY = y;
        setText(text);
    }

    public final void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public final void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        requestLayout();
    }

    public RotatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mWidth = 0;
        mHeight = 0;
        bitmapWidth = 0;
        bitmapHeight = 0;
        subText = null;
        subTextPaint = null;
        // The sub text starts at the main text size until setSubTextSize changes it.
        subTextSize = mTextSize;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected final void onMeasure(int widthSpec, int heightSpec) {

        super.onMeasure(widthSpec, heightSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Example: a measured size of 120x80 with setSize(200, 0) gives 200x80.
        if (mWidth > 0)
            width = mWidth;
        if (mHeight > 0)
            height = mHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public final Drawable getDrawable() {
        return null;
    }

    /**
     * Returns false when the label cannot be built now (not text style, no canvas, no paint), and
     * true when it is already cached, there is no text, bitmap creation gave null, or a new bitmap
     * was drawn.
     */
    @Override
    protected final boolean prepareTextBitmap(Canvas canvas) {

        if (!isTextStyle()) {
            return false;
        }

        if (textDrawable != null) {
            return true;
        }

        if (canvas == null) {
            return false;
        }

        if (mText == null) {
            return true;
        }

        ensureTextPaint();

        if (mTextPaint == null) {
            return false;
        }

        Rect mainTextRect = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mainTextRect);

        int strokeDim = (int)(2 * getContext().getResources().getDisplayMetrics().density);
        // Gap between main and sub text: with density 3, strokeDim is 6, so "1" gets 2*2+6 = 10 px
        // and any other text gets 2*1+6 = 8 px.
        int textMargin = mText.equalsIgnoreCase("1") ? 2 : 1;
        textMargin = 2 * textMargin + strokeDim;

        int mainTextWidth = mainTextRect.width();
        float mainTextHeight = mainTextRect.height();

        Bitmap bitmap = BitmapUtil.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return true;
        }

        Canvas newCanvas = new Canvas(bitmap);
        // Both paints are center aligned, so x is the text center; the main baseline sits half a
        // text height above the bitmap bottom.
        float mainTextPositionY = bitmapHeight - mainTextHeight / 2;
        newCanvas.drawText(mText, bitmapWidth / 2, mainTextPositionY, mTextPaint);

        float subTextPositionX = 0;
        float subTextPositionY = 0;
        // Starts at the right edge of the centered main text; integer division drops half pixels.
        subTextPositionX = bitmapWidth / 2 + (mainTextWidth / 2);

        if (subText != null && subTextPaint != null) {

            Rect subTextRect = new Rect();
            subTextPaint.getTextBounds(subText, 0, subText.length(), subTextRect);

            // Centering the sub text half its width further out leaves exactly the margin as the
            // gap: bitmapWidth 100, main width 20, sub width 10 and margin 8 give 50 + 10 + 5 + 8
            // = 73.
            subTextPositionX += subTextRect.width() / 2 + textMargin;
            // A baseline of 2 plus twice the sub text height keeps the sub text near the top of
            // the bitmap.
            subTextPositionY = 2 + 2 * subTextRect.height();

            newCanvas.drawText(subText, subTextPositionX, subTextPositionY, subTextPaint);
        }

        textDrawable = new BitmapDrawable(getContext().getResources(), bitmap);

        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        prepareTextBitmap(canvas);

        final int targetDegree = mTargetDegree;
        if (mCurrentDegree != mTargetDegree) {
            // Turns at 270 degrees per second from mStartDegree: counterclockwise from 0, 200 ms
            // in gives -54, which wraps to 306.
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int deltaTime = (int) (time - mAnimationStartTime);
                int degree = mStartDegree + (clockwise ? deltaTime : -deltaTime) * 270
                        / 1000;
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                mCurrentDegree = degree;
                // Requests another frame so the animation continues until mAnimationEndTime.
                invalidate();
            } else {
                // Past the end time the angle snaps to the target.
                mCurrentDegree = targetDegree;
            }
        }

        if (textDrawable != null) {
            // The bitmap's right edge lands on textX and its top on textY, at its own intrinsic
            // size.
            textDrawable.setBounds(textX - textDrawable.getIntrinsicWidth(), textY, textX,
                    textY + textDrawable.getIntrinsicHeight());
            final int centerX = textDrawable.getBounds().centerX();
            final int centerY = textDrawable.getBounds().centerY();
            // save and restore keep the rotation from affecting anything drawn afterwards.
            canvas.save();
            canvas.rotate(-mCurrentDegree, centerX, centerY);
            textDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public final void onDispatch() {
        super.onDispatch();
    }

}
