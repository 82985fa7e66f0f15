/*
 * Builds the text once into a white bitmap whose size comes from a dimension resource text size,
 * then blits it centered on each draw. The constructor and setText set the intrinsic size by
 * measuring the text. setText and enableShadow drop the cached bitmap, and draw(Canvas, int)
 * recycles it when the angle changes. draw(Canvas) rebuilds it lazily, only once bounds have a
 * positive width.
 */
package com.teltario.camera.burst.pie;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * Draws one line of text as a bitmap, rotated and centered in its bounds; the bitmap is cached
 * until the angle, the text or the shadow changes.
 */
public final class RotatedTextDrawable extends Drawable {
    private String mText = null;
    /**
     * Null means the next draw(Canvas) renders the text again.
     */
    private Bitmap cachedBitmap = null;
    /**
     * The angle in degrees used for the cached bitmap; it is compared with each new angle passed
     * to draw(Canvas, int).
     */
    private int rotation = 0;
    private Rect bounds = new Rect();
    private TextPaint mPaint;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private boolean shadow;

    public RotatedTextDrawable(Resources res, CharSequence text) {
        mText = String.valueOf(text);
        updatePaint();
        float size = res.getDimension(2131362046);
        mPaint.setTextSize(size);
        // The measured width is rounded to the nearest pixel; for example, 41.6 becomes 42. The
        // height is the font's recommended line spacing.
        mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 0.5);
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    public RotatedTextDrawable(Resources res) {
        // Delegates with empty text, so the intrinsic width is 0 while the height is still one
        // line's spacing.
        this(res, "");
    }

    private void updatePaint() {
        if (mPaint == null) {
            mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        // Color and alignment are set on every call. Center alignment makes the x given to
        // drawText the text's middle.
        mPaint.setColor(0xffffffff);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (shadow) {
            mPaint.setTypeface(Typeface.DEFAULT);
            // With shadow on, a black shadow of radius 5 and no offset surrounds the glyphs; a
            // radius of 0 removes it.
            mPaint.setShadowLayer(5f, 0f, 0f, 0xff000000);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    public final void setText(CharSequence text) {
        this.mText = text == null ? "" : text.toString();
        // Clearing the cache makes the next draw render the new text.
        this.cachedBitmap = null;
        // Null text reports a zero intrinsic size and leaves mText empty.
        if (text == null) {
            this.mIntrinsicWidth = 0;
            this.mIntrinsicHeight = 0;
        } else {
            this.mIntrinsicWidth = (int) (mPaint.measureText(this.mText, 0, this.mText.length()) + 0.5);
            this.mIntrinsicHeight = mPaint.getFontMetricsInt(null);
        }
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // A private copy of the bounds is what draw uses for centering.
        this.bounds.set(left, top, right, bottom);
    }

    public final void draw(Canvas canvas, int angle) {
        // The old bitmap is recycled only when the angle differs and the bitmap is still live, so
        // a repeated angle reuses the cache.
        if (rotation != angle && (cachedBitmap != null && !cachedBitmap.isRecycled())) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        rotation = angle;
        this.draw(canvas);
    }

    @Override
    public final void draw(Canvas canvas) {
        int ch;
        if (cachedBitmap == null) {
            Rect rect = this.bounds;
            int widthW = rect.width();
            int widthH = rect.width();
            if (widthW > 0 && widthH > 0) {
                Rect textBounds = new Rect();
                mPaint.getTextBounds(mText, 0, mText.length(), textBounds);
                // The bitmap is 10 px larger than the text in each direction, with the baseline 5
                // px below the text height; for example, 80×20 text gives a 90×30 bitmap with its
                // baseline at y 25.
                int cw = (int) mPaint.measureText(mText) + 10;
                ch = textBounds.height() + 10;
                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                Bitmap bmp = Bitmap.createBitmap(cw, ch, conf);
                if (bmp != null) {
                    Canvas tempCanvas = new Canvas(bmp);
                    tempCanvas.drawText(this.mText, 0, this.mText.length(), cw / 2, textBounds.height() + 5, mPaint);
                    // Only positive angles rotate, and the matrix turns by minus the angle, which
                    // on screen is counterclockwise.
                    if (rotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(-rotation);
                        if (bmp.isMutable()) {
                            // The matrix form of createBitmap returns a new bitmap sized to the
                            // rotated content; at 90 degrees, a 90×30 bitmap becomes 30×90.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, cw, ch,
                                    matrix, false);
                        }
                    }
                    this.cachedBitmap = bmp;
                }
            }
        }
        if (cachedBitmap != null) {
            // The bitmap is centered on the bounds; for example, center (100, 50) with a 30×90
            // bitmap gives left 85 and top 5.
            int centerX = bounds.centerX();
            int centerY = bounds.centerY();
            int left = centerX - cachedBitmap.getWidth() / 2;
            int top = centerY - cachedBitmap.getHeight() / 2;

            Rect from = new Rect(0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight());
            Rect to = new Rect(left, top, left + cachedBitmap.getWidth(), top + cachedBitmap.getHeight());
            // Drawing through mPaint applies any color filter set by setColorFilter to the bitmap.
            canvas.drawBitmap(this.cachedBitmap, from, to, this.mPaint);
        }
    }

    public final void enableShadow(boolean enabled) {
        shadow = enabled;
        updatePaint();
        cachedBitmap = null;
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent, since the bitmap has transparent pixels around the text.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }
}
