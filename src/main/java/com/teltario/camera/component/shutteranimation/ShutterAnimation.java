/*
 * Base class for shutter animations, holding the owning view and an end listener; the view calls
 * initAnimation after creating one, and it calls draw, playClose and playOpen.
 */
package com.teltario.camera.component.shutteranimation;

import android.graphics.Canvas;

public abstract class ShutterAnimation {
    protected ShutterAnimationView view = null;
    protected ShutterAnimationEndListener listener = null;

    public ShutterAnimation(final ShutterAnimationView view) {
        this.view = view;
    }

    public final void setAnimationListener(final ShutterAnimationEndListener listener) {
        this.listener = listener;
    }

    public abstract void initAnimation();
    public abstract void draw(final Canvas canvas);
    public abstract void playClose();
    public abstract void playOpen();

    /**
     * Subclasses stop their own work before calling this, because their callbacks use the view
     * reference it drops.
     */
    public void onDispatch() {
        this.view = null;
        this.listener = null;
    }
}
