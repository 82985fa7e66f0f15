/*
 * Polling loop on the detector's background thread. Each pass reads the temperature and posts code
 * 0 for a failed read. It posts code 1 only when two readings in a row exceed warningTemperature,
 * then sleeps checkIntervalSeconds.
 */
package com.teltario.camera.control;

import android.util.Log;

final class CpuTemperatureRunnable implements Runnable {
    final CpuTemperatureDetection detection;

    CpuTemperatureRunnable(CpuTemperatureDetection detection1) {
        detection = detection1;
    }

    @Override
    public final void run() {
        Log.v("CameraApp", "CpuTemperatureDetection, begin thread run");
        while (detection.running) {
            detection.cpuTemperature = detection.readCpuTemperature();
            if (detection.cpuTemperature < 0) {
                detection.cpuTemperature = -1;
                detection.mHandler.obtainMessage(0).sendToTarget();
            } else if (detection.cpuTemperature > detection.warningTemperature) {
                Log.i("CameraApp",
                        "CpuTemperatureDetection, Cpu temperature is over WarningTemperature:"
                                + detection.warningTemperature);

                // Example with a threshold of 65: readings of 66 then 67 post one warning on the
                // second pass, while 66, 60, 66 post none because the 60 cleared the flag.
                if (detection.overWarningTemperature)// request 2 times continue ture
                {
                    detection.mHandler.obtainMessage(1).sendToTarget();
                }
                detection.overWarningTemperature = true;
            } else {
                detection.overWarningTemperature = false;
            }

            try {
                // 30 seconds by default; stop() interrupts this sleep, so shutdown need not wait a
                // full interval.
                Thread.sleep(detection.checkIntervalSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
