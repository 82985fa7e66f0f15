/*
 * Sensitivity levels; SensorThreshold raises its minimum threshold for LOW.
 */
package com.teltario.camera.component.sensor;

public enum SensorSensitive {
    HIGH_SENSITIVE, LOW_SENSITIVE;
}
