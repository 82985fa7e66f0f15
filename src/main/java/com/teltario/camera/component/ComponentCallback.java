/*
 * Callbacks a component receives on orientation change, release, and screen-size change.
 */
package com.teltario.camera.component;

public interface ComponentCallback {
    public void onOrientationChange(int orientation);

    public void onDispatch();

    public void onScreenSizeChange(int w, int h);
}
