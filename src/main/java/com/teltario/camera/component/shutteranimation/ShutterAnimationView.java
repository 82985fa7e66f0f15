/*
 * Shutter button that paints a shutter animation beneath the button drawing it inherits from
 * OptionButton. setAnimationType creates and initialises a flash or circle animation, draw lets
 * that animation paint first, and the play and waiting methods post runnables so their work runs
 * on the UI thread. While waiting, a shutter drawable is drawn over the progress drawable's bounds
 * and takes the place of the inherited waiting drawable in rotation.
 */
package com.teltario.camera.component.shutteranimation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.component.OptionButton;
import com.teltario.camera.config.ShutterAnimationType;

public class ShutterAnimationView extends OptionButton {

    private ShutterAnimationEndListener endListener = null;

    //set shutter icon when starting Zenny icon animation.
    protected Drawable shutterDrawable = null;
    protected Rect drawBounds = null;

    ShutterAnimation animation = null;
    private ShutterAnimationType animationType = ShutterAnimationType.SHUTTER_ANIM_FLASH;

    public ShutterAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterAnimationView(Context context) {
        this(context, null);
    }

    public final void setAnimationType(final ShutterAnimationType type) {
        // A type change disposes of the old animation, while the same type keeps it; either way
        // initAnimation below rebuilds the animators.
        if (animationType != type) {
            if (animation != null) {
                animation.onDispatch();
            }
            animation = null;
        }

        this.animationType = type;

        Log.v("CameraApp", "shutter initShutterAnimation() mShutterAnimationType = "
                    + animationType);
        if (this.animation == null) {
            switch (animationType) {
            case SHUTTER_ANIM_FLASH:
                this.animation = new FlashShutterAnimation(this);
                break;
            case SHUTTER_ANIM_CIRCLR:
                this.animation = new CircleShutterAnimation(this);
                break;
            default:
                break;
            }
        }
        // A new animation starts with no end listener, so setAnimationListener must be called
        // after this for the end callback to reach it.
        this.animation.initAnimation();
    }

    public final void setAnimationListener(final ShutterAnimationEndListener listener) {
        endListener = listener;
        if (this.animation != null) {
            this.animation.setAnimationListener(endListener);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (animation != null) {
            animation.draw(canvas);
        }

        // Computed once, from the progress drawable's intrinsic size times the display density, so
        // 48 by 48 at density 3 gives 144 by 144; drawProgress passes it to the superclass.
        if (drawBounds == null && progressDrawable != null) {
            final Resources resources = this.getContext().getResources();
            final DisplayMetrics metrics = resources.getDisplayMetrics();
            final float density = metrics.density;

            final int width = (int)(progressDrawable.getIntrinsicWidth() * density);
            final int height = (int)(progressDrawable.getIntrinsicHeight() * density);

            drawBounds = new Rect(0, 0, width, height);
        }

        // The animation was drawn first, so the button content from super.draw appears on top of
        // it.
        super.draw(canvas);
    }

    /**
     * post queues the runnable on the UI thread, so these four methods can be called from any
     * thread and take effect later.
     */
    public final void playCloseShutterAnimation() {
        post(new CloseShutterRunnable(this));
    }

    public final void playOpenShutterAnimation() {
        post(new OpenShutterRunnable(this));
    }

    public final void playWaitingAnimation() {
        post(new WaitingAnimationRunnable(this));
    }

    public final void stopWaitingAnimation() {
        post(new StopWaitingAnimationRunnable(this));
    }

    @Override
    public final void startAnimating() {
        if (innerPadding == null) {
            innerPadding = new Rect(0, 0, 0, 0);
        }

        // Loaded only once, with this view as its callback, so invalidations from the drawable
        // redraw this view.
        if (shutterDrawable == null) {
            shutterDrawable = this.getContext().getResources()
                    .getDrawable(2130837759);
            shutterDrawable.setCallback(this);
        }

        super.startAnimating();
    }

    @Override
    public final void stopAnimating() {
        super.stopAnimating();
    }

    @Override
    protected final boolean drawInnerIcon(final Canvas canvas,
        final Rect drawableBounds) {
        //NOP: Zenny button won't show inner icon
        boolean drawText = true;
        return drawText;
    }

    @Override
    protected final boolean drawProgress(final Canvas canvas,
        final Rect drawableBounds) {

        // Passes the drawBounds computed in draw instead of the bounds the caller gave.
        boolean drawText = super.drawProgress(canvas, drawBounds);

        if (drawText) {
            if (shutterDrawable != null
                    && progressDrawable != null) {

                //setBounds
                Rect realDrawBounds = this.progressDrawable.getBounds();

                if (realDrawBounds.isEmpty()) {
                    //skip drawing until the progress drawable has bounds
                    return drawText;
                }

                // Sizes the shutter drawable to exactly cover the progress drawable before drawing
                // it on top.
                shutterDrawable.setBounds(realDrawBounds);
                shutterDrawable.draw(canvas);
            }
        }

        return drawText;
    }

    @Override
    protected final void applyRotation(final Canvas canvas, final Drawable mWaitingDrawable) {
        // The waiting drawable passed in is ignored, and the superclass rotates the shutter
        // drawable instead.
        super.applyRotation(canvas, shutterDrawable);
    }

    @Override
    public void onDispatch() {
        super.onDispatch();

        // After this, startAnimating reloads the shutter drawable, and draw recomputes drawBounds
        // only if progressDrawable is set again.
        endListener = null;

        blinkAnimation = null;
        mTransformation = null;
        progressDrawable = null;
        shutterDrawable = null;
        drawBounds = null;
    }
}
