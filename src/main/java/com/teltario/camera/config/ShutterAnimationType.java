/*
 * Names the two shutter animation styles available.
 */
package com.teltario.camera.config;

public enum ShutterAnimationType {
    SHUTTER_ANIM_FLASH,
    SHUTTER_ANIM_CIRCLR;
}
