/*
 * Animates one overscroll glow as two textures, a back band and a front band, whose alpha and
 * height follow a small state machine driven by animation time. onPull, onAbsorb and onRelease set
 * start values, end values and a duration. Each draw eases between those values with a
 * decelerating curve and moves to the next state when the segment ends. It then sizes both
 * textures to the edge width and draws them, returning true until the state is idle so the caller
 * keeps redrawing.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.AnimationTime;

public final class OverscrollEffect {
    private final int baseSize = 300;
    private EdgeTexture backEdge;
    /**
     * Length of the current segment in milliseconds, compared against differences of AnimationTime
     * values.
     */
    private float duration;
    private float endAlphaBack;
    private float endAlphaFront;
    private float endScaleBack;
    private float endScaleFront;
    private EdgeTexture frontEdge;
    private final Interpolator mInterpolator;
    private final int mMinWidth;
    private long mStartTime;
    // 0 idle, 1 pulling, 2 absorbing, 3 receding, 4 decaying after a pull
    private int mState = 0;
    private int mWidth;
    private int mHeight;
    /**
     * Accumulated pull as a fraction of the edge size; onRelease resets it to 0.
     */
    private float pullDistance;
    /**
     * The start and end values bound the current segment, and draw interpolates between them.
     */
    private float startAlphaBack;
    private float startScaleBack;
    private float startAlphaFront;
    private float startScaleFront;
    /**
     * Current values, written by draw and read back by the next onPull or state change.
     */
    private float alphaBack;
    private float scaleBack;
    private float alphaFront;
    private float scaleFront;

    public OverscrollEffect(Context context) {
        this.backEdge = new EdgeTexture(context, 2130838076);
        this.frontEdge = new EdgeTexture(context, 2130838077);
        // Converts 300 dp to pixels with rounding; density 2.0 gives 600.
        this.mMinWidth = (int) ((context.getResources().getDisplayMetrics().density * 300.0f) + 0.5f);
        this.mInterpolator = new DecelerateInterpolator();
    }

    public final void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public final boolean isFinished() {
        return this.mState == 0;
    }

    public final void onPull(float deltaDistance) {
        long now = AnimationTime.get();
        // While decaying after a pull, new pulls are dropped until the decay time has passed.
        if (this.mState != 4 || now - this.mStartTime >= this.duration) {
            // Entering the pull state restarts the front scale at 1.
            if (this.mState != 1) {
                this.scaleFront = 1.0f;
            }
            this.mState = 1;
            this.mStartTime = now;
            // Each pull holds its values for 167 ms. Start and end are equal, so draw keeps them
            // steady until the segment ends and state 1 turns into the decay state 4.
            this.duration = 167.0f;
            this.pullDistance += deltaDistance;
            float absDistance = Math.abs(this.pullDistance);
            // Trace from idle with deltaDistance 0.1: pullDistance is 0.1, alphaBack is max(0.6,
            // 0.1) = 0.6, and scaleBack is min(0.7, 1) = 0.7. alphaFront grows by 0.11 up to a cap
            // of 0.8, and scaleFront becomes 1 + 0.7 = 1.7, kept within 0 to 4.
            this.alphaBack = Math.max(0.6f, Math.min(absDistance, 0.8f));
            this.scaleBack = Math.max(0.5f, Math.min(7.0f * absDistance, 1.0f));
            this.alphaFront = Math.min(0.8f, this.alphaFront + (Math.abs(deltaDistance) * 1.1f));
            float signed_delta = Math.abs(deltaDistance);
            // A positive delta while the total pull is negative shrinks the front band instead of
            // growing it.
            if (deltaDistance > 0.0f && this.pullDistance < 0.0f) {
                signed_delta = -signed_delta;
            }
            // A pull that brings the total back to exactly 0 restarts the front scale from 0.
            if (this.pullDistance == 0.0f) {
                this.scaleFront = 0.0f;
            }
            this.scaleFront = Math.min(4.0f, Math.max(0.0f, this.scaleFront + (7.0f * signed_delta)));
            this.startAlphaBack = this.alphaBack;
            this.startScaleBack = this.scaleBack;
            this.startAlphaFront = this.alphaFront;
            this.startScaleFront = this.scaleFront;
            this.endAlphaBack = this.alphaBack;
            this.endScaleBack = this.scaleBack;
            this.endAlphaFront = this.alphaFront;
            this.endScaleFront = this.scaleFront;
        }
    }

    public final void onRelease() {
        // The pull is reset in every state. Only a pull or its decay turns into a one-second
        // recede to zero; an absorb keeps running.
        this.pullDistance = 0.0f;
        if (this.mState == 1 || this.mState == 4) {
            this.mState = 3;
            this.startAlphaBack = this.alphaBack;
            this.startScaleBack = this.scaleBack;
            this.startAlphaFront = this.alphaFront;
            this.startScaleFront = this.scaleFront;
            this.endAlphaBack = 0.0f;
            this.endScaleBack = 0.0f;
            this.endAlphaFront = 0.0f;
            this.endScaleFront = 0.0f;
            this.mStartTime = AnimationTime.get();
            this.duration = 1000.0f;
        }
    }

    public final void onAbsorb(int velocity) {
        this.mState = 2;
        // Velocities below 100 count as 100, and the duration is 0.03 ms per unit plus 0.1, so 500
        // gives 15.1 ms.
        int velo = Math.max(100, Math.abs(velocity));
        this.mStartTime = AnimationTime.get();
        this.duration = (((float) velo) * 0.03f) + 0.1f;
        this.startAlphaBack = 0.0f;
        this.startScaleBack = 0.0f;
        this.scaleBack = 0.0f;
        this.startAlphaFront = 0.5f;
        this.startScaleFront = 0.0f;
        // Because velo is at least 100, endAlphaBack and endScaleBack both come out as 1.
        this.endAlphaBack = (float) Math.max(0, Math.min(velo * 8, 1));
        this.endScaleBack = Math.max(0.5f, Math.min((float) (velo * 8), 1.0f));
        // velo / 100 is integer division. For 500, the front scale ends at 0.025 + 5 * 500 *
        // 0.00015 = 0.4 (capped at 1.75), and the front alpha ends at max(0.5, 0.08) = 0.5.
        this.endScaleFront = Math.min(0.025f + velo / 100 * velo * 1.5E-4f, 1.75f);
        this.endAlphaFront = Math.max(this.startAlphaFront, Math.min(((float) (velo * 16)) * 1.0E-5f, 0.8f));
    }

    public final boolean draw(GLCanvas canvas) {
        // progress is elapsed time over duration, capped at 1, and the interpolator eases it so
        // changes slow toward the end.
        float progress = Math.min((float) ((AnimationTime.get() - this.mStartTime) / this.duration), 1.0f);
        float interp = this.mInterpolator.getInterpolation(progress);
        this.alphaBack = this.startAlphaBack + ((this.endAlphaBack - this.startAlphaBack) * interp);
        this.scaleBack = this.startScaleBack + ((this.endScaleBack - this.startScaleBack) * interp);
        this.alphaFront = this.startAlphaFront + ((this.endAlphaFront - this.startAlphaFront) * interp);
        this.scaleFront = this.startScaleFront + ((this.endScaleFront - this.startScaleFront) * interp);
        // Pull-to-decay and absorb-to-recede each restart the clock with a one-second fade to
        // zero; recede ends in idle.
        if (progress >= 0.999f) {
            switch (this.mState) {
                case 1:
                    this.mState = 4;
                    this.mStartTime = AnimationTime.get();
                    this.duration = 1000.0f;
                    this.startAlphaBack = this.alphaBack;
                    this.startScaleBack = this.scaleBack;
                    this.startAlphaFront = this.alphaFront;
                    this.startScaleFront = this.scaleFront;
                    this.endAlphaBack = 0.0f;
                    this.endScaleBack = 0.0f;
                    this.endAlphaFront = 0.0f;
                    this.endScaleFront = 0.0f;
                    break;
                case 2:
                    this.mState = 3;
                    this.mStartTime = AnimationTime.get();
                    this.duration = 1000.0f;
                    this.startAlphaBack = this.alphaBack;
                    this.startScaleBack = this.scaleBack;
                    this.startAlphaFront = this.alphaFront;
                    this.startScaleFront = this.scaleFront;
                    this.endAlphaBack = 0.0f;
                    this.endScaleBack = 0.0f;
                    this.endAlphaFront = 0.0f;
                    this.endScaleFront = 0.0f;
                    break;
                case 3:
                    this.mState = 0;
                    break;
                // Moves to recede without restarting the clock, so the next frame already finishes
                // that segment and goes idle.
                case 4:
                    float invertedScale;
                    if (this.endScaleFront != 0.0f) {
                        invertedScale = 1.0f / (this.endScaleFront * this.endScaleFront);
                    } else {
                        invertedScale = Float.MAX_VALUE;
                    }
                    this.scaleBack = this.startScaleBack + (invertedScale * (interp * (this.endScaleBack - this.startScaleBack)));
                    this.mState = 3;
                    break;
            }
        }
        int edgeHeight = this.backEdge.getHeight();
        this.backEdge.getWidth();
        int edgeHeightfront = this.frontEdge.getHeight();
        int edgeWidthfront = this.frontEdge.getWidth();
        // Alpha is clamped to 0..1 before it is scaled to 0..255.
        this.frontEdge.setAlpha((int) (Math.max(0.0f, Math.min(this.alphaFront, 1.0f)) * 255.0f));
        // Front height follows the texture's height-to-width ratio. A 400-wide, 100-high texture
        // at scaleFront 1.7 gives 100 * 1.7 * 100 / 400 * 0.6 = 25 pixels, and the height never
        // exceeds four texture heights.
        int frontGlowHeight = (int) Math.min(edgeHeightfront * this.scaleFront * edgeHeightfront / edgeWidthfront * 0.6f, ((float) edgeHeightfront) * 4.0f);
        // A width of 400 with mMinWidth 600 gives an inset of -100, so the texture spans -100 to
        // 500: 600 wide and centred on the edge.
        if (this.mWidth < this.mMinWidth) {
            int inset = (this.mWidth - this.mMinWidth) / 2;
            this.frontEdge.setBounds(inset, 0, this.mWidth - inset, frontGlowHeight);
        } else {
            this.frontEdge.setBounds(0, 0, this.mWidth, frontGlowHeight);
        }
        this.frontEdge.draw(canvas);
        this.backEdge.setAlpha((int) (Math.max(0.0f, Math.min(this.alphaBack, 1.0f)) * 255.0f));
        // Back height is the texture height times scaleBack, with no cap.
        int backGlowHeihgt = (int) (((float) edgeHeight) * this.scaleBack);
        if (this.mWidth < this.mMinWidth) {
            int dx = (this.mWidth - this.mMinWidth) / 2;
            this.backEdge.setBounds(dx, 0, this.mWidth - dx, backGlowHeihgt);
        } else {
            this.backEdge.setBounds(0, 0, this.mWidth, backGlowHeihgt);
        }
        this.backEdge.draw(canvas);
        return this.mState != 0;
    }
}
