/*
 * Draws a text string as a cached bitmap of white, horizontally centered text, placed at the
 * center of the bounds and optionally rotated. updatePaint sets the paint. Changing the text or
 * the shadow drops the cache, and a change of rotation recycles it, so the next draw rebuilds it.
 * Intrinsic width and height are measured from the paint whenever the text is set.
 */
package com.teltario.camera.component.pie;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public final class TextDrawable extends Drawable {
    /**
     * Own copy of the bounds, kept by setBounds and used for centering.
     */
    private Rect mBounds = new Rect();
    private Bitmap mCachedBitmap = null;
    private int mIntrinsicHeight;
    private int mIntrinsicWidth;
    private TextPaint mPaint;
    /**
     * Rotation in degrees that the cached bitmap was built for.
     */
    private int mRotation = 0;
    private boolean mShadowEnabled;
    private String mText = null;

    private TextDrawable(Resources resources, CharSequence text) {
        this.mText = String.valueOf(text);
        updatePaint();
        // The text size comes from a dimension resource and is set before measuring, so the
        // intrinsic size uses it.
        float textSize = resources.getDimension(2131362046);
        this.mPaint.setTextSize(textSize);
        // Adding 0.5 before truncating rounds the width to the nearest pixel: 41.6 becomes 42.
        this.mIntrinsicWidth = ((int) (0.5D + this.mPaint.measureText(this.mText, 0,
                this.mText.length())));
        // Passing null returns the font's recommended line spacing, used as the height.
        this.mIntrinsicHeight = this.mPaint.getFontMetricsInt(null);
    }

    public TextDrawable(Resources resources) {
        this(resources, "");
    }

    private void updatePaint() {
        if (mPaint == null)
            mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mShadowEnabled) {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(5.0F, 0.0F, 0.0F, Color.BLACK);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }

    public final void setText(CharSequence text) {
        // A null text becomes the string "null" here, yet the intrinsic size is set to zero below.
        this.mText = String.valueOf(text);
        this.mCachedBitmap = null;
        if (text == null) {
            this.mIntrinsicWidth = 0;
            this.mIntrinsicHeight = 0;
        } else {
            this.mIntrinsicWidth = ((int) (0.5D + this.mPaint.measureText(this.mText, 0,
                    this.mText.length())));
            this.mIntrinsicHeight = this.mPaint.getFontMetricsInt(null);
        }
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.mBounds.set(left, top, right, bottom);
    }

    public final void draw(Canvas canvas, int rotation) {
        // Only a real change of rotation drops a live cache, and recycling frees its pixels at
        // once.
        if ((this.mRotation != rotation) && (this.mCachedBitmap != null) && (!this.mCachedBitmap.isRecycled())) {
            this.mCachedBitmap.recycle();
            this.mCachedBitmap = null;
        }
        this.mRotation = rotation;
        draw(canvas);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.mCachedBitmap == null) {
            Rect rect = this.mBounds;
            int i = rect.width();
            int j = rect.width();
            // With zero-width bounds nothing is built and nothing is drawn until setBounds gives a
            // positive size.
            if ((i > 0) && (j > 0)) {
                rect = new Rect();
                this.mPaint.getTextBounds(this.mText, 0, this.mText.length(),
                        rect);
                // Adds a 5 px margin on each side. Text 80 px wide and 20 px tall gives a 90x30
                // bitmap, drawn at x=45 (the paint is center-aligned) with its baseline at y=25.
                int bitmapWidth = 10 + (int) this.mPaint.measureText(this.mText);
                int bitmapHeight = 10 + rect.height();
                Bitmap textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                if (textBitmap != null) {
                    Canvas bitmapCanvas = new Canvas(textBitmap);
                    bitmapCanvas.drawText(this.mText, 0, this.mText.length(), bitmapWidth / 2,
                            5 + rect.height(), this.mPaint);
                    // Only positive angles rotate, and by the negative angle. The rotated copy is
                    // sized to fit its content, so 90x30 at 90 degrees becomes 30x90.
                    if (this.mRotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(-this.mRotation);
                        Bitmap rotatedBitmap = textBitmap;
                        if (rotatedBitmap.isMutable())
                            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, bitmapWidth, bitmapHeight,
                                    matrix, false);
                        this.mCachedBitmap = rotatedBitmap;
                    } else {
                        this.mCachedBitmap = textBitmap;
                    }
                }
            }
        }
        if (this.mCachedBitmap != null) {
            int centerX = this.mBounds.centerX();
            int centerY = this.mBounds.centerY();
            // Centers the bitmap on the bounds whatever its size: bounds 0..100 and a 90 px bitmap
            // give left=5, and a wider bitmap overflows them.
            int left = centerX - this.mCachedBitmap.getWidth() / 2;
            int top = centerY - this.mCachedBitmap.getHeight() / 2;
            Rect src = new Rect(0, 0, this.mCachedBitmap.getWidth(),
                    this.mCachedBitmap.getHeight());
            Rect dst = new Rect(left, top, left + this.mCachedBitmap.getWidth(),
                    top + this.mCachedBitmap.getHeight());
            // Drawn with the text paint, so a color filter set on it applies to the bitmap.
            canvas.drawBitmap(this.mCachedBitmap, src, dst, this.mPaint);
        }
    }

    @Override
    public final int getOpacity() {
        // Translucent because the bitmap is transparent around the glyphs.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.mIntrinsicWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.mIntrinsicHeight;
    }

    public final void enableShadow(boolean enabled) {
        this.mShadowEnabled = enabled;
        updatePaint();
        // The cache is cleared so the next draw uses the new shadow; the intrinsic size is not
        // measured again.
        this.mCachedBitmap = null;
    }
}
