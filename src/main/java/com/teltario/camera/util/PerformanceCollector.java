/*
 * Records wall-clock timestamps in static fields at stages of the camera app's launch, capture,
 * save and focus flow, then logs the gaps between them as millisecond durations. Callers invoke
 * the on* hooks as each stage happens. printReport acts only while a take-picture mark is set,
 * logs launch or relaunch figures plus capture and save durations, then clears that mark so each
 * capture prints once. All state is static and shared by every caller, and focus timing is
 * recorded only when DEBUG is true.
 */
package com.teltario.camera.util;

import android.util.Log;

public class PerformanceCollector {

    /**
     * Gates focus timing; while false, onFocusStart, onFocusEnd and printFocusReport return
     * without effect.
     */
    private static boolean          DEBUG                        = false;

    /**
     * Zero marks a stage not yet recorded; printReport tests only the take-picture and restart
     * marks for zero, so other unset marks still enter the subtractions.
     */
    private static long             sCameraAppStartTime          = 0;
    private static long             sCameraAppEndTime            = 0;
    private static long             sCameraAppRestartTime        = 0;
    private static long             sReceivedFirstPreviewTime    = 0;
    private static long             sTakePictureStartTime        = 0;
    private static long             sCaptureBtnClickedTime       = 0;
    private static long             sShutterCallbackTime         = 0;
    private static long             sJPEGCallbackTime            = 0;
    private static long             sSavePictureStartTime        = 0;
    private static long             sSavePictureEndTime          = 0;
    private static long             sStoreImageStartTime         = 0;
    private static long             sGetThumbnailEndTime         = 0;
    private static long             sFocusStartTime              = 0;
    private static long             sFocusEndTime                = 0;

    /**
     * Caps how many times each report logs; the counters below are compared against it after being
     * incremented.
     */
    private static int sPrintReportAllowance = 5;
    private static int sPrintFocusReportCounter = 0;
    /**
     * Reset by onCameraAppEnd, so each app end allows five more capture reports.
     */
    private static int sPrintReportCounter = 0;

    public static void onCameraAppStart() {
        sCameraAppStartTime = System.currentTimeMillis();
        // Clears the previous session's end and first-preview marks so they are not subtracted
        // from the new start.
        sCameraAppEndTime = 0;
        sReceivedFirstPreviewTime = 0;
        // Zero restart time makes printReport choose the launch rather than the relaunch figures.
        sCameraAppRestartTime = 0;
    }

    public static void onCameraAppRestart() {
        sCameraAppRestartTime = System.currentTimeMillis();
        sCameraAppEndTime = 0;
        sReceivedFirstPreviewTime = 0;
    }

    public static void onCameraAppEnd() {
        sCameraAppEndTime = System.currentTimeMillis();
        sPrintReportCounter = 0;
        // Clearing this suppresses printReport until the next onTakePictureStart.
        sTakePictureStartTime = 0;
    }

    public static void onCaptureBtnClicked() {
        sCaptureBtnClickedTime = System.currentTimeMillis();
    }

    public static void onReceivedFirstFrame() {
        sReceivedFirstPreviewTime = System.currentTimeMillis();
    }

    public static void onTakePictureStart() {
        sTakePictureStartTime = System.currentTimeMillis();
    }

    public static void onShutterCallback() {
        sShutterCallbackTime = System.currentTimeMillis();
    }

    public static void onJPEGCallback() {
        sJPEGCallbackTime = System.currentTimeMillis();
    }

    public static void onSavePictureStart() {
        sSavePictureStartTime = System.currentTimeMillis();
    }

    public static void onSavePictureEnd() {
        sSavePictureEndTime = System.currentTimeMillis();
    }

    public static void onStoreImageStart() {
        sStoreImageStartTime = System.currentTimeMillis();
    }

    public static void onGetThumbnailEnd() {
        sGetThumbnailEndTime = System.currentTimeMillis();
    }

    public static void onFocusStart() {
        if(DEBUG) {
            sFocusStartTime = System.currentTimeMillis();
        }
    }

    public static void onFocusEnd() {
        if(DEBUG) {
            sFocusEndTime = System.currentTimeMillis();
        }
    }

    public static void printReport() {
        // Because of the short-circuit &&, the counter advances only while a picture is pending;
        // on the sixth pending capture after an app end it reaches 6, nothing logs, and the mark
        // stays set.
        if(sTakePictureStartTime != 0 && (++sPrintReportCounter <= sPrintReportAllowance)) {
            if(sCameraAppRestartTime == 0) {
                Log.v("CameraApp", "[performance] launch time: " + (sCameraAppEndTime - sCameraAppStartTime) + "ms.");
                Log.v("CameraApp", "[performance] launch time(preview): " + (sReceivedFirstPreviewTime - sCameraAppStartTime) + "ms.");
            }
            else {
                Log.v("CameraApp", "[performance] Relaunch time: " + (sCameraAppEndTime - sCameraAppRestartTime) + "ms.");
                Log.v("CameraApp", "[performance] Relaunch time(preview): " + (sReceivedFirstPreviewTime - sCameraAppRestartTime) + "ms.");
            }
            Log.v("CameraApp", "[performance] capture time 1: " + (sTakePictureStartTime - sCaptureBtnClickedTime) + "ms. onCaptureClick() -> takePic()");
            Log.v("CameraApp", "[performance] capture time 2: " + (sShutterCallbackTime - sTakePictureStartTime) + "ms. takePic() -> shutterCb()");
            // Measured from takePic rather than from the shutter, so it includes capture time 2.
            Log.v("CameraApp", "[performance] capture time 3: " + (sJPEGCallbackTime - sTakePictureStartTime) + "ms. takePic() -> jpegCb()");
            Log.v("CameraApp", "[performance] save time: " + (sGetThumbnailEndTime - sStoreImageStartTime) + "ms. storeImage() -> getThumbnail().  (in another thread)");
            Log.v("CameraApp", "[performance] save time: " + (sSavePictureEndTime - sSavePictureStartTime) + "ms. (only writeToFile)");
            // Example: click 1000, JPEG 1400, store 1500, thumbnail 1700 gives 400 + 200 = 600 ms;
            // the gap between JPEG and store start is not counted.
            Log.v("CameraApp", "[performance] take picture time: " + ((sJPEGCallbackTime - sCaptureBtnClickedTime) + (sGetThumbnailEndTime - sStoreImageStartTime)) + "ms. onCaptureClick() -> jpegCb() + storeImage() -> getThumbnail()");
            // Clears the gate so the same capture is not reported again.
            sTakePictureStartTime = 0;
        }
    }

    public static void printFocusReport() {
        if(DEBUG) {
            // This counter is never reset, so at most five focus reports are logged per process.
            if(++sPrintFocusReportCounter <= sPrintReportAllowance) {
                Log.v("CameraApp", "[performance] focus time: " + (sFocusEndTime - sFocusStartTime) + "ms. autoFocus() -> autoFocusCb()");
            }
        }
    }
}
