/*
 * Draws a four-sided outline for the latest document detection result and animates the move from
 * the previous outline to the new one. setDetection shifts the current result into the previous
 * slot, stores a copy of the new one and, when both have corners, posts a series of delayed
 * redraws. Each onDraw then asks the stepper for the next frame and linearly blends the eight
 * corner coordinates. reset clears all three state fields so nothing is drawn. Corner arrays are
 * read as four x,y pairs, joined in order and closed back to the first point.
 */
package com.teltario.camera2.widget.document;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lib.camera.core.analysis.document.DocumentDetector;

import com.teltario.camera.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The detection frame in document detection feature.
 */
public class DocumentDetectFrame extends View {

    private DocumentDetector.Result previousDetection = null;
    private DocumentDetector.Result currentDetection = null;

    private final Paint mPaint;
    private AnimationStepper animation;

    public DocumentDetectFrame(Context context) {
        super(context);
        mPaint = new Paint();
        initPaint();
    }

    public DocumentDetectFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        initPaint();
    }

    public DocumentDetectFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(getContext().getColor(R.color.document_detected_border_line_color));
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.document_border_width));
        mPaint.setAntiAlias(true);
    }

    /**
     * Blends each coordinate by frame/totalFrame and expects eight-element arrays; for example,
     * previous x 100, current x 130 and frame 1 of 4 give 100 + 30 * 1 / 4 = 107.5, since the
     * float difference keeps the division fractional.
     */
    private float[] interpolateCorners(float[] previous, float[] current, int frame, int totalFrame) {
        float[] interpolated = new float[8];
        for (int i = 0; i < 4; i++) {
            int x =  2 * i;
            int y = x + 1;

            interpolated[x] = previous[x] + (current[x] - previous[x]) * frame / totalFrame;
            interpolated[y] = previous[y] + (current[y] - previous[y]) * frame / totalFrame;
        }
        return interpolated;
    }

    public void reset() {
        previousDetection = null;
        currentDetection = null;
        animation = null;
        invalidate();
    }

    /**
     * An animation starts only when both the new and the previous result have corners; otherwise
     * the new outline is drawn at once without blending.
     */
    public void setDetection(DocumentDetector.Result detection) {
        previousDetection = currentDetection;
        currentDetection = detection.copy();
        if (currentDetection.getCorners() != null && previousDetection != null && previousDetection.getCorners() != null) {
            // start an animation
            animation = new AnimationStepper(/*animationDuration=*/100);
            // A 100 ms duration with a 33 ms delay gives four frames, so redraws are posted at 0,
            // 33, 66 and 99 ms.
            for (int i = 0; i < animation.frameCount(); i++) {
                postInvalidateDelayed(i * animation.frameDelay());
            }
        } else {
            animation = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reads each field once so a single draw uses one consistent set of values even if the
        // fields change during it.
        DocumentDetector.Result currentDetection = this.currentDetection;
        DocumentDetector.Result previousDetection = this.previousDetection;
        AnimationStepper animation = this.animation;

        if (currentDetection == null || currentDetection.getCorners() == null) {
            return;
        }

        float[] coordinates;
        // With no animation or no previous corners, the current corners are drawn unchanged.
        if (animation == null || previousDetection == null || previousDetection.getCorners() == null) {
            coordinates = currentDetection.getCorners();
        } else {
            float[] current = currentDetection.getCorners();
            float[] previous = previousDetection.getCorners();

            // Each draw advances the stepper, including draws from other causes, and the cap at
            // frameCount keeps later draws on the final outline.
            coordinates = interpolateCorners(previous, current, animation.nextFrame(), animation.frameCount());
        }

        // Joins point 0 to 1, 1 to 2, 2 to 3, then 3 back to 0.
        canvas.drawLine(coordinates[0], coordinates[1], coordinates[2], coordinates[3], mPaint);
        canvas.drawLine(coordinates[2], coordinates[3], coordinates[4], coordinates[5], mPaint);
        canvas.drawLine(coordinates[4], coordinates[5], coordinates[6], coordinates[7], mPaint);
        canvas.drawLine(coordinates[6], coordinates[7], coordinates[0], coordinates[1], mPaint);
    }

    /**
     * Frames are counted by draws, not by elapsed time. Each nextFrame call returns the next
     * index, starting at 1 and staying at frameCount once reached.
     */
    private static class AnimationStepper {
        private final float animationDuration;
        /**
         * Counts the draws made so far for this stepper; a new stepper is created for each
         * animation, so the count restarts at zero.
         */
        private final AtomicInteger frameCounter = new AtomicInteger(0);

        public AnimationStepper(int durationInMs) {
            this.animationDuration = durationInMs;
        }

        public int nextFrame() {
            return Math.min(frameCounter.incrementAndGet(), frameCount());
        }

        public int frameCount() {
            // ceil(100 / 33) = ceil(3.03) = 4 frames for the duration used by setDetection.
            return (int) Math.ceil(animationDuration / frameDelay());
        }

        public int frameDelay() {
            return 33;
        }
    }
}
