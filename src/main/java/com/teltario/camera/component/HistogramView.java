/*
 * Shows a histogram of the first width*height bytes of each frame, with each byte read as an
 * unsigned value from 0 to 255. It is drawn as 64 vertical lines over a translucent box with three
 * grid lines and a black-to-white strip beneath. updateData counts the bytes into 256 bins,
 * averages each run of 4 bins and records the largest average; onDraw scales each line against
 * that maximum. Both methods return at once while paused, which starts true, so resume must be
 * called before anything is counted or drawn. mLock guards the grouped bins and the maximum
 * between the updating thread and drawing, and rotation and layout are passed on to a
 * MenuRotateHelper.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** A histogram view component. */
public final class HistogramView extends OptionButton implements Resizable
{
	private static int lineWidth = 1;
	private static int strokeDp = 1;
	private static int binCount = 256;
	private static int binGroup = 4;
	/**
	 * Raw counts for one frame; onDispatch drops this array and clearHistogram recreates it.
	 */
	private int[] histogram = new int[binCount];
	/**
	 * The 64 averaged bins that onDraw reads under mLock.
	 */
	private int[] groupedHistogram = new int[binCount/binGroup];
	private byte[] pixelData = null;
	private int maxCount = 0;
	private int dataWidth = 0;
	private int dataHeight = 0;
	private int dataSize = 0;
	private int fillColor = 0xFF000000;
	private float strokeWidth = 0f;
	private float density = 0f;
	Paint mPaint = new Paint();
	Paint gradientPaint = new Paint();
	Paint borderPaint = new Paint();
	Paint fillPaint = new Paint();
	Paint gridPaint = new Paint();
	Lock mLock = new ReentrantLock();
	private MenuRotateHelper layout = null;
	private boolean paused = true;
	
	public HistogramView(Context context, AttributeSet attrs)
	{
		super(context, null);
		layout = new MenuRotateHelper(this, context, null);
		layout.rotationEnabled = true;
		density = getContext().getResources().getDisplayMetrics().density;
		// Converts strokeDp density-independent pixels into pixels; the border is drawn at twice
		// this width.
		strokeWidth = strokeDp * density;
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setAlpha(52);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f*strokeWidth);
		fillPaint.setColor(fillColor);
		fillPaint.setAlpha(115);
		fillPaint.setStyle(Paint.Style.FILL);
		gridPaint.setColor(0xFFFFFFFF);
		gridPaint.setAlpha(52);
		gridPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStrokeWidth(lineWidth);
		mPaint.setShadowLayer(1, 0, 0, Color.BLACK);
		clearHistogram();
	}
	
	private void clearHistogram()
	{
		// Recreates the bins after onDispatch has set them to null.
		if (histogram == null) histogram = new int[binCount];
		Arrays.fill(histogram, 0);
	}
	
	public final void resume()
	{
		this.paused = false;
	}

	public final void pause()
	{
		this.paused = true;
	}
	
	@Override
	protected final void onFinishInflate()
	{
		super.onFinishInflate();
		layout.onFinishInflate();
	}

	@Override
	protected final void onLayout(boolean onLayout, int l, int t, int r, int b)
	{
		super.onLayout(onLayout, l, t, r, b);
		layout.onLayout(onLayout, l, t, r, b);
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);
		layout.measureRotated(widthSpec, heightSpec);
	}
	
	public final void updateData(byte[] data, int width, int height) {
		if (this.paused) return;
		// The copy buffer is reallocated only when the frame size changes; onDispatch also zeroes
		// the dimensions, so the frame after it always reallocates.
		if (this.dataWidth != width || this.dataHeight != height) {
			this.dataWidth = width;
			this.dataHeight = height;
			this.dataSize = this.dataWidth * this.dataHeight;
			this.pixelData = new byte[this.dataSize];
		}
        try {
        mLock.lock();
		// data must hold at least width*height bytes; any bytes after that are ignored.
		System.arraycopy(data, 0, this.pixelData, 0, this.dataSize);
		try {
            // ReentrantLock lets the same thread take mLock twice, and each lock is released in
            // its own finally block.
            mLock.lock();
			clearHistogram();
			final int[] results = histogram;
			byte[] pixels = this.pixelData;
			for (int i=0; i<pixels.length; i++)
			{
				int pixel = pixels[i] & 0xFF;
				results[pixel]++;
			}
			// Each output bin is the integer mean of 4 inputs: counts 10, 11, 12 and 13 give 46/4
			// = 11.
			for (int i=0; i<binCount/binGroup; i++) {
			    groupedHistogram[i] = 0;
			    for (int j=0; j<binGroup; j++) {
			        groupedHistogram[i] += results[j + i*binGroup];
			    }
			    groupedHistogram[i] /= binGroup;
			}
			int[] groupedResults = groupedHistogram;
            maxCount = 0;
            for (int i=0; i<groupedResults.length; i++)
            {   
                if (groupedResults[i] > maxCount)
                    maxCount = groupedResults[i];
            }
			if (maxCount == 0) maxCount = 1; // to avoid infinity.
		} finally {
			mLock.unlock();
		}
		postInvalidate();
        } finally {
            mLock.unlock();
        }
	}
	
	@SuppressLint("DrawAllocation") 
	@Override
	protected final void onDraw(Canvas canvas)
	{
		if (this.paused) return;
		int width = getWidth();
		int height = getHeight();
		// The 64 line slots share the width inside the border strokes.
		float binWidth = (width - 2f * strokeWidth) / ((float)binCount/(float)binGroup);
		// The gradient strip takes 1/18 of the height, e.g. 10 px of 180, and the box ends above
		// it.
		int gradientHeight = height/18;
		int stroke = (int)strokeWidth;
		float x1 = stroke;
		float y1 = stroke;
		float x2 = width - stroke;
		float y2 = height - stroke - gradientHeight;
		canvas.drawRect(new RectF(0f, 0f, width, height - gradientHeight), borderPaint);
		canvas.drawRect(new RectF(x1, y1, x2, y2), fillPaint);
		
		for (int i=0; i<3; i++) {
		    // Lines at 1/4, 2/4 and 3/4 of the box's bottom y.
		    canvas.drawLine(x1, y2/4f*(i+1), x2, y2/4f*(i+1), gridPaint);
		}
        gradientPaint.setStrokeWidth(gradientHeight);
        gradientPaint.setShader(new LinearGradient(0, height, width, height,
                Color.BLACK,
                Color.WHITE,
                Shader.TileMode.MIRROR));
		canvas.drawLine(0, height - gradientHeight/2, width, height - gradientHeight/2, gradientPaint);
		try {
		mLock.lock();
		for (int i=0; i<groupedHistogram.length; i++)
		{
			// A bar's height is count*(y2 - stroke)/maxCount, so the largest bin reaches from y2
			// up to the top stroke; with y2 100, stroke 2 and maxCount 49, a count of 49 rises 98
			// px.
			canvas.drawLine(1 + ((float)i * binWidth + stroke), 
							y2, 
							(float)i * binWidth + stroke + 1, 
							y2 - (float)groupedHistogram[i] * ((y2 - (float)stroke) / (float)maxCount), 
							mPaint);
		}
		} finally {
		    mLock.unlock();
		}
	}

	@Override
	public final void onOrientationChange(int degree) {
		layout.onOrientationChange(degree);
	}
	
	/**
	 * Releases the per-frame arrays; clearHistogram and updateData recreate them.
	 */
	@Override
	public final void onDispatch() {
		histogram = null;
		pixelData = null;
		maxCount = 0;
		dataWidth = 0;
		dataHeight = 0;
		dataSize = 0;
	}

	@Override
	public final void onScreenSizeChange(int width, int height) {
	}

	@Override
	public final void setSize(int width, int height) {
		// Sets the measured size directly instead of going through the measure specs.
		setMeasuredDimension(width, height);
	}
}
