/*
 * SmartAFSensorController asks it whether focus is allowed, reports stillness and gyro movement to
 * it, and hands it each focus trigger to accept or reject.
 */
package com.teltario.camera.control;

import com.teltario.camera.component.sensor.SensorStatus;

public interface FocusTriggerCallback {
    SmartAFSensorController.FocusTriggerHandleStatus handleFocusTrigger(SensorStatus sensorStatus);

    void setMovementAllowed(boolean movementAllowed);

    boolean isGyroParamEnabled();

    void updateGyroMovement(boolean isSingleHandTouch);

    boolean isFocusAllowed();
}
