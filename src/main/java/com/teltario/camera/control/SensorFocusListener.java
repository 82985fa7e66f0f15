package com.teltario.camera.control;

import com.teltario.camera.component.sensor.SensorStatus;

/**
 * Implemented by the camera view: the sensor-driven focus (SmartAFSensorController) asks it
 * whether a focus may start and hands it sensor changes, and the orientation control
 * (OrientationControl) suggests rotation angles to it.
 */
public interface SensorFocusListener extends OrientationCallback {
    boolean canTriggerFocus();

    void onCasModeChanged(boolean casMode);

    void updateGyroMovement(boolean enable);

    boolean isGyroParamEnabled();

    SmartAFSensorController.FocusTriggerHandleStatus handleSensorChange(SensorStatus sensor);
}
