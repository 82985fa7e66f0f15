/*
 * Polls a thermal file on a background thread and shows a warning toast when the reading stays
 * above warningTemperature. start() loads the default message if none was set, sets running and
 * launches CpuTemperatureRunnable. The runnable shares cpuTemperature, running and
 * overWarningTemperature with this class and posts code 0 (failed read) or 1 (warn) to
 * CpuTemperatureHandler. That handler is created while this object is constructed, so it runs on
 * that thread's Looper. stop() clears running and interrupts the sleep so the loop ends.
 */
package com.teltario.camera.control;

import android.os.Handler;
import android.util.Log;

import com.teltario.camera.CameraApp;
import com.teltario.camera.R;
import com.teltario.camera.component.DismissListener;
import com.teltario.camera.component.ToastView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class CpuTemperatureDetection {
    private final String defaultThermalPath = "/sys/class/thermal/thermal_zone2/temp";
    private ToastView toast;
    private Thread cpuThread = null;
    float cpuTemperature = -1;
    boolean running = false;
    boolean overWarningTemperature = false;
    CameraApp app = null;
    /**
     * Each reading is compared with this value in degrees; the loop sleeps checkIntervalSeconds
     * between reads.
     */
    float warningTemperature = 65;
    int checkIntervalSeconds = 30;
    String warningMessage = null;
    private String thermalPath = null;
    Runnable runnable = new CpuTemperatureRunnable(this);
    Handler mHandler = new CpuTemperatureHandler(this);
    protected DismissListener mToastCallback = new CpuTemperatureDismissListener(this);

    public CpuTemperatureDetection(CameraApp app) {
        this.app = app;

        thermalPath = defaultThermalPath;

    }

    protected final void clearToast() {
        toast = null;
    }

    // set warning message
    // start cpu temperature detection
    public final void start(String message) {
        warningMessage = message;
        start();
    }

    public final void start() {
        Log.v("CameraApp", "CpuTemperatureDetection, start CPU Temperature Detection.");
        Log.v("CameraApp", "CpuTemperatureDetection, warning temperature is "
                + warningTemperature);

        // A message set by start(String) or by an earlier start is kept; the default resource is
        // loaded only when none is set.
        if (null == warningMessage) {
            warningMessage = app.getResources().getString(R.string.cpu_unmormal_warning_message);
        }

        // start cpu temperature detection thread
        cpuThread = new Thread(runnable);
        // Set before the thread starts so the loop's first check of running sees true.
        running = true;
        cpuThread.start();
    }

    public final void stop() {
        Log.v("CameraApp", "CpuTemperatureDetection, stop CpuTemperatureDetection.");
        running = false;
        // Cleared so that after a restart two new high readings are needed before a warning.
        overWarningTemperature = false;
        if (null != cpuThread) {
            // Wakes the runnable from Thread.sleep; it catches the interruption, sees running
            // false and returns.
            cpuThread.interrupt();
            cpuThread = null;
        }
    }

    /**
     * Drops the app and message references, which the handler reads when it shows the toast.
     */
    public final void onDispatch() {
        app = null;
        warningMessage = null;
    }

    public final float readCpuTemperature() {
        BufferedReader reader = null;
        float temperature = -1;
        try {
            reader = new BufferedReader(new FileReader(thermalPath));
            String line;
            if ((line = reader.readLine()) != null) {
                // The file holds thousandths, so a line of 45000 gives 45.0; a failed read leaves
                // -1, which the runnable treats as an error.
                temperature = Integer.parseInt(line) / 1000.0f;
            }
        } catch (IOException e) {
            e.printStackTrace();
            temperature = -1;
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return temperature;
    }
}
