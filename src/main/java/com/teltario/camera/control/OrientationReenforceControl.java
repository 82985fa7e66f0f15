/*
 * Watches sensor data while the device lies nearly flat, and suggests a 90-degree turn of the app
 * orientation when the azimuth has swung by between 70 and 100 degrees. start registers the helper
 * listener under -65531. onStateChanged then registers the magnetic field (accelerometer path) or
 * the rotation vector (gyroscope path) and picks how computeOrientation builds its rotation
 * matrix. onSensorChanged stores the latest values and calls computeOrientation, which compares
 * every thirtieth flat reading and reports through the OrientationCallback. onDispatch unregisters
 * all three listeners and drops the helper.
 */
package com.teltario.camera.control;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;

import com.teltario.camera.CameraAppController;

//
// OrientationReenforceControl
//
// reenforce current shooting orientation
//
public final class OrientationReenforceControl implements SensorObserver {

    // rotation matrices and orientation angles
    float[] mRotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];
    float[] orientationAngles = new float[3];
    /**
     * Latest accelerometer and magnetic copies; each stays null until a reading of that type
     * arrives.
     */
    private float[] accelValues;
    private float[] magValues;

    private double azimuth;
    private double pitch;
    private double roll;
    /**
     * Azimuth of the reference sample. 0 means no reference is held yet, and it is reset to 0
     * whenever a reading is not flat.
     */
    private double lastAzimuth;

    /**
     * The accepted azimuth swing lies strictly between these two bounds, in degrees. The tilt
     * limits count as flat anything within 15 degrees of 0 on the 0 to 360 scale.
     */
    private final int lowerBoundDelta = 70;
    private final int upperBoundDelta = 100;
    private final int lowTilt = 15;
    private final int highTilt = 345;

    /**
     * Set after a suggestion, so the same swing is not reported twice. It is cleared when a
     * compared sample falls outside the bounds or the device is no longer flat.
     */
    private boolean rotationPending = false;

    /**
     * Counts flat samples only; each thirtieth one is compared.
     */
    private int mCount = 0;

    final boolean DEBUG = false;

    private SensorControl sensorHelper = null;
    /**
     * Stays 0 until onStateChanged picks the gyroscope or accelerometer path; computeOrientation
     * returns at once while it is 0.
     */
    private int sensorMode = 0;

    OrientationCallback callback = null;

    public OrientationReenforceControl(SensorControl helper,
            OrientationCallback cb) {

        // set orientation callback
        sensorHelper = helper;
        callback = cb;
    }

    public final void onDispatch() {
        if (sensorHelper != null) {
            // Unregisters every type this class may have registered, including the one
            // onStateChanged added.
            sensorHelper.unregisterListener(-65531, this);
            sensorHelper.unregisterListener(Sensor.TYPE_ROTATION_VECTOR, this);
            sensorHelper.unregisterListener(Sensor.TYPE_MAGNETIC_FIELD, this);
            Log.v("CameraApp",
                    "OrientationReenforceControl, unregister OrientationReenforceControl listener");
        }

        // With the helper null, onStateChanged ignores later calls.
        sensorHelper = null;
    }

    public final void start() {
        // Without a callback no suggestion could be delivered, so nothing is registered.
        if (callback == null) {
            Log.v("CameraApp",
                    "OrientationReenforceControl cb not exist, don't start");
            return;
        }

        if (sensorHelper != null)
            sensorHelper.registerListener(-65531, this);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Get accelerometer data
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values are cloned because the framework may reuse the event's array for later
            // events.
            accelValues = event.values.clone();
        }

        // Get geomagnetic field sensor data
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magValues = event.values.clone();
        }

        // Once both accelerometer and magnetic data are held, every event recomputes. Otherwise
        // only a rotation vector event does, and its values are kept in magValues, which the
        // gyroscope path reads.
        if (accelValues != null && magValues != null) {
            computeOrientation();
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            magValues = event.values.clone();
            computeOrientation();
        }
    }

    @Override
    public final void onStateChanged(int sensorType, boolean enabled) {
        if (sensorHelper == null)
            return;

        // The enabled flag is not checked; the sensor type alone picks the second listener and the
        // computation path.
        if (sensorType == Sensor.TYPE_GYROSCOPE) {
            Log.v("CameraApp",
                    "OrientationReenforceControl register TYPE_GYROSCOPE");

            sensorHelper.registerListener(Sensor.TYPE_ROTATION_VECTOR, this);
            Log.v("CameraApp",
                    "OrientationReenforceControl, register TYPE_ROTATION_VECTOR sensor");

            sensorMode = Sensor.TYPE_GYROSCOPE;
        } else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            Log.v("CameraApp",
                    "OrientationReenforceControl register TYPE_ACCELEROMETER");

            sensorHelper.registerListener(Sensor.TYPE_MAGNETIC_FIELD, this);
            Log.v("CameraApp",
                    "OrientationReenforceControl, register TYPE_MAGNETIC_FIELD sensor");

            sensorMode = Sensor.TYPE_ACCELEROMETER;
        }
    }

    private void computeOrientation() {
        // one of the corrdinate is 0 or 90, start processing and record the
        // azimuth
        if (sensorMode == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer path: a rotation matrix from gravity and magnetic values, then the
            // angles in radians into orientationAngles.
            SensorControl.getRotationMatrix(mRotationMatrix,
                    inclinationMatrix, accelValues, magValues);
            SensorControl.getOrientation(mRotationMatrix,
                    orientationAngles);
        } else if (sensorMode == Sensor.TYPE_GYROSCOPE) {
            // Gyroscope path: a rotation matrix from the rotation vector stored in magValues.
            SensorControl.getRotationMatrixFromVector(mRotationMatrix,
                    magValues);
            SensorControl.getOrientation(mRotationMatrix,
                    orientationAngles);
        } else {
            return;
        }

        // mapping orientation angles from radian to degree
        azimuth = Math.toDegrees(orientationAngles[0]);
        pitch = Math.toDegrees(orientationAngles[1]);
        roll = Math.toDegrees(orientationAngles[2]);

        // mapping angles from [-180 to 180] to [0 to 360]
        azimuth = 0 > azimuth ? 360 - -azimuth : azimuth;
        pitch = 0 > pitch ? 360 - -pitch : pitch;
        roll = 0 > roll ? 360 - -roll : roll;

        boolean hasTilt = false;
        boolean hasRoll = false;

        // Flat test: a pitch of -10 maps to 350, which is above 345, so it counts as level.
        if (pitch < lowTilt || pitch > highTilt) {
            hasTilt = true;
        }

        if (roll < lowTilt || roll > highTilt) {
            hasRoll = true;
        }

        boolean isZeroOrPi = false;

        // A sample is counted only when both pitch and roll are level; any other reading drops the
        // reference and the pending flag.
        if (hasTilt && hasRoll) {
            // when one axes is zero, the other two has the same degree
            // of azimuth
            isZeroOrPi = true;
            mCount++;
        } else {
            lastAzimuth = 0;
            rotationPending = false;
        }

        // mCount grows only on flat samples, so with steady flat events the comparison runs on the
        // 30th, the 60th and so on.
        if (isZeroOrPi && (mCount % 30) == 0) {
            // first sample, so start record the data
            if (lastAzimuth == 0) {
                lastAzimuth = azimuth;
            } else {
                boolean isClockwise = false;
                // Wrap handling: last 350 and now 80 gives 270, which is above 200, so it is
                // clockwise and 270 - 360 = -90, magnitude 90, inside the bounds. Last 10 and now
                // 95 gives -85, which is clockwise without wrapping.
                double deltaAzimuth = lastAzimuth - azimuth;

                if (deltaAzimuth < 0) {
                    if (deltaAzimuth < -200) {
                        isClockwise = false;
                        deltaAzimuth += 360;
                    } else {
                        isClockwise = true;
                    }
                } else if (deltaAzimuth > 200) {
                    isClockwise = true;
                    deltaAzimuth -= 360;
                } else {
                    isClockwise = false;
                }
                if (deltaAzimuth < 0) {
                    deltaAzimuth = -deltaAzimuth;
                }

                // check if the amplitude between first data samples exceed the
                // bound
                if (deltaAzimuth > lowerBoundDelta
                        && deltaAzimuth < upperBoundDelta) {
                    // Suggests the app orientation plus 90 for clockwise, or plus 270 otherwise,
                    // mod 360. With orientation 270 and clockwise, 360 % 360 = 0. The new azimuth
                    // becomes the reference.
                    if (!rotationPending) {
                        int suggestedDegrees = 0;

                        if (isClockwise) {
                            suggestedDegrees = (CameraAppController
                                    .getAppOrientation() + 90) % 360;
                            lastAzimuth = azimuth;
                        } else {
                            suggestedDegrees = (CameraAppController
                                    .getAppOrientation() + 270) % 360;
                            lastAzimuth = azimuth;
                        }

                        // rotate angle 90
                        if (this.callback != null) {
                            this.callback
                                    .onRotationAngleSuggested(suggestedDegrees);
                        }

                        // Stays set until a sample outside the bounds or a non-flat reading clears
                        // it.
                        rotationPending = true;
                    }
                } else {
                    rotationPending = false;
                }
            }
        }
    }
}
