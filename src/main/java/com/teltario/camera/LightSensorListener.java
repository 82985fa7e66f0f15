/*
 * Forwards each light reading, in lux from values[0], to the LightSensorHandler as message 1 with
 * the value boxed in obj; accuracy changes are ignored.
 */
package com.teltario.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Message;

public final class LightSensorListener implements SensorEventListener {

    public LightSensorListener(LightSensorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only TYPE_LIGHT events carry a lux value in values[0].
        if (event.sensor.getType() != Sensor.TYPE_LIGHT) return;

        float lux = event.values[0];
        Message message = Message.obtain();
        message.arg1 = 0;
        message.arg2 = 0;
        message.obj = (Float) lux;
        message.what = 1;

        // The handler is read once into a local; after onDispatch it is null and readings are
        // dropped.
        LightSensorHandler handler = this.manager.handler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    final LightSensorManager manager;
}
