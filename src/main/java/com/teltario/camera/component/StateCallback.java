/*
 * Callback with a single no-argument method, invoked to signal that a state has changed.
 */
package com.teltario.camera.component;

public interface StateCallback {
    void onStateChanged();
}
