/*
 * Draws an animated indeterminate progress strip of barHeight-tall segments over a translucent
 * gradient in the bar's color. A ValueAnimator repeating forever from 1 to 2 drives the segment
 * positions, and this view is given to its ProgressBarRedrawListener. onLayout derives the
 * animation duration and the segment count from the width, onVisibilityChanged starts or stops the
 * animator, and onDraw paints only while the animator is started. When a SyncProgressWindow helper
 * is set, it is updated on configuration changes and dismissed on detach.
 */
package com.teltario.commonui.syncprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.ResourceStyleable;

public class ButteryProgressBar extends View
{
  private final Paint mPaint = new Paint();

  private final ValueAnimator progressAnimator;
  private GradientDrawable backgroundDrawable;

  private final float mDensity;
  private int barColor;
  private final int barHeight;
  private final int detentWidth;

  private int segmentCount;
  private SyncProgressWindow progressAnimatorHelper;

  public ButteryProgressBar(Context context)
  {
    this(context, null);
  }

  public ButteryProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mDensity = context.getResources().getDisplayMetrics().density;
    TypedArray ta = context.obtainStyledAttributes(attrs, ResourceStyleable.ButteryProgressBar);
    try
    {
      this.barColor = ta.getColor(ResourceStyleable.ButteryProgressBar_barColor, 
              context.getResources().getColor(android.R.color.holo_blue_light));
      // Default sizes are 4 dp and 3 dp in pixels; at density 2 these are 8 and 6.
      this.barHeight = ta.getDimensionPixelSize(ResourceStyleable.ButteryProgressBar_barHeight, Math.round(this.mDensity * 4.0F));
      this.detentWidth = ta.getDimensionPixelSize(ResourceStyleable.ButteryProgressBar_detentWidth, Math.round(this.mDensity * 3.0F));
    }
    finally
    {
      ta.recycle();
    }
    this.progressAnimator = new ValueAnimator();
    this.progressAnimator.setFloatValues(new float[] {1.0F, 2.0F });
    // -1 is ValueAnimator.INFINITE, so the animator runs until it is cancelled.
    this.progressAnimator.setRepeatCount(-1);
    this.progressAnimator.setInterpolator(new ProgressInterpolator());
    this.progressAnimator.addUpdateListener(new ProgressBarRedrawListener(this));

    this.mPaint.setColor(this.barColor);

    // Keeps the bar color's RGB with alpha 0x22 and fades to fully transparent, so 0xFF33B5E5
    // becomes 0x2233B5E5.
    int startColor = 0x22000000 | this.barColor & 0xFFFFFF;
    int endColor = 0;
    this.backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
  }

  protected void onConfigurationChanged(Configuration newConfig)
  {
    if (this.progressAnimatorHelper != null)
    {
      this.progressAnimatorHelper.updateLayoutPosition();
      this.progressAnimatorHelper.updateDensityAndHeight();
    }
    super.onConfigurationChanged(newConfig);
  }

  protected void onDetachedFromWindow()
  {
    stop();
    if (this.progressAnimatorHelper != null)
      this.progressAnimatorHelper.dismiss();
    super.onDetachedFromWindow();
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    if (changed)
    {
      int width = getWidth();
      this.backgroundDrawable.setBounds(0, this.barHeight, width, getHeight() - this.barHeight);

      // f is the width in dp divided by 300; a width of 1200 px at density 2 gives f = 2, a
      // duration of 650 ms and (int) 5.5 = 5 segments.
      float f = width / this.mDensity / 300.0F;
      this.progressAnimator.setDuration((int)(500.0F * (1.0F + 0.3F * (f - 1.0F))));
      this.segmentCount = ((int)(5.0F * (1.0F + 0.1F * (f - 1.0F))));
    }
  }

  protected void onDraw(Canvas canvas)
  {
    if (this.progressAnimator.isStarted())
    {
      this.backgroundDrawable.draw(canvas);
      
      float progress = ((Float)this.progressAnimator.getAnimatedValue()).floatValue();
      int width = getWidth();
      // Shift count is segmentCount - 1, so with 5 segments a width of 1080 gives an xOffset of
      // 1080 >> 4 = 67.
      int xOffset = width >> this.segmentCount - 1;
      for (int i = 0; i < this.segmentCount; i++)
      {
        // Segment i spans progress × width / 2^(i+1) to twice that, and segment 0 runs to the
        // right edge plus xOffset. Each segment is shifted left by xOffset and leaves a
        // detentWidth gap at its left end.
        float startX = progress * (width >> i + 1);
        float stopX = i == 0 ? width + xOffset : 2.0F * startX;
        canvas.drawRect(startX + this.detentWidth - xOffset, 0.0F, stopX - xOffset, this.barHeight, this.mPaint);
      }
    }
  }

  protected void onVisibilityChanged(View changedView, int visibility)
  {
    super.onVisibilityChanged(changedView, visibility);
    // 0 is View.VISIBLE; any other visibility cancels the animation.
    if (visibility == 0)
    {
      if (this.progressAnimator != null)
        this.progressAnimator.start();
    }
    else
      stop();
  }

  private void stop()
  {
    if (this.progressAnimator != null)
      this.progressAnimator.cancel();
  }
}
