/*
 * Mains-frequency anti-banding choices, 50 or 60.
 */
package com.teltario.camera.config;

public enum AntiBanding {
    ANTI_50,
    ANTI_60
}
