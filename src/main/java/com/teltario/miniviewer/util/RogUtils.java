package com.teltario.miniviewer.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.teltario.camera.util.SystemProperties;

/**
 * ROG phone checks: the device declares the ROG feature, and its docked display is connected.
 */
public final class RogUtils {
    private RogUtils() {
    }

    public static boolean isRogDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("asus.hardware.rog")
                || "1".equals(SystemProperties.get("ro.boot.rog", "0"));
    }

    /** The dock reports its display through a system property while it is attached. */
    public static boolean isRogDisplayConnected(Context context) {
        return "1".equals(SystemProperties.get("sys.rog.dock.display", "0"));
    }
}
