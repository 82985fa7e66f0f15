/*
 * Draws a 32-bar brightness histogram from camera preview bytes. setPreviewData copies a frame
 * into a buffer and counts each byte value into 256 bins. It then folds the bins into 32 bars,
 * records the tallest bar and posts a redraw. onDraw scales the bars to the view's height. A
 * reentrant lock guards the buffer and bar arrays shared between the caller of setPreviewData and
 * the drawing thread.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.teltario.camera.R;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Histogram extends BaseView {
    /**
     * One counter per unsigned byte value 0..255.
     */
    private final int[] binCounts = new int[256];
    /**
     * 32 bars, each covering 8 consecutive bins (256 / 8).
     */
    private final int[] barHeights = new int[32];
    private byte[] pixelData = null;
    /**
     * Tallest bar of the latest frame; kept at least 1 because onDraw divides by it.
     */
    private int maxBarHeight = 0;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int pixelCount = 0;
    private final Paint mPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    /**
     * Reentrant, so updateFromPixels can take it again while setPreviewData already holds it on
     * the same thread.
     */
    private final Lock mLock = new ReentrantLock();
    private float barWidth = 2.0f;

    public Histogram(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup();
    }

    /**
     * Rebuilds the whole histogram from scratch each frame; a null array leaves the previous bars
     * as they were but still triggers a redraw.
     */
    private void updateFromPixels(byte[] pixels) {
        try {
            this.mLock.lock();
            if (pixels != null) {
                clearBinCounts();
                for (byte b : pixels) {
                    // Masking converts the signed Java byte to 0..255, e.g. byte -1 becomes bin
                    // 255.
                    int bin = b & 255;
                    this.binCounts[bin] = this.binCounts[bin] + 1;
                }
                computeBarHeights();
                findMaxBarHeight(this.barHeights);
            }
        } finally {
            this.mLock.unlock();
        }
        // postInvalidate, not invalidate, because this runs on whatever thread delivers preview
        // frames.
        postInvalidate();
    }

    // Each bar is the average of 8 neighbouring bins.
    private void computeBarHeights() {
        for (int i = 0; i < 32; i++) {
            this.barHeights[i] = 0;
            for (int j = 0; j < 8; j++) {
                this.barHeights[i] = this.barHeights[i] + this.binCounts[(i << 3) + j];
            }
            // Integer division truncates: bins 0..7 summing to 80 give bar 0 a height of 10, while
            // a sum of 7 gives 0.
            this.barHeights[i] = this.barHeights[i] / 8;
        }
    }

    private void clearBinCounts() {
        Arrays.fill(this.binCounts, 0);
    }

    private void initPaints() {
        this.backgroundPaint.setColor(Color.BLACK);
        this.backgroundPaint.setAlpha(85);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStrokeWidth(this.barWidth);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setAntiAlias(true);
    }

    private void setup() {
        this.barWidth = getResources().getDimension(R.dimen.histogram_bar_width);
        initPaints();
        clearBinCounts();
    }

    /**
     * Linear scan for the largest bar; an all-zero frame is raised to 1 so the scaling in onDraw
     * divides by 1 and every bar draws as a dot.
     */
    private void findMaxBarHeight(int[] heights) {
        this.maxBarHeight = 0;
        for (int height : heights) {
            if (height > this.maxBarHeight) {
                this.maxBarHeight = height;
            }
        }
        if (this.maxBarHeight == 0) {
            this.maxBarHeight = 1;
        }
    }

    public void setPreviewData(byte[] data, int width, int height) {
        try {
            this.mLock.lock();
            // The buffer is reallocated when the size changes or after it was cleared. Only the
            // first width*height bytes of data are copied, so it must hold at least that many.
            if (this.pixelData == null || !(this.previewWidth == width && this.previewHeight == height)) {
                this.previewWidth = width;
                this.previewHeight = height;
                this.pixelCount = this.previewWidth * this.previewHeight;
                this.pixelData = new byte[this.pixelCount];
            }
            // Always true at this point, since the buffer was allocated just above if it was
            // missing.
            if (this.pixelData != null) {
                System.arraycopy(data, 0, this.pixelData, 0, this.pixelCount);
                updateFromPixels(this.pixelData);
            }
        } finally {
            this.mLock.unlock();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // The dimension named as a ratio is used as the horizontal step between bar positions.
        float barSpacing = getResources().getDimension(R.dimen.histogram_ratio);
        float cornerSize = getResources().getDimension(R.dimen.histogram_corner_size);
        canvas.drawRoundRect(0.0f, 0.0f, width, height, cornerSize, cornerSize, this.backgroundPaint);
        float padding = getResources().getDimension(R.dimen.histogram_padding);
        float baseline = height - padding;
        try {
            float halfBarWidth = this.barWidth / 2.0f;
            this.mLock.lock();
            for (int i = 0; i < this.barHeights.length; i++) {
                // Bars are scaled so the tallest fills the space between the top padding and the
                // baseline; e.g. view height 100 and padding 10 give baseline 90 and span 80, so
                // with max 40 a bar of 20 is drawn 40 px tall.
                float barHeight = ((float) this.barHeights[i]) * ((baseline - padding) / ((float) this.maxBarHeight));
                float x;
                // Bars no taller than half the stroke width would barely show as lines, so they
                // are drawn as a dot of that radius on the baseline instead.
                if (barHeight > halfBarWidth) {
                    x = padding + ((float) i) * barSpacing;
                    canvas.drawLine(x, baseline, x, baseline - barHeight, this.mPaint);
                } else {
                    canvas.drawCircle(((float) i) * barSpacing + padding + halfBarWidth, baseline, halfBarWidth, this.mPaint);
                }
            }
        } finally {
            this.mLock.unlock();
        }
    }

    /**
     * Dropping the buffer forces the next setPreviewData to allocate a fresh one even if the size
     * is unchanged; the bars already computed stay on screen.
     */
    public void clearPixelData() {
        try {
            this.mLock.lock();
            this.pixelData = null;
        } finally {
            this.mLock.unlock();
        }
    }
}
