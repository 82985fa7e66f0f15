/*
 * Plays a three-phase bounce-in animation on a bitmap shown in an image view, then hides the view.
 * setAnimatedBitmap rounds and rotates the bitmap, shows it and sets startPending. The next onDraw
 * starts enterAnimation, whose ChainAnimationListener starts midAnimation and then
 * settleAnimation. The VisibilityAnimationListener on that last phase hides the view and tells the
 * listener given to setAnimationCallback. The animation sets are built only in onLayout, so a
 * bitmap set before the first layout waits for one. stopAnimation and onDispatch set
 * animationStopped, which blanks drawing and makes the chain hand off to the hide step instead of
 * the next phase.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public final class BounceImageView extends ImageView implements ComponentCallback {
    /**
     * Outside listener given by setAnimationCallback; only VisibilityAnimationListener calls it,
     * for start, repeat and the final end.
     */
    Animation.AnimationListener mListener;
    /**
     * Set by setAnimatedBitmap and cleared by the onDraw that starts enterAnimation.
     */
    private boolean startPending;
    AnimationSet enterAnimation;
    AnimationSet midAnimation;
    AnimationSet settleAnimation;
    /**
     * Phase lengths in milliseconds: 60 + 70 + 200 gives a bounce of 330 ms.
     */
    private int firstDuration;
    private int secondDuration;
    private int thirdDuration;
    /**
     * Read by ChainAnimationListener; while true, onDraw draws nothing.
     */
    boolean animationStopped;
    private Rect backgroundPadding;
    /**
     * Degrees added to the rotation passed to setAnimatedBitmap: 0 or 180 on a tablet layout and
     * 90 or 270 otherwise, the larger value in reversed portrait.
     */
    private int rotationOffset;
    private int targetWidth;
    private int targetHeight;
    protected Animation.AnimationListener visibilityListener;
    protected Animation.AnimationListener chainListener;

    public BounceImageView(Context context, AttributeSet attrs) {
        super(context, null);
        this.mListener = null;
        this.startPending = false;
        this.enterAnimation = null;
        this.midAnimation = null;
        this.settleAnimation = null;
        this.firstDuration = 60;
        this.secondDuration = 70;
        this.thirdDuration = 200;
        this.animationStopped = false;
        this.backgroundPadding = null;
        this.rotationOffset = 0;
        this.targetWidth = 0;
        this.targetHeight = 0;
        this.visibilityListener = new VisibilityAnimationListener(this);
        this.chainListener = new ChainAnimationListener(this);
        if (Utility.isTabletLayout((Activity) context)) {
            this.rotationOffset = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            this.rotationOffset = CameraAppController.isReversedPortrait() ? 270 : 90;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A pending start runs from the draw pass, and that frame skips super.onDraw. If no layout
        // has built enterAnimation yet, the start stays pending and the image draws normally.
        if (this.startPending && this.enterAnimation != null) {
            startAnimation(this.enterAnimation);
            this.startPending = false;
        } else if (!this.animationStopped) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int bl, int bt, int br, int bb) {
        super.onLayout(changed, bl, bt, br, bb);
        // The sets are built once and reused by later layouts. Pivots are the view's centre (type
        // 1 with 0.5). Scale goes 1.8 to 1.3 to 0.8 to 1.0 while rotation goes 15 to 0 to -20 to 0
        // degrees, so each phase starts where the previous one ended.
        if (this.enterAnimation == null) {
            ScaleAnimation bounceAnimIn1 = new ScaleAnimation(1.8f, 1.3f, 1.8f, 1.3f, 1, 0.5f, 1, 0.5f);
            bounceAnimIn1.setDuration(this.firstDuration);
            ScaleAnimation bounceAnimIn2 = new ScaleAnimation(1.3f, 0.8f, 1.3f, 0.8f, 1, 0.5f, 1, 0.5f);
            bounceAnimIn2.setDuration(this.secondDuration);
            ScaleAnimation bounceAnimIn3 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1, 0.5f, 1, 0.5f);
            bounceAnimIn3.setDuration(this.thirdDuration);
            RotateAnimation rotateAnimIn1 = new RotateAnimation(15.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimIn1.setDuration(this.firstDuration);
            RotateAnimation rotateAnimIn2 = new RotateAnimation(0.0f, -20.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimIn2.setDuration(this.secondDuration);
            RotateAnimation rotateAnimIn3 = new RotateAnimation(-20.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimIn3.setDuration(this.thirdDuration);
            this.enterAnimation = new AnimationSet(true);
            this.enterAnimation.setInterpolator(new LinearInterpolator());
            this.enterAnimation.addAnimation(bounceAnimIn1);
            this.enterAnimation.addAnimation(rotateAnimIn1);
            // The first two sets go through the chain listener to start the next phase; only the
            // last set hands off to the visibility listener.
            this.enterAnimation.setAnimationListener(this.chainListener);
            this.midAnimation = new AnimationSet(true);
            this.midAnimation.setInterpolator(new DecelerateInterpolator());
            this.midAnimation.addAnimation(bounceAnimIn2);
            this.midAnimation.addAnimation(rotateAnimIn2);
            this.midAnimation.setAnimationListener(this.chainListener);
            this.settleAnimation = new AnimationSet(true);
            this.settleAnimation.setInterpolator(new DecelerateInterpolator());
            this.settleAnimation.addAnimation(bounceAnimIn3);
            this.settleAnimation.addAnimation(rotateAnimIn3);
            this.settleAnimation.setAnimationListener(this.visibilityListener);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setBackgroundPadding(Rect padding) {
        this.backgroundPadding = padding;
    }

    public final void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    @Override
    public final void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Stored padding overrides whatever padding the new background applies; with no stored
        // padding the background's own padding stays.
        if (this.backgroundPadding != null) {
            setPadding(this.backgroundPadding.left, this.backgroundPadding.top, this.backgroundPadding.right, this.backgroundPadding.bottom);
        }
    }

    /**
     * Nothing happens when ob is null. The rounded bitmap is sized from setTargetSize, so that
     * should be called first.
     */
    public final void setAnimatedBitmap(OptionButton ob, Bitmap bm, int rotation) {
        if (ob != null) {
            Bitmap roundedBm = ob.createRoundedBitmap(getContext(), bm, this.targetWidth, this.targetHeight);
            // The source bitmap is recycled only when a rounded copy was made and the source is
            // still live and immutable.
            if (!(roundedBm == null || bm == null || bm.isRecycled() || bm.isMutable())) {
                Log.v("CameraApp", "animButton, setImageBitmap recycle mutable=" + bm.isMutable());
                bm.recycle();
            }
            // A negative rotation skips turning. Example on a phone in normal portrait: offset 90
            // with rotation 0 gives degree 90, so the bitmap is turned by -90; rotation 270 gives
            // (90 + 270 + 360) % 360 = 0.
            if (rotation >= 0 && roundedBm != null) {
                int degree = ((this.rotationOffset + rotation) + 360) % 360;
                Matrix matrix = new Matrix();
                matrix.postRotate((float) (-degree));
                Bitmap rotatedBm = BitmapUtil.createBitmap(roundedBm, 0, 0, roundedBm.getWidth(), roundedBm.getHeight(), matrix, false);
                // When createBitmap returns a new bitmap, the unrotated one is no longer needed
                // and is recycled.
                if (roundedBm != rotatedBm) {
                    roundedBm.recycle();
                    roundedBm = rotatedBm;
                }
            }
            super.setImageBitmap(roundedBm);
            // Clears any earlier stop so that the next draw starts the bounce again.
            this.startPending = true;
            this.animationStopped = false;
            setVisibility(View.VISIBLE);
        }
    }

    public final void stopAnimation() {
        this.animationStopped = true;
        clearAnimation();
    }

    public final void setAnimationCallback(Animation.AnimationListener listener) {
        this.mListener = listener;
    }

    public final void onDispatch() {
        // The listener is dropped before stopping, so the hide step has no outside listener to
        // notify from here on.
        this.mListener = null;
        stopAnimation();
        clearAnimation();
    }

    public final void onOrientationChange(int degree) {
    }

    public final void onScreenSizeChange(int w, int h) {
    }
}
