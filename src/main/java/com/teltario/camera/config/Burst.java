/*
 * Burst capture options: off, fast, slow or turbo.
 */
package com.teltario.camera.config;

public enum Burst {
    BURST_OFF,
    BURST_FAST,
    BURST_SLOW,
    BURST_TURBO
}
