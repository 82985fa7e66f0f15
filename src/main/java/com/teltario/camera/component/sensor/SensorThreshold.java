/*
 * Computes minimum and maximum movement thresholds for the smart sensor mode. Values from
 * CameraCustomizeFeature win when they are non-negative; otherwise per-mode fallbacks apply. The
 * mode is a static field shared by all instances, so setSensorType on one instance changes what
 * every later computation uses. Both thresholds stay 0 until setSensorType or setSensitivity runs.
 */
package com.teltario.camera.component.sensor;

import android.util.Log;

import com.teltario.camera.control.SmartAFSensorController;
import com.teltario.camera.feature.CameraCustomizeFeature;

public final class SensorThreshold {
    /**
     * Taken from the controller's previous mode once, when the class loads.
     */
    private static int sSensorType = SmartAFSensorController.previousSensorMode;
    private SensorSensitive mSensitivity = SensorSensitive.HIGH_SENSITIVE;
    private int mMinThreshold = 0;
    private int mMaxThreshold = 0;

    public final void setSensorType(int sensorType) {
        sSensorType = sensorType;
        // Recomputes the plain HIGH values without applying the stored sensitivity.
        this.mMinThreshold = computeMinThreshold();
        this.mMaxThreshold = computeMaxThreshold();
        Log.d("CameraApp", "smart sensor, init threshold, MIN="
                + this.mMinThreshold + ", MAX=" + this.mMaxThreshold);
    }

    public final int getMinThreshold() {
        return this.mMinThreshold;
    }

    public final int getMaxThreshold() {
        return this.mMaxThreshold;
    }

    public final void setSensitivity(SensorSensitive sensitivity) {
        mSensitivity = sensitivity;
        int i;
        switch (sensitivity) {
        case HIGH_SENSITIVE:
            mMinThreshold = computeMinThreshold();
            mMaxThreshold = computeMaxThreshold();
            Log.d("CameraApp", "smart sensor, sensitive=HIGH, MIN="
                    + this.mMinThreshold + ", MAX=" + this.mMaxThreshold);
            return;
        case LOW_SENSITIVE:
            // LOW sets the minimum to the midpoint of min and max, capped at twice the minimum.
            // Fallbacks 10 and 20 give a midpoint of 15 against a cap of 20, so the minimum is 15.
            // Fallbacks 2 and 8 give a midpoint of 5 against a cap of 4, so the minimum is 4. The
            // maximum is unchanged.
            i = (computeMinThreshold() + computeMaxThreshold()) / 2;
            int j = computeMinThreshold() * 2;
            if (j < i)
                i = j;
            this.mMinThreshold = i;
            this.mMaxThreshold = computeMaxThreshold();
            Log.d("CameraApp", "smart sensor, sensitive=LOW , MIN="
                    + this.mMinThreshold + ", MAX=" + this.mMaxThreshold);
            return;
        default:
            this.mMinThreshold = computeMinThreshold();
            this.mMaxThreshold = computeMaxThreshold();
            return;
        }
    }

    private static int computeMinThreshold() {
        // A negative feature value means unset. Mode 1 then falls back to 10 and every other mode
        // to 2; mode 4 behaves like the default case.
        int i = 2;
        int moveThresholdMin = CameraCustomizeFeature.getMoveThresholdMin();
        switch (sSensorType) {
        default:
            if (moveThresholdMin >= 0)
                i = moveThresholdMin;
            break;
        case 1:
            if (moveThresholdMin >= 0)
                i = moveThresholdMin;
            else
                i = 10;
            break;
        case 4:
            if (moveThresholdMin >= 0)
                i = moveThresholdMin;
            break;
        }
        return i;
    }

    private static int computeMaxThreshold() {
        // Same rule for the maximum: the fallback is 20 in mode 1 and 8 otherwise.
        int i = 8;
        int moveThresholdMax = CameraCustomizeFeature.getMoveThresholdMax();
        switch (sSensorType) {
        default:
            if (moveThresholdMax >= 0)
                i = moveThresholdMax;
            break;
        case 1:
            if (moveThresholdMax >= 0)
                i = moveThresholdMax;
            else
                i = 20;
            break;
        case 4:
            if (moveThresholdMax >= 0)
                i = moveThresholdMax;
            break;
        }
        return i;
    }

    public final SensorSensitive getSensitivity() {
        return this.mSensitivity;
    }
}
