package com.teltario.camera.start;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's sensors (the start's phone): accelerometer, magnetic field, gyroscope, gravity, rotation vector and
 * light (Robolectric's sensor service, which has none by default). Fifty times a second (real time) each sensor
 * reports to its registered listeners on the main looper: the phone held upright (portrait, unless a test turns it,
 * {@link #hold}) and still, its camera
 * facing north, in a room's light (300 lux unless a test sets another, {@link #setLux}).
 */
public final class PhoneSensors {
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
        Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_LIGHT};
    static final float[][] READINGS = {{0f, 9.81f, 0f}, {0f, 20f, -40f}, {0f, 0f, 0f}, {0f, 9.81f, 0f},
        {(float) Math.sqrt(0.5), 0f, 0f}, {300f}};
    private static Thread readings;

    private PhoneSensors() {
    }

    /** The light around the phone from now on: the light sensor's next readings tell this many lux. */
    public static void setLux(float lux) {
        READINGS[5][0] = lux;
    }

    /**
     * The phone turned in its upright plane to the orientation given (as OrientationEventListener tells it: 0 upright,
     * 90 its left side up, 270 its right side up): accelerometer and gravity read the earth's pull along its turned axes.
     */
    public static void hold(int degrees) {
        double turn = Math.toRadians(degrees);
        READINGS[0] = new float[] {(float) (-9.81 * Math.sin(turn)), (float) (9.81 * Math.cos(turn)), 0f};
        READINGS[3] = READINGS[0].clone();
    }

    /** Adds the sensors to the phone and starts their readings (those of an earlier phone stop). */
    static void prepare(Context app) {
        setLux(300f);
        hold(0);
        ShadowSensorManager manager = shadowOf(app.getSystemService(SensorManager.class));
        Sensor[] sensors = new Sensor[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            sensors[i] = ShadowSensor.newInstance(TYPES[i]);
            manager.addSensor(sensors[i]);
        }
        if (readings != null) {
            readings.interrupt();
        }
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean pending = new AtomicBoolean();
        readings = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(20);
                    // one round at a time: while the main looper stands still, no more rounds queue up
                    if (pending.compareAndSet(false, true)) {
                        main.post(() -> {
                            pending.set(false);
                            for (int i = 0; i < TYPES.length; i++) {
                                // as a device does, a listener may unregister while it is told
                                for (SensorEventListener listener : new ArrayList<>(manager.getListeners())) {
                                    if (manager.hasListener(listener, sensors[i])) {
                                        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensors[i])
                                                .setValues(READINGS[i].clone()).setTimestamp(System.nanoTime()).build());
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                // the phone is put away
            }
        }, "phone-sensors");
        readings.setDaemon(true);
        readings.start();
    }
}
