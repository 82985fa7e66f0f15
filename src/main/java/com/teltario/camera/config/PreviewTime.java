/*
 * Preview time after capture: off, 1, 3 or 5 seconds, or unlimited.
 */
package com.teltario.camera.config;

public enum PreviewTime {
    PREVIEW_OFF,
    PREVIEW_1SECONDS,
    PREVIEW_3SECONDS,
    PREVIEW_5SECONDS,
    PREVIEW_UNLIMITED
}
