/*
 * Mutable holder for one sensor reading: its type, an integer value and an error code.
 */
package com.teltario.camera.component.sensor;

public final class SensorData {
    private int mErrorCode;
    private CustomizedSensor mType;
    private int mValue;

    public SensorData(CustomizedSensor type) {
        // Value and error code both start at zero; the type is fixed here, and the other two
        // change only through setters.
        this.mErrorCode = 0;
        this.mValue = 0;
        this.mType = type;
    }

    public final CustomizedSensor getType() {
        return this.mType;
    }

    public final int getValue() {
        return this.mValue;
    }

    public final void setValue(int value) {
        this.mValue = value;
    }

    public final int getErrorCode() {
        return this.mErrorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
}
