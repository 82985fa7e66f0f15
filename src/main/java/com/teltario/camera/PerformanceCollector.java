/*
 * Records wall-clock timestamps in milliseconds from hook calls made at points in app launch and
 * photo capture, then logs the differences between them as launch, capture and save times. All
 * state is static and shared, so any caller can record a stamp and printReport reads whatever
 * stamps were set last. A report needs a takePicture stamp, and at most five reports are logged
 * per launch cycle. A relaunch stamp switches the launch lines from cold-launch to relaunch
 * figures.
 */
package com.teltario.camera;

import android.util.Log;

public class PerformanceCollector {
    /**
     * Each stamp holds a System.currentTimeMillis value, with 0 meaning not recorded since the
     * last reset.
     */
    private static long sCameraAppStartTime = 0;
    private static long sCameraAppRestartTime = 0;
    private static long sCameraAppEndTime = 0;
    private static long sReceivedFirstPreviewTime = 0;
    private static long sCaptureBtnClickedTime = 0;
    private static long sTakePictureStartTime = 0;
    private static long sShutterCallbackTime = 0;
    private static long sJPEGCallbackTime = 0;
    private static long sSavePictureStartTime = 0;
    private static long sSavePictureEndTime = 0;
    private static long sStoreImageStartTime = 0;
    private static long sGetThumbnailEndTime = 0;

    /**
     * Most reports logged per launch cycle; onCameraAppEnd resets the counter.
     */
    private static int sPrintReportAllowance = 5;
    private static int sPrintReportCounter = 0;

    public PerformanceCollector() {}

    /**
     * Clearing the restart stamp makes the next report show cold-launch figures measured from this
     * start.
     */
    public static void onCameraAppStart() {
        sCameraAppStartTime = System.currentTimeMillis();

        sCameraAppEndTime = 0;
        sReceivedFirstPreviewTime = 0;
        sCameraAppRestartTime = 0;
    }

    /**
     * Keeps the original start stamp, but a non-zero restart stamp makes printReport measure from
     * here instead.
     */
    public static void onCameraAppRestart() {
        sCameraAppRestartTime = System.currentTimeMillis();

        sCameraAppEndTime = 0;
        sReceivedFirstPreviewTime = 0;
    }

    /**
     * Launch time is measured up to this stamp; resetting the counter allows five new reports, and
     * clearing the capture stamp holds reports back until the next capture.
     */
    public static void onCameraAppEnd() {
        sCameraAppEndTime = System.currentTimeMillis();

        sPrintReportCounter = 0;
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

    public static void printReport() {
        // Nothing is logged until a capture has been stamped since the last report or launch end.
        if (sTakePictureStartTime == 0)
            return;

        // From the sixth pending call onward nothing is logged and the capture stamp is kept,
        // until onCameraAppEnd resets the counter.
        if (++sPrintReportCounter <= sPrintReportAllowance) {
            if (sCameraAppRestartTime == 0) {
                // For example, start at 1000 and end at 1800 log "launch time: 800ms."
                Log.v("CameraApp", "[performance] launch time: "        + (sCameraAppEndTime - sCameraAppStartTime) + "ms.");
                Log.v("CameraApp", "[performance] launch time(preview): "        + (sReceivedFirstPreviewTime - sCameraAppStartTime) + "ms.");
            }
            else {
                Log.v("CameraApp", "[performance] Relaunch time: "        + (sCameraAppEndTime - sCameraAppRestartTime) + "ms.");
                Log.v("CameraApp", "[performance] Relaunch time(preview): "        + (sReceivedFirstPreviewTime - sCameraAppRestartTime) + "ms.");
            }

            Log.v("CameraApp", "[performance] capture time 1: " + (sTakePictureStartTime - sCaptureBtnClickedTime) + "ms. onCaptureClick() -> takePic()");
            Log.v("CameraApp", "[performance] capture time 2: " + (sShutterCallbackTime - sTakePictureStartTime) + "ms. takePic() -> shutterCb()");
            // Shutter and JPEG times are both measured from takePicture start, not chained, so
            // time 3 includes time 2.
            Log.v("CameraApp", "[performance] capture time 3: " + (sJPEGCallbackTime - sTakePictureStartTime) + "ms. takePic() -> jpegCb()");

            Log.v("CameraApp", "[performance] save time: " + (sGetThumbnailEndTime - sStoreImageStartTime) + "ms. storeImage() -> getThumbnail().  (in another thread)");

            Log.v("CameraApp", "[performance] save time: " + (sSavePictureEndTime - sSavePictureStartTime) + "ms. (only writeToFile)");

            // Clearing the capture stamp means each capture is reported at most once.
            sTakePictureStartTime = 0;
        }
    }
}
