package com.teltario.miniviewer.util;

import android.os.Build;
import android.util.Log;

/**
 * The device the viewer runs on, read once when the viewer is created.
 */
public final class DeviceConfig {
    private static DeviceConfig sInstance;
    private String device;
    private String model;

    private DeviceConfig() {
    }

    public static synchronized DeviceConfig getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceConfig();
        }
        return sInstance;
    }

    public synchronized void load() {
        device = Build.DEVICE;
        model = Build.MODEL;
        Log.d("MiniViewer", "DeviceConfig, device=" + device + ", model=" + model);
    }
}
