package com.teltario.camera.view;

/**
 * Window lifecycle states of a camera view, declared in lifecycle order.
 */
public enum CameraBaseView$WindowState {
        W_CREATE,
        W_START,
        W_RESTART,
        W_RESUME,
        W_PAUSE,
        W_STOP,
        W_DESTROY;
}
