/*
 * Beauty yellow option: automatic or on.
 */
package com.teltario.camera.config;

public enum BeautyYellow {
    BEAUTY_YELLOW_AUTO,
    BEAUTY_YELLOW_ON
}
