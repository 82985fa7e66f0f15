/*
 * Physical button behavior: launch only, or launch and capture.
 */
package com.teltario.camera.config;

public enum PhysicalButtons {
    LAUNCH_ONLY,
    LAUNCH_AND_CAPTURE
}
