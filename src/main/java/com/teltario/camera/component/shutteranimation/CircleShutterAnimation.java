/*
 * Draws a circular shutter: the view is filled black and a circle at its centre is cleared, with a
 * radius driven by a progress value from 0 to 1. playClose runs the shrink animator from 1 to 0
 * and playOpen runs the grow animator from 0 to 1, while their listeners feed each frame to
 * setProgress and move the closing, opening and openPending flags. initAnimation must run first,
 * because it records the view size and builds both animators.
 */
package com.teltario.camera.component.shutteranimation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.teltario.camera.component.EaseInInterpolator;
import com.teltario.camera.component.EaseOutInterpolator;
import com.teltario.camera.feature.CameraCustomizeFeature;

public final class CircleShutterAnimation extends ShutterAnimation {
    /**
     * Milliseconds for each animator; initAnimation lowers it to 100 when the ZSL capture check
     * passes, and nothing sets it back to 200.
     */
    private int duration = 200;

    private int mWidth;
    private int mHeight;

    private ValueAnimator growAnimator;
    private ValueAnimator shrinkAnimator;
    private float progress;

    private float radius = 0;

    boolean opening = false;
    boolean closing = false;
    boolean openPending = false;

    protected Rect drawBounds = null;
    private Paint mPaint = new Paint();

    public CircleShutterAnimation(final ShutterAnimationView view) {
        super(view);

        mPaint.setAntiAlias(true);
        // CLEAR mode makes drawCircle erase the pixels inside the circle instead of painting them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public final void initAnimation() {
        // The size is captured only here, so the view must be laid out before this call, and a
        // later resize is not seen by draw.
        this.mWidth = view.getWidth();
        this.mHeight = view.getHeight();

        if (CameraCustomizeFeature.isSupportZSLCapture()) {
            duration = 100;
        }

        final ValueAnimator shrink = ValueAnimator.ofFloat(1f, 0f);
        shrink.setInterpolator(new EaseInInterpolator());
        shrink.setDuration(duration);
        shrink.addListener(new CircleOpenStartListener(this));
        shrink.addUpdateListener(new CircleOpenUpdateListener(this));

        this.shrinkAnimator = shrink;

        final ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f);
        grow.setInterpolator(new EaseOutInterpolator());
        grow.setDuration(duration);
        grow.addListener(new CircleCloseEndListener(this));
        grow.addUpdateListener(new CircleCloseUpdateListener(this));

        this.growAnimator = grow;

        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public final void setProgress(final float progress) {
        this.progress = progress;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public final void draw(final Canvas canvas) {
        int baseR = mWidth / 2;
        float validR =
                (100f - (99f * progress));
        // The radius is half the view's diagonal divided by 100 - 99 * progress: for a 1080 by
        // 1920 view the half-diagonal is about 1101, giving about 11 just above progress 0, about
        // 21.8 at 0.5 and the full 1101 at 1, where the cleared circle reaches the corners.
        this.radius = (float) Math.pow(Math.pow(baseR, 2) + Math.pow(mHeight / 2, 2), .5f)
                / validR;
        // Exactly 0 forces an empty circle, so the closed shutter is fully black instead of
        // showing a small hole.
        if (this.progress == 0) {
            this.radius = 0;
        }

        float r = this.radius;
        canvas.drawColor(Color.BLACK);
        canvas.drawCircle(mWidth/2, mHeight/2, r, mPaint);
    }

    @Override
    public final void playClose() {
        if (!this.closing) {
            this.closing = true;
            if (this.growAnimator != null) {
                // A running grow is cancelled, which also fires its end listener, before the
                // shrink starts.
                this.growAnimator.cancel();
            }
            if (this.shrinkAnimator != null) {
                this.shrinkAnimator.start();
            }
        }
    }

    @Override
    public final void playOpen() {
        if (this.shrinkAnimator != null && this.growAnimator != null) {
            if (this.closing) {
                // The open is deferred instead of interrupting the close, and the shrink
                // animator's end listener starts it later.
                this.openPending = true;
            } else if (!this.opening) {
                this.opening = true;
                if (this.shrinkAnimator != null && this.shrinkAnimator.isStarted()) {
                    this.shrinkAnimator.end();
                }
                if (this.growAnimator != null) {
                    this.growAnimator.start();
                }
            }
        }
    }

    @Override
    public final void onDispatch() {
        // Cancelling comes first because cancel fires the end listeners, which use view, and
        // super.onDispatch clears view.
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
        }
        if (growAnimator != null) {
            growAnimator.cancel();
        }
        super.onDispatch();

        mPaint = null;
        shrinkAnimator = null;
        growAnimator = null;
    }
}
