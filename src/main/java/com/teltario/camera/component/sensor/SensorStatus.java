/*
 * Mutable pair of an active flag and a label, which starts inactive with an empty label.
 */
package com.teltario.camera.component.sensor;

public final class SensorStatus {
    private boolean mActive = false;
    private String mLabel = "";

    public final String getLabel() {
        return this.mLabel;
    }

    public final boolean isActive() {
        return this.mActive;
    }

    public final void setLabel(String label) {
        this.mLabel = label;
    }

    public final void setActive(boolean active) {
        this.mActive = active;
    }
}
