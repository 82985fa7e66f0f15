package com.teltario.camera.util;

/**
 * Listener type held by AnimationUtil.
 */
public interface AnimationCallback {
}
