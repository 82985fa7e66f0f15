/*
 * Draws a circular progress ring whose arc grows with progress from 0 to 1, driven by a
 * ValueAnimator. Size, stroke width and the two colours come from styled attributes in the
 * constructor, and setup must run before the first draw because onDraw uses the paints it builds.
 * Visibility belongs to the ring: outside setVisibility calls are ignored, and only startAnimation
 * and hide change it. finish shortens a running animation and marks it forced; reset hides the
 * ring and reports that flag to the listener before clearing it.
 */
package com.teltario.camera2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.camera.core.util.DebugLog;
import app.camera.res.OptionButtonStyleable;

public class CaptureProgressRing extends View {
    private Paint backgroundPaint;
    private int backgroundColor;
    private Paint progressPaint;
    private int progressColor;
    private int ringSize;
    private int strokeWidth;
    private CaptureProgressRingListener listener;
    private ValueAnimator animator;
    /**
     * Fraction of the ring filled, from 0 to 1; onDraw turns it into the sweep angle.
     */
    float progress = 0.0F;
    private RectF ringBounds = new RectF();
    /**
     * Set by finish and reported through onFinished; startAnimation and reset clear it.
     */
    private boolean forceFinished = false;

    public CaptureProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, OptionButtonStyleable.CaptureProgressRing);
        this.ringSize = array.getDimensionPixelSize(2, 10);
        this.strokeWidth = array.getDimensionPixelSize(3, 3);
        this.backgroundColor = array.getColor(0, -7829368);
        this.progressColor = array.getColor(1, -1);
        array.recycle();
    }

    private void notifyListener() {
        if(this.listener != null) {
            this.listener.onFinished(this.forceFinished);
        }

    }

    final void reset() {
        this.hide();
        // The listener is told before the flag is cleared; clearing it first would report a forced
        // finish as a normal one.
        this.notifyListener();
        this.forceFinished = false;
    }

    public boolean isAnimating() {
        return this.animator != null && this.animator.isRunning();
    }

    // Shortens the running animation so that it completes quickly
    public void finish() {
        if(this.isAnimating()) {
            this.forceFinished = true;
            this.animator.pause();
            long playedTime = this.animator.getCurrentPlayTime();
            // Example: a 3000 ms duration after 1000 ms played leaves 2000; the new duration is
            // 1000 + 400 = 1400, so a fifth of the rest, 400 ms, remains.
            long remainingTime = this.animator.getDuration() - playedTime;
            if(remainingTime > 0L) {
                long finishDuration = (long)(playedTime + remainingTime * 0.2F);
                this.animator.setDuration(finishDuration);
                this.animator.resume();
                DebugLog.d("CaptureProgressRing", "already played " + playedTime + " ms, remaining " + remainingTime + " ms, force to finish duration: " + finishDuration + " ms");
            } else {
                DebugLog.d("CaptureProgressRing", "Force to finish but animation remaining time < 0!!!");
                this.animator.cancel();
            }
        }

    }

    public void hide() {
        DebugLog.d("CaptureProgressRing", "hide capture progress ring, is forced to finish: " + this.forceFinished);
        super.setVisibility(GONE);
    }

    public void startAnimation(long duration) {
        this.forceFinished = false;
        // Any running animation is cancelled before a new animator replaces it, so only one drives
        // the progress.
        if(this.isAnimating()) {
            this.animator.cancel();
        }

        this.animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.animator.setDuration(duration);
        this.animator.addUpdateListener(new RingUpdateListener(this));
        this.animator.addListener(new RingAnimatorListener(this));
        this.animator.start();
        super.setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the bounds, so insetting by half its width keeps it inside
        // ringSize; e.g. a 200-wide canvas, ringSize 100 and stroke 10 give left 55 and right 145,
        // an outer edge from 50 to 150.
        int halfStroke = this.strokeWidth / 2;
        this.ringBounds.left = (float)((canvas.getWidth() - this.ringSize) / 2 + halfStroke);
        this.ringBounds.top = (float)((canvas.getHeight() - this.ringSize) / 2 + halfStroke);
        this.ringBounds.right = (float)((canvas.getWidth() + this.ringSize) / 2 - halfStroke);
        this.ringBounds.bottom = (float)((canvas.getHeight() + this.ringSize) / 2 - halfStroke);
        canvas.drawOval(this.ringBounds, this.backgroundPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: progress 0.25 draws a
        // quarter ring.
        float sweepAngle = this.progress * 360.0F;
        canvas.drawArc(this.ringBounds, -90.0F, sweepAngle, false, this.progressPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        DebugLog.w("CaptureProgressRing", "Should not call setVisibility! The visibility should be controlled by CaptureProgressRing itself (calling super.setVisibility).");
    }

    public void setup(CaptureProgressRingListener listener) {
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.listener = listener;
    }

    public interface CaptureProgressRingListener {
        void onFinished(boolean forceFinished);
    }
}
