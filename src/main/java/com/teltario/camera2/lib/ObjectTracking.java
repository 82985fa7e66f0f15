/*
 * Loads a native object-tracking library once and exposes its JNI entry points. loadLibrary must
 * have returned true before any native method is called, or the JVM throws UnsatisfiedLinkError.
 */
package com.teltario.camera2.lib;

import android.graphics.Rect;
import android.util.Log;

public class ObjectTracking {

    private static boolean sLoadLibrarySucceed = false;
    private static String TAG = "ObjectTrackingJava";

    public static boolean isLibraryAlreadyLoadSucceed() {
        return sLoadLibrarySucceed;
    }

    public static boolean loadLibrary() {

        if (!sLoadLibrarySucceed) {
            try {
                System.loadLibrary("asus_camera_object_tracking");
                sLoadLibrarySucceed = true;
            } catch (Throwable tr) {
                Log.e("objecttracking", "Load Library Fail!", tr);
            }
        }
        Log.d(TAG, "Load Library succeed:" + sLoadLibrarySucceed);
        return sLoadLibrarySucceed;
    }

    public native Version getVersion();

    public native boolean init(int previewWidth,int previewHeight);
    public native Rect track(ArcsoftImage image);
    public native boolean setTrackingRegion(int left, int right, int top, int bottom);
    public native boolean release();

}
