/*
 * Callback run when the circle shutter's grow animator ends, after the view is hidden.
 */
package com.teltario.camera.component.shutteranimation;

public interface ShutterAnimationEndListener {
    public void onShutterAnimationEnd();
}
