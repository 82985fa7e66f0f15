/*
 * Decides when the camera should refocus from device motion and laser readings. onSensorChanged
 * turns accelerometer or gyroscope samples into a movement score, updateMovement counts moving and
 * still samples, and once the device is still long enough the FocusTriggerCallback is asked to
 * focus. setBusy opens a timed window in which triggers wait, and a timeout of 0xffff stops all
 * handling. An accepted motion trigger raises sensitivity to HIGH, which lets onSensorUpdate pass
 * laser data to ExposureStabilizer. canTriggerFocus and recordTrigger share the last trigger's
 * sensor and time under a lock to hold laser triggers off for 1000 ms after a motion trigger.
 */
package com.teltario.camera.control;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.util.Log;

import com.teltario.camera.component.sensor.CustomizedSensor;
import com.teltario.camera.component.sensor.SensorData;
import com.teltario.camera.component.sensor.SensorSensitive;
import com.teltario.camera.component.sensor.SensorStatus;
import com.teltario.camera.component.sensor.SensorThreshold;
import com.teltario.camera.control.exposure.ExposureStabilizer;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.PerfTimer;

public final class SmartAFSensorController implements SensorUpdateListener, SensorObserver {
    public enum FocusTriggerHandleStatus {
        ACCEPT_TRIGGER, REJECT_TRIGGER, REJECT_TRIGGER_SENSOR_INFO_NULL,
        REJECT_TRIGGER_SSENSOR_NOT_CHANGED_AND_NOT_STILL_MODE;
    }

    public static int previousSensorMode = 0;
    /**
     * Static, so every instance shares it; set from the sensor type of the last successful
     * registration and used to pick accelerometer or gyroscope thresholds.
     */
    public static int sensorMode = 0;
    protected boolean sensorManagerRegistered = false;
    /**
     * 0 means no busy window, a positive value is the window length in ms counted from
     * busyStartTime, and 0xffff turns sensor handling off.
     */
    private long focusTimeout = 0;
    private long busyStartTime = 0;
    /**
     * Time of the last stillness report; updateEisFlag reports at most once per 200 ms.
     */
    private long lastCheckTime = 0;
    boolean focusOnceOnly = false;
    /**
     * Latched true by any moving sample; cleared by setBusy, by a consumed focus-once window, by a
     * REJECT_TRIGGER answer or by a reset in onStateChanged.
     */
    boolean focusRequested = false;
    /**
     * -1 means there is no earlier sample to average with.
     */
    double lastMovement = -1;
    int movingCount = 0;
    int nonMovingCount = 0;
    int stillCount = 0;
    /**
     * A zero sum means there is no accelerometer baseline yet, so the next sample only becomes the
     * baseline.
     */
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    FocusTriggerCallback callback = null;
    ExposureStabilizer laserDetector = null;
    private SensorStatus focusTriggerInfo = null;
    /**
     * Latest laser reading, returned by getSensorValue; starts at 0xffff.
     */
    private int laserValue = 0xffff;
    private long lastTriggerTime = 0;
    private String lastTriggerSensor = "";
    /**
     * Number of consecutive laser checks in canTriggerFocus; any motion-sensor check resets it.
     */
    private int laserCount = 0;
    private SensorThreshold sensitivityConfig = null;
    private SensorControl sensorManager = null;

    public SmartAFSensorController(SensorControl sensorManager, FocusTriggerCallback callback) {
        this.callback = callback;
        this.sensorManager = sensorManager;
        // The stabilizer and the single SensorStatus are reused for every trigger; setLabel and
        // setActive overwrite the status each time.
        laserDetector = new ExposureStabilizer();
        focusTriggerInfo = new SensorStatus();
        Log.d("CameraApp", "smart sensor, focus expired time=1000");

        Log.d("CameraApp", "smart sensor, isFineTurnSensorThreshold="
                + CameraCustomizeFeature.isFineTurnSensorThreshold() + ", isSupportDetectFocusSensitive="
                + CameraCustomizeFeature.isSupportDetectFocusSensitive());

        this.sensitivityConfig = new SensorThreshold();
    }

    /**
     * Uses the config's min threshold when active, else its max; the score must be strictly
     * greater to count as moving.
     */
    private boolean exceedsThreshold(double movement, boolean active) {
        double threshold;
        if (active)
            threshold = sensitivityConfig.getMinThreshold();
        else
            threshold = sensitivityConfig.getMaxThreshold();
        return movement > threshold;
    }

    /**
     * Scores are tenths, so an accelerometer score of 10 (summed axis change of 1.0) still counts
     * as still, as does a gyroscope score of 2 (rate magnitude 0.2); any other mode also uses 2.0.
     */
    private static boolean isBelowStillThreshold(double movement) {
        double threshold;
        if (SmartAFSensorController.sensorMode == Sensor.TYPE_ACCELEROMETER)
            threshold = 10.0;
        else
            threshold = 2.0;
        return movement <= threshold;
    }

    public static boolean isMovingMode() {
        return SmartAFSensorController.sensorMode == Sensor.TYPE_GYROSCOPE;
    }

    /**
     * Strictly greater, so with a configured count of 3 the fourth still sample since the last
     * moving one is the first that allows a trigger.
     */
    private boolean isNonMovingLongEnough() {
        return nonMovingCount > CameraCustomizeFeature.getNonMovingCounts();
    }

    /**
     * Resets the movement state either way, but keeps stillCount and the accelerometer baseline.
     * With busy true, a window of timeoutMs starts now, and focusOnce makes the first movement
     * inside it be consumed without a trigger.
     */
    public final void setBusy(boolean busy, long timeoutMs, boolean focusOnce) {
        Log.v("CameraApp", "smart sensor, setBusy = " + busy + ", " + timeoutMs + ", "
                + focusOnce);
        focusRequested = false;
        lastMovement = -1;
        nonMovingCount = 0;
        movingCount = 0;
        if (busy) {
            focusTimeout = timeoutMs;
            busyStartTime = System.currentTimeMillis();
            focusOnceOnly = focusOnce;
        } else {
            focusTimeout = 0;
            busyStartTime = 0;

            focusOnceOnly = false;
        }
    }

    /**
     * True only when setBusy stored 0xffff as the timeout, the value that makes both sensor
     * callbacks return early.
     */
    public final boolean isFocusDisabled() {
        return focusTimeout == 0xffff;
    }

    /**
     * Accelerometer mode restarts the busy window from now and reports true. Gyroscope mode sends
     * message 44 only once movingCount exceeds the configured moving count and a handler is given.
     * Every other case returns false.
     */
    public final boolean notifyMovingIfNeeded(Handler handler) {
        boolean notified = false;
        if (SmartAFSensorController.sensorMode == Sensor.TYPE_ACCELEROMETER) {
            busyStartTime = System.currentTimeMillis();
            notified = true;
        } else if (SmartAFSensorController.sensorMode == Sensor.TYPE_GYROSCOPE
                && movingCount > CameraCustomizeFeature.getMovingCounts()) {
            if (handler != null) {
                handler.sendEmptyMessage(44);
                notified = true;
            } else {
                notified = false;
            }
        }
        return notified;
    }

    @Override
    public final void onStateChanged(int sensorType, boolean registerResult) {
        Log.v("CameraApp", "smart sensor, registerResult=" + registerResult);
        if (registerResult) {
            SmartAFSensorController.sensorMode = sensorType;
            sensitivityConfig.setSensorType(sensorType);
            if (focusTimeout <= 0) {
                focusRequested = false;
                lastMovement = -1;
                focusOnceOnly = false;
                nonMovingCount = 0;
                stillCount = 0;
                movingCount = 0;
                focusTimeout = 0;
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Clearing movingCount keeps notifyMovingIfNeeded from counting movement seen while
        // focusing was barred.
        if (callback != null && !callback.isFocusAllowed()) {
            movingCount = 0;
            return;
        }

        if (focusTimeout == 0xffff)
            return;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (lastX + lastY + lastZ == 0) {
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            } else {
                // Example: axis changes of 0.3, 0.2 and 0.1 sum to 0.6, giving a score of 6.
                double movement = Math.round((Math.abs(lastX - event.values[0]) + Math.abs(lastY - event.values[1])
                        + Math.abs(lastZ - event.values[2])) * 10);
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
                updateEisFlag(movement);
                updateMovement(movement);
                // While fewer than two still samples have been seen since the last movement, the
                // callback is told about gyro movement on each sample.
                if (null != callback && callback.isGyroParamEnabled()
                        && stillCount <= 1) {
                    callback.updateGyroMovement(true);
                }
                boolean isFocusPreparing = false;
                // With focusTimeout 0 this stays false, so the window checks below apply only
                // inside a busy window.
                if ((System.currentTimeMillis() - busyStartTime) < focusTimeout)
                    isFocusPreparing = true;
                // Inside the window, a sample with no movement yet is dropped. In focus-once mode
                // the first movement is consumed and the still count restarts, so no trigger comes
                // from it.
                if (focusTimeout > 0 && isFocusPreparing) {
                    if (!focusRequested) {
                        return;
                    } else if (focusOnceOnly) {
                        focusRequested = false;
                        nonMovingCount = 0;
                        return;
                    }
                }
                FocusTriggerHandleStatus focusStatus = FocusTriggerHandleStatus.REJECT_TRIGGER;
                if (isNonMovingLongEnough() && canTriggerFocus("ACCELEROMETER")) {
                    if (callback != null) {
                        focusTriggerInfo.setLabel("ACCELEROMETER");
                        // Passes whether movement was seen since the last reset, so the callback
                        // gets that along with the sensor label.
                        focusTriggerInfo.setActive(focusRequested);
                        focusStatus = callback.handleFocusTrigger(focusTriggerInfo);
                        // ACCEPT records the trigger; REJECT_TRIGGER clears focusRequested; the
                        // other reject statuses leave it set, so a later still sample tries again.
                        if (FocusTriggerHandleStatus.ACCEPT_TRIGGER == focusStatus) {
                            // HIGH sensitivity is what enables laser handling in onSensorUpdate.
                            setSensitivity(SensorSensitive.HIGH_SENSITIVE);
                            recordTrigger("ACCELEROMETER", System.currentTimeMillis());
                        } else if (FocusTriggerHandleStatus.REJECT_TRIGGER == focusStatus) {
                            // make the flag false, thus it can redo previous status
                            // if DSC couldn't start auto focus now
                            focusRequested = false;
                            Log.d("CameraApp",
                                    "smart sensor, Gyro Changed, but cannot make a focus now.");
                        }
                    }
                } else {
                    // When no trigger fires and the window has run out, the timeout is cleared and
                    // the controller leaves the busy state.
                    if (!isFocusPreparing)
                        focusTimeout = 0;
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            double movement;
            // The score is the rotation-rate magnitude in tenths: rates of (0.3, 0.4, 0) give 0.5
            // and a score of 5.
            movement = Math.sqrt(Math.abs((event.values[0]) * (event.values[0]))
                    + Math.abs((event.values[1]) * (event.values[1]))
                    + Math.abs((event.values[2]) * (event.values[2])));
            movement = Math.round(movement * 10);
            updateEisFlag(movement);
            updateMovement(movement);
            if (null != callback && callback.isGyroParamEnabled()
                    && stillCount <= 1) {
                callback.updateGyroMovement(true);
            }
            // Same busy-window and trigger flow as the accelerometer branch.
            boolean isValid = false;
            if ((System.currentTimeMillis() - busyStartTime) < focusTimeout)
                isValid = true;
            if (focusTimeout > 0 && isValid) {
                if (!focusRequested) {
                    return;
                } else if (focusOnceOnly) {
                    focusRequested = false;
                    nonMovingCount = 0;
                    return;
                }
            }
            FocusTriggerHandleStatus focusStatus = FocusTriggerHandleStatus.REJECT_TRIGGER;
            if (isNonMovingLongEnough() && canTriggerFocus("GYROSCOPE")) {
                if (callback != null) {
                    focusTriggerInfo.setLabel("GYROSCOPE");
                    focusTriggerInfo.setActive(focusRequested);
                    focusStatus = callback.handleFocusTrigger(focusTriggerInfo);
                    if (FocusTriggerHandleStatus.ACCEPT_TRIGGER == focusStatus) {
                        setSensitivity(SensorSensitive.HIGH_SENSITIVE);
                        recordTrigger("GYROSCOPE", System.currentTimeMillis());
                    } else if (FocusTriggerHandleStatus.REJECT_TRIGGER == focusStatus) {
                        // make the flag false, thus it can redo previous status
                        // if DSC couldn't start auto focus now
                        focusRequested = false;
                        Log.d("CameraApp",
                                "smart sensor, Gyro Changed, but cannot make a focus now.");
                    }
                }
            } else {
                if (!isValid)
                    focusTimeout = 0;
            }
        }
    }

    /**
     * Throttled to once per 200 ms, and samples in between are not reported. Accelerometer
     * stillness uses the configured EIS threshold, gyroscope stillness uses the still threshold,
     * and any other mode reports still.
     */
    private void updateEisFlag(double movement){
        long time = System.currentTimeMillis();
        if(time - lastCheckTime > 200){
            lastCheckTime = time;
            boolean isStill = true;
            if(SmartAFSensorController.sensorMode==Sensor.TYPE_ACCELEROMETER){
                isStill = !(movement > CameraCustomizeFeature.getEisUpdateThreshold());
            }else if(SmartAFSensorController.sensorMode==Sensor.TYPE_GYROSCOPE){
                isStill = isBelowStillThreshold(movement);
            }

            if(null != callback)
                callback.setMovementAllowed(isStill);
        }

    }

    private void updateMovement(double inputMovement) {
        double movement = inputMovement;

        // smooth sampling results
        if (lastMovement > 0) {
            // Averages with the previous raw score, not the previous average: raw 4 then 10 gives
            // 7, and the next sample is averaged with 10. A prior score of 0 or -1 skips
            // averaging.
            movement = (lastMovement + movement) / 2;
        }
        lastMovement = inputMovement;

        boolean considerAsMoving;
        // With fine tuning, the min threshold applies outside a busy window and the max inside it;
        // otherwise the min threshold applies throughout.
        if (CameraCustomizeFeature.isFineTurnSensorThreshold())
            considerAsMoving = exceedsThreshold(movement, focusTimeout <= 0);
        else
            considerAsMoving = exceedsThreshold(movement, true);

        // A zero score never counts as moving, whatever the threshold.
        considerAsMoving = (movement != 0 && considerAsMoving);
        focusRequested = focusRequested | considerAsMoving;
        movingCount += (considerAsMoving ? 1 : 0);
        if (considerAsMoving) {
            nonMovingCount = 0;
            stillCount = 0;
        } else {
            // Samples between the still and moving thresholds change no counter, so they neither
            // reset nor advance the still run.
            boolean isBelowStill = isBelowStillThreshold(movement);
            nonMovingCount += (isBelowStill ? 1 : 0);
            stillCount += (isBelowStill ? 1 : 0);
            if (isBelowStill)
                movingCount = 0;
        }
    }

    /**
     * Unregisters before dropping laserDetector, focusTriggerInfo and sensitivityConfig, which the
     * sensor callbacks dereference.
     */
    public final void onDispatch() {
        releaseSensorManager();
        unregisterLaserSensor();
        if(laserDetector!=null){
            laserDetector.onDispatch();
            laserDetector = null;
        }
        if (null != focusTriggerInfo) {
            focusTriggerInfo = null;
        }
        if (null != sensitivityConfig) {
            sensitivityConfig = null;
        }
    }

    public final void releaseSensorManager() {
        // pass false to set all parameters to default
        setBusy(false, 0, false);

        if (sensorManager != null) {
            // Cleared so a later prepareSensorManager registers again.
            sensorManagerRegistered = false;
            Log.v("CameraApp", "smart sensor, releaseSensorManager unregister start");
            sensorManager.unregisterListener(-65531, this);
            Log.v("CameraApp", "smart sensor, releaseSensorManager unregister end");
        }
    }

    public final void prepareSensorManager() {
        if (sensorManager != null) {
            // The flag keeps repeated calls from registering this listener twice.
            if (!sensorManagerRegistered) {
                sensorManagerRegistered = true;
                Log.v("CameraApp", "smart sensor, prepareSensorManager already set");
                sensorManager.registerDefaultListener(this);
                Log.v("CameraApp", "smart sensor, prepareSensorManager already set done");
            }
        }
    }

    public final void registerLaserSensor() {
        if (sensorManager != null) {
            sensorManager.registerCustomizedSensor(CustomizedSensor.LASER_SENSOR, this);
        }
    }

    public final void unregisterLaserSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterCustomizedSensor(CustomizedSensor.LASER_SENSOR, this);
        }
    }

    public final void registerSensor(CustomizedSensor customizedSensorType) {
        if (sensorManager != null) {
            sensorManager.enableLaser(customizedSensorType, this);
        }
    }

    public final void unregisterSensor(CustomizedSensor customizedSensorType) {
        if (sensorManager != null) {
            sensorManager.disableLaser(customizedSensorType, this);
        }
    }

    @Override
    public final void onSensorUpdate(SensorData sensorData) {
        boolean needToFocus = false;
        // Stored before the allow checks, so getSensorValue returns the latest reading even while
        // focusing is barred or disabled.
        laserValue = sensorData.getValue();
        if (callback != null && !callback.isFocusAllowed()) {
            return;
        }
        if (focusTimeout == 0xffff)
            return;

        // Laser data is used only after an accepted motion trigger has set HIGH sensitivity;
        // ExposureStabilizer decides from the reading whether focus is needed.
        if (sensitivityConfig.getSensitivity() == SensorSensitive.HIGH_SENSITIVE) {
            if (sensorData != null) {
                switch (sensorData.getType()) {
                    case LASER_SENSOR:
                        needToFocus = laserDetector.updateExposure(sensorData);
                        break;
                    default:
                        needToFocus = false;
                        break;
                }
            }
            if (needToFocus) {
                Log.v("CameraApp", "smart sensor, need to focus by laser sensor detection");
                if (canTriggerFocus("LASER")) {
                    FocusTriggerHandleStatus focusStatus = FocusTriggerHandleStatus.REJECT_TRIGGER;
                    PerfTimer.markLaserSensorCb();
                    focusTriggerInfo.setLabel("LASER");
                    focusTriggerInfo.setActive(true);
                    // An accepted laser trigger is recorded but, unlike motion triggers, does not
                    // change sensitivity.
                    focusStatus = callback.handleFocusTrigger(focusTriggerInfo);
                    if (FocusTriggerHandleStatus.ACCEPT_TRIGGER == focusStatus) {
                        recordTrigger("LASER", System.currentTimeMillis());
                    }
                }
            }
        }
    }

    public final int getSensorValue(CustomizedSensor laser) {
        switch (laser) {
            case LASER_SENSOR:
                // The stored reading is returned only while this controller is a registered laser
                // listener; otherwise, and for any other sensor type, the result is 0xffff.
                if (sensorManager != null
                        && sensorManager.containsCustomizedListener(CustomizedSensor.LASER_SENSOR, this)) {
                    return laserValue;
                } else {
                    return 0xffff;
                }
            default:
                return 0xffff;
        }
    }

    private boolean canTriggerFocus(String nextTriggerSensor) {
        long currentTime = System.currentTimeMillis();
        boolean canTrigger = true;

        // Motion-sensor checks always return true and reset laserCount. Laser checks within 1000
        // ms of an accepted motion trigger are refused, and every laser check is counted. Once two
        // laser checks have run in a row, later ones skip this block and return true. Example:
        // after a motion trigger at 0 ms, laser checks at 500 and 700 ms are refused and a third
        // at 800 ms returns true.
        if (!nextTriggerSensor.equals("LASER") || laserCount < 2) {
            synchronized (this) {
                if ((nextTriggerSensor.equals("LASER"))
                        && (lastTriggerSensor.equals("ACCELEROMETER") || lastTriggerSensor
                                .equals("GYROSCOPE")) && ((currentTime - lastTriggerTime) <= 1000)) {
                    canTrigger = false;
                }

                laserCount = nextTriggerSensor.equals("LASER") ? laserCount + 1 : 0;
            }
        }

        return canTrigger;
    }

    /**
     * Whether the last accepted trigger is under 1000 ms old, the window in which canTriggerFocus
     * holds off laser requests.
     */
    public final synchronized boolean isTriggerPending() {
        // lastTriggerTime starts at 0, so this is false until a trigger has been recorded.
        return lastTriggerTime > 0 && System.currentTimeMillis() - lastTriggerTime <= 1000;
    }

    /**
     * Shares the lock with canTriggerFocus and isTriggerPending, so the sensor name and time are
     * written and read as a pair.
     */
    private synchronized void recordTrigger(String triggerSensor, long triggerTime) {
        lastTriggerSensor = triggerSensor;
        lastTriggerTime = triggerTime;
    }

    public final void setSensitivity(SensorSensitive sensitivity) {
        // Does nothing when the feature lacks focus-sensitivity detection or after onDispatch has
        // dropped the config.
        if (CameraCustomizeFeature.isSupportDetectFocusSensitive() && null != sensitivityConfig) {
            sensitivityConfig.setSensitivity(sensitivity);
        }
    }
}
