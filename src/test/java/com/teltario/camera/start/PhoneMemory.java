package com.teltario.camera.start;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The phone's memory report (the start's phone; registered in robolectric.properties): getProcessMemoryInfo answers one
 * entry per pid, as a phone does (Robolectric's answers null); the app's own process reports the heap it uses (kB).
 */
@Implements(ActivityManager.class)
public class PhoneMemory extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            if (pids[i] == android.os.Process.myPid()) {
                infos[i].dalvikPss = infos[i].dalvikPrivateDirty =
                        (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
        }
        return infos;
    }
}
