package com.teltario.camera.control;

import android.hardware.SensorEvent;

public interface SensorObserver {
    /**
     * Called when the status of a sensor changes.
     *
     * @param sensor the sensor type
     * @param status the status of the sensor specified by sensor
     */
    void onStateChanged(int sensor, boolean status);

    /**
     * Receives raw SensorEvent values; the other overload reports only on/off status.
     */
    void onSensorChanged(SensorEvent sensorEvent);
}
