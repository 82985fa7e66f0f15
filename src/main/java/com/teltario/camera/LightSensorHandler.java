/*
 * Drives a sampling cycle on the light sensor thread. Message 0 registers the listener, schedules
 * the next cycle in 10 s and schedules an unregistration in 1 s. Message 1 maps a lux reading to a
 * 0 to 255 brightness and stores it through the accessor. Message 2 unregisters the sensor and
 * applies the latest level on the UI thread. All state lives in the owning LightSensorManager, and
 * the handler is checked for null because onDispatch clears it.
 */
package com.teltario.camera;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class LightSensorHandler
        extends Handler {

    LightSensorHandler(LightSensorManager manager, Looper looper) {
        super(looper);
        this.manager = manager;

    }

    @Override
    public final void handleMessage(Message message) {
        LightSensorManager owner = this.manager;
        switch (message.what) {
            case 0: {
                // register the sensor, schedule the next registration and the unregistration
                SensorManager sensorManager = owner.sensorManager;
                SensorEventListener listener = owner.lightListener;
                if (sensorManager != null && listener != null) {
                    // Passing the handler makes sensor events arrive on the light sensor thread,
                    // where LightSensorListener turns them into message 1.
                    boolean registered = sensorManager.registerListener(listener,
                            owner.lightSensor, SensorManager.SENSOR_DELAY_UI, owner.handler);
                    if (owner.handler == null) {
                        // Torn down while registering; do not leave the listener registered.
                        sensorManager.unregisterListener(listener);
                    }

                    Log.v("CameraApp", "brightness controll, is registerLightSensor successed: " +
                            registered);
                }
                Handler handler = owner.handler;
                if (handler != null) {
                    // Rescheduling itself keeps the cycle running every 10 s until onDispatch
                    // removes the messages and clears the handler.
                    handler.sendEmptyMessageDelayed(0, 10000L);
                }

                if (handler != null) {
                    // The 1 s window limits how long the sensor stays registered in each cycle;
                    // each reading in it overwrites the stored level, so the last one wins.
                    handler.sendEmptyMessageDelayed(2, 1000L);
                }
                break;
            }
            case 1: {
                // map the lux value to a brightness level
                Float lux;
                int index;
                if ((message.obj != null) && (message.obj instanceof Float)) {
                    lux = (Float) message.obj;

                    // Finds the first threshold the reading does not exceed; if it exceeds all
                    // seven, index ends at 7, the extra last entry of brightnessLevels. Example:
                    // 250 lux passes 0 and 200, stops at 300 (index 2) and maps to 210, while 5000
                    // lux maps to 255.
                    for (index = 0; index < owner.luxLevels.length; ++index) {
                        if (lux <= owner.luxLevels[index]) {
                            break;
                        }
                    }

                    float level = (float) owner.brightnessLevels[index];
                    // Raises the level to the static threshold, so with a threshold of 30 a dark
                    // reading mapped to 20 becomes 30.
                    level = Math.max(level, LightSensorManager.brightnessThreshold);
                    BrightnessAccessor brightness = owner.brightness;
                    if (brightness != null) {
                        brightness.setBrightness(level);
                    }
                    Log.v("CameraApp", "brightness controll, mappingToBrightness =" + level);
                }
                break;
            }
            case 2: {
                this.manager.unregisterLightSensor();
                Activity activity = this.manager.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new BrightnessApplyRunnable(this));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    final LightSensorManager manager;
}
