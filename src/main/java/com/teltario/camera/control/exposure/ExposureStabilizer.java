/*
 * Turns a stream of sensor readings into one stable exposure value that changes only when recent
 * readings agree closely and differ enough from the current value. Each reading is pushed into a
 * three-slot SampleHistory, whose mean and standard deviation decide whether the newest reading is
 * adopted; onDispatch drops that history, so it must be the last call.
 */
package com.teltario.camera.control.exposure;

import com.teltario.camera.component.sensor.SensorData;

public final class ExposureStabilizer {
    private int stableValue = 0;
    private SampleHistory history = null;

    public ExposureStabilizer() {
        this.history = new SampleHistory(this, (byte) 0);
    }

    // Feeds a reading (capped at 500, error code 17 skipped) into the history and
    // returns true when a new stable value was taken from it.
    public final boolean updateExposure(SensorData sensorData) {
        boolean eventCatch = true;
        int value = sensorData.getValue();
        int errorCode = sensorData.getErrorCode();
        if (value > 500) {
            value = 500;
        }
        if (errorCode != 17) {
            // The first two readings only fill the history; decisions start with the third, once
            // slots 0 and 1 hold real values.
            if (this.history.isInvalid()) {
                this.history.addSample(value);
            } else {
                this.history.addSample(value);
                int average = this.history.getAverage();
                SampleHistory localHistory = this.history;
                int stable = this.stableValue;
                int averageNow = localHistory.getAverage();
                // Relative gap between the stable value and the mean; a zero mean gives Infinity
                // or NaN, which the average > 150 and > 40 tests keep from firing.
                float ratio = (float) Math.abs(stable - averageNow) / averageNow;
                double deviation = this.history.getDeviation();
                if (500 != this.stableValue || 500 != average) {
                    if (500 == this.stableValue && average < 400 && deviation < 2.5D) {
                        this.stableValue = this.history.getPrevious();
                    } else if (this.stableValue < 400 && average == 500 && deviation < 2.5D) {
                        this.stableValue = this.history.getPrevious();
                    } else if (ratio > 0.1F && average > 150 && deviation < 2.5D) {
                        // getPrevious returns the reading just added. Example: stable 0, readings
                        // 200, 200, 200 give mean 200, deviation 0 and ratio 1.0, so stable
                        // becomes 200.
                        this.stableValue = this.history.getPrevious();
                    } else if (ratio > 0.2F && average > 40 && deviation < 2.5D) {
                        this.stableValue = this.history.getPrevious();
                    } else {
                        eventCatch = false;
                    }
                } else {
                    eventCatch = false;
                }
                return eventCatch;
            }
        }
        return false;
    }

    public final void onDispatch() {
        if (this.history != null) {
            this.history = null;
        }
    }
}
