package com.teltario.camera.control;

import android.content.Context;

/**
 * Keeps the shooting orientation for a still view: it runs an OrientationReenforceControl on its
 * own SensorControl and passes the suggested rotation angles to the callback.
 */
public final class OrientationControl {
    private SensorControl sensorControl;
    private OrientationReenforceControl reenforceControl;

    public OrientationControl(Context context, OrientationCallback callback) {
        sensorControl = new SensorControl(context);
        reenforceControl = new OrientationReenforceControl(sensorControl, callback);
    }

    public final void start() {
        if (reenforceControl != null)
            reenforceControl.start();
    }

    public final void onDispatch() {
        if (reenforceControl != null)
            reenforceControl.onDispatch();
        if (sensorControl != null)
            sensorControl.onDispatch();
        reenforceControl = null;
        sensorControl = null;
    }
}
