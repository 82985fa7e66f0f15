/*
 * Power saving timeouts of 1, 3 or 5 minutes, or off.
 */
package com.teltario.camera.config;

public enum PowerSaving {
    POWERSAVING_1MIN,
    POWERSAVING_3MIN,
    POWERSAVING_5MIN,
    POWERSAVING_OFF
}
