/*
 * Callbacks for views reacting to orientation changes, screen size changes and dispatch.
 */
package com.teltario.camera.component;

public interface RotationView {
    public void onOrientationChange(int orientation);

    public void onScreenSizeChange(int width, int height);

    public void onDispatch();
}
