/*
 * Renders a single line of white, centred text as a drawable by painting it once into a cached
 * ARGB bitmap, optionally rotated, then blitting that bitmap centred in the bounds. The
 * constructor and setText measure the text to report intrinsic size, and setBounds records the
 * area that both the bitmap build and the placement use. prepareTextBmp builds the cache lazily
 * from draw whenever mBmp is null. New text, a drop-shadow change or a new angle passed to
 * draw(Canvas, int) drops the cache, so the next draw rebuilds it with the current paint and
 * angle.
 */
package com.teltario.camera.burst.pie;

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

import com.teltario.commonui.R;

public class TextDrawable extends Drawable {
    private String mText;
    private TextPaint mPaint;
    private float mTextSize;

    private Bitmap mBmp;
    private int mDegree;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private Rect mDrawBounds;

    private boolean mUseDropShadow;

    public TextDrawable(Resources res, CharSequence text) {
        super();
        mText = null;
        mBmp = null;
        mDegree = 0;
        mDrawBounds = new Rect();

        // String.valueOf on a null CharSequence resolves to the Object overload and yields the
        // four-character text "null", unlike setText, which maps null to an empty string.
        mText = String.valueOf(text);
        // Must run before the text size is set, because it creates mPaint on first use.
        updatePaint();
        mTextSize = res.getDimension(R.dimen.pie_item_text_size);
        mPaint.setTextSize(mTextSize);

        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. a measured 42.6 becomes
        // 43.
        mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 0.5);
        // With a null argument, getFontMetricsInt returns the recommended line spacing, which
        // serves as the height.
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    public TextDrawable(Resources res) {
        this(res, "");
    }

    private void updatePaint() {
        if (mPaint == null) {
            mPaint= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Create the typeface and drop shadow.
        if (mUseDropShadow) {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    public void setText(CharSequence txt) {
        mText = txt == null ? "" : txt.toString();
        mBmp = null;
        // A null txt reports a zero intrinsic size and leaves mText empty.
        if (txt == null) {
            mIntrinsicWidth = 0;
            mIntrinsicHeight = 0;
        } else {
            // Measured with the current paint, so the size set in the constructor applies.
            mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 0.5);
            mIntrinsicHeight = mPaint.getFontMetricsInt(null);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Mirrors the bounds so that bitmap building and centring read one Rect.
        mDrawBounds.set(left, top, right, bottom);
    }

    /**
     * The bitmap is built only while mBmp is null. A different degree in draw(Canvas, int), new
     * text or a drop shadow change clears it.
     */
    private void prepareTextBmp(Canvas canvs) {
        if (mBmp == null) {
            Rect dis = mDrawBounds;

            int cW = dis.width();
            int cH = dis.height();

            // With empty bounds no bitmap is built and draw paints nothing; the build is retried
            // on the next draw.
            if (cW <= 0 || cH <= 0) {
                return;
            }

            // prepare to rotation
            Matrix matrix = null;

            Rect rcText = new Rect();
            mPaint.getTextBounds(mText, 0, mText.length(), rcText);

            float mt = mPaint.measureText(mText);
            // The 10 px pad gives 5 px on each side for the shadow radius of 5, e.g. a measured
            // width of 40.7 gives a 50 px wide bitmap.
            final int shawdowPadding = 10;
            int tWidth = (int) mt + shawdowPadding;
            int tHeight = rcText.height() + shawdowPadding;

            Bitmap bmp = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);
            if (bmp != null) {
                Canvas c = new Canvas(bmp);
                // With CENTER alignment, x at half the width centres the glyphs; the baseline sits
                // one glyph-bounds height plus the 5 px pad below the top.
                c.drawText(mText, 0, mText.length(),
                        tWidth / 2, rcText.height() + 5, mPaint);

                // Only positive angles rotate, by -mDegree. The rotated copy is sized to the
                // rotated box, so 90 swaps width and height.
                if (mDegree > 0) {
                    matrix = new Matrix();
                    matrix.setRotate(-mDegree);
                    if (bmp.isMutable()) {
                        bmp = Bitmap.createBitmap(bmp, 0, 0, tWidth, tHeight, matrix, false);
                    }
                }

                mBmp = bmp;
            }
        }
    }

    public void draw(Canvas canvas, int degree) {
        // The cached bitmap is recycled here when the angle changes, which forces prepareTextBmp
        // to rebuild it.
        if (mDegree != degree && mBmp != null && !mBmp.isRecycled()) {
            mBmp.recycle();
            mBmp = null;
        }
        mDegree = degree;
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        prepareTextBmp(canvas);
        if (mBmp != null) {
            Rect dis = mDrawBounds;
            int cW = dis.centerX();
            int cH = dis.centerY();

            // Centres the bitmap in the bounds, e.g. centre (100, 60) and a 50x30 bitmap give left
            // 75 and top 45.
            int left = cW - mBmp.getWidth() / 2;
            int top = cH - mBmp.getHeight() / 2;

            // Drawn with mPaint, so a colour filter set through setColorFilter tints the bitmap.
            canvas.drawBitmap(mBmp, new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight()),
                    new Rect(left, top, mBmp.getWidth() + left, mBmp.getHeight() + top), mPaint);
        }
    }

    public void setDropShadow(boolean shadow) {
        mUseDropShadow = shadow;
        updatePaint();
        // The shadow is baked into the cached pixels, so the cache must be rebuilt.
        mBmp = null;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The bitmap has a transparent background around the glyphs.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }
}
