/*
 * Produces a flash: the view gets a black background, and each playClose restarts a 100 ms alpha
 * fade of the whole view from opaque to transparent. playOpen and draw do nothing, and this class
 * never calls the end listener.
 */
package com.teltario.camera.component.shutteranimation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;

public final class FlashShutterAnimation extends ShutterAnimation {
    private AlphaAnimation fadeAnimation;

    public FlashShutterAnimation(final ShutterAnimationView view) {
        super(view);
    }

    @Override
    public final void initAnimation() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(100);
        this.fadeAnimation = fadeOut;

        if (view != null) {
            view.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public final void playClose() {
        // Cancelling before startAnimation restarts the fade from full opacity when captures come
        // in quick succession.
        this.fadeAnimation.cancel();
        this.view.startAnimation(this.fadeAnimation);
    }

    @Override
    public final void playOpen() {
        //NOP: the flash plays as a single fade-out on close
    }

    @Override
    public final void onDispatch() {
        super.onDispatch();

        this.fadeAnimation = null;
    }

    @Override
    public final void draw(final Canvas canvas) {
    }
}
