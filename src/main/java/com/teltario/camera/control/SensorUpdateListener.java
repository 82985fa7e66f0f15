/*
 * Callback that receives a SensorData value for each sensor update.
 */
package com.teltario.camera.control;

import com.teltario.camera.component.sensor.SensorData;

public interface SensorUpdateListener {
    void onSensorUpdate(SensorData data);
}
