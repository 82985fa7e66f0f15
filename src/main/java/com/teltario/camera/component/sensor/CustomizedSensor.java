/*
 * Custom sensor kinds; the id argument is not stored.
 */
package com.teltario.camera.component.sensor;

public enum CustomizedSensor {
    LASER_SENSOR(0);

    private CustomizedSensor(int id) {
    }
}
