/*
 * Self-timer options: off, preset seconds, or custom.
 */
package com.teltario.camera.config;

public enum DelayTime {
    SELFTIMER_OFF,
    SELFTIMER_2SECONDS,
    SELFTIMER_5SECONDS,
    SELFTIMER_10SECONDS,
    SELFTIMER_CUSTOM
}
