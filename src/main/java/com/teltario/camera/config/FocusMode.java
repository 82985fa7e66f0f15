/*
 * Focus modes: smart AF, CAF, or infinity.
 */
package com.teltario.camera.config;

public enum FocusMode {
    FOCUS_SMART_AF,
    FOCUS_CAF,
    FOCUS_INFINITY
}
