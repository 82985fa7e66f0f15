package com.teltario.camera.component.pie;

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
 * Draws centered text by rendering it once into a cached bitmap, optionally rotated, then stamping
 * that bitmap centered on the bounds.
 */
public final class TextDrawable extends Drawable {
    private Rect mBounds = new Rect();
    private Bitmap mCachedBitmap = null;
    private int mIntrinsicHeight;
    private int mIntrinsicWidth;
    private TextPaint mPaint;
    private int mRotation = 0;
    private boolean mShadowEnabled;
    private String mText = null;

    private TextDrawable(Resources paramResources, CharSequence paramCharSequence) {
        this.mText = String.valueOf(paramCharSequence);
        updatePaint();
        float f = paramResources.getDimension(2131362046);
        this.mPaint.setTextSize(f);
        // Adding 0.5 before the cast rounds the width to nearest, so 41.6 px becomes 42.
        this.mIntrinsicWidth = ((int) (0.5D + this.mPaint.measureText(this.mText, 0,
                this.mText.length())));
        // Height is the font's recommended line spacing, not the glyph height.
        this.mIntrinsicHeight = this.mPaint.getFontMetricsInt(null);
    }

    public TextDrawable(Resources paramResources) {
        this(paramResources, "");
    }

    private void updatePaint() {
        // Flag 1 is ANTI_ALIAS_FLAG; color -1 is opaque white.
        if (mPaint == null)
            mPaint = new TextPaint(1);
        mPaint.setColor(-1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mShadowEnabled) {
            mPaint.setTypeface(Typeface.DEFAULT);
            // A 5 px blur with no offset in opaque black (0xFF000000); a radius of 0 removes the
            // shadow.
            mPaint.setShadowLayer(5.0F, 0.0F, 0.0F, -16777216);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }
    }

    @Override
    public final void setAlpha(int paramInt) {
    }

    @Override
    public final void setColorFilter(ColorFilter paramColorFilter) {
        this.mPaint.setColorFilter(paramColorFilter);
    }

    public final void setText(CharSequence paramCharSequence) {
        this.mText = String.valueOf(paramCharSequence);
        this.mCachedBitmap = null;
        // A null text gives a zero intrinsic size.
        if (paramCharSequence == null) {
            this.mIntrinsicWidth = 0;
            this.mIntrinsicHeight = 0;
        } else {
            this.mIntrinsicWidth = ((int) (0.5D + this.mPaint.measureText(this.mText, 0,
                    this.mText.length())));
            this.mIntrinsicHeight = this.mPaint.getFontMetricsInt(null);
        }
    }

    @Override
    public final void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
        // Kept because draw centers on these bounds and builds the bitmap only once they have a
        // positive width.
        this.mBounds.set(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    public final void draw(Canvas paramCanvas, int paramInt) {
        // A new rotation drops the cached bitmap so the next draw re-renders at that angle; the
        // same rotation reuses the cache.
        if ((this.mRotation != paramInt) && (this.mCachedBitmap != null) && (!this.mCachedBitmap.isRecycled())) {
            this.mCachedBitmap.recycle();
            this.mCachedBitmap = null;
        }
        this.mRotation = paramInt;
        draw(paramCanvas);
    }

    @Override
    public final void draw(Canvas paramCanvas) {
        if (this.mCachedBitmap == null) {
            Rect localObject = this.mBounds;
            int i = ((Rect) localObject).width();
            int j = ((Rect) localObject).width();
            if ((i > 0) && (j > 0)) {
                localObject = new Rect();
                this.mPaint.getTextBounds(this.mText, 0, this.mText.length(),
                        (Rect) localObject);
                // The bitmap adds a 5 px margin on each side. Text 80 px wide and 20 px tall gives
                // a 90 x 30 bitmap with the baseline at y = 25.
                int k = 10 + (int) this.mPaint.measureText(this.mText);
                int m = 10 + ((Rect) localObject).height();
                Bitmap localBitmap1 = Bitmap.createBitmap(k, m, Bitmap.Config.ARGB_8888);
                if (localBitmap1 != null) {
                    Canvas localCanvas = new Canvas(localBitmap1);
                    localCanvas.drawText(this.mText, 0, this.mText.length(), k / 2,
                            5 + ((Rect) localObject).height(), this.mPaint);
                    if (this.mRotation > 0) {
                        Matrix localMatrix = new Matrix();
                        // Rotates counter-clockwise by mRotation degrees. createBitmap with a
                        // matrix sizes the result to the rotated content.
                        localMatrix.setRotate(-this.mRotation);
                        Bitmap localBitmap2 = localBitmap1;
                        if (localBitmap2.isMutable())
                            localBitmap2 = Bitmap.createBitmap(localBitmap2, 0, 0, k, m,
                                    localMatrix, false);
                        this.mCachedBitmap = localBitmap2;
                    } else {
                        this.mCachedBitmap = localBitmap1;
                    }
                }
            }
        }
        if (this.mCachedBitmap != null) {
            int i = this.mBounds.centerX();
            int j = this.mBounds.centerY();
            // Centers the cached bitmap on the bounds at its own size; it is never scaled to fit.
            int k = i - this.mCachedBitmap.getWidth() / 2;
            int m = j - this.mCachedBitmap.getHeight() / 2;
            Rect localRect1 = new Rect(0, 0, this.mCachedBitmap.getWidth(),
                    this.mCachedBitmap.getHeight());
            Rect localRect2 = new Rect(k, m, k + this.mCachedBitmap.getWidth(),
                    m + this.mCachedBitmap.getHeight());
            paramCanvas.drawBitmap(this.mCachedBitmap, localRect1, localRect2, this.mPaint);
        }
    }

    @Override
    public final int getOpacity() {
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

    public final void enableShadow(boolean paramBoolean) {
        this.mShadowEnabled = paramBoolean;
        updatePaint();
        this.mCachedBitmap = null;
    }
}
