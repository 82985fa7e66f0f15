/*
 * Records wall-clock timestamps in milliseconds at points in the camera's launch, capture and
 * focus flows and logs the gaps between them. Callers mark each event as it happens and later call
 * a log method that subtracts earlier marks from later ones. All state is static and shared by
 * every caller. Capture events also emit a one-line marker at once, built in a single reused
 * buffer. Focus marks and focus logs only do work on userdebug builds, and each log path stops
 * after a fixed number of entries.
 */
package com.teltario.camera.util;

import android.os.Build;
import android.util.Log;

public final class PerfTimer {
    private static long launchStartTime;
    private static long launchEndTime;
    private static long captureClickTime;
    private static long jpegCallbackTime;
    private static long writeStartTime;
    private static long writeEndTime;
    /**
     * True only when Build.TYPE is exactly "userdebug"; it gates the focus marks and focus logs,
     * not the capture logs.
     */
    private static boolean DEBUG = "userdebug".equals(Build.TYPE);
    private static String markerPrefix = "_PFMS";
    private static String markerA = "_A";
    
    private static String markerCapture = "_CAPTURE";
    private static String markerFocus = "_FOCUS";
    
    private static String markerButton = "_BTNC:"; // capture button
    private static String markerTakePic = "_TP:";
    private static String markerShutter = "_SHCB:";
    private static String markerJpeg = "_JPCB:";
    
    private static long relaunchStartTime = 0;        
    private static long laserStartTime = -1;
    private static long laserEndTime = -1;
    private static long autoFocusStartTime = -1;
    private static long previewTime = 0;
    private static long takePicTime = 0;
    private static long shutterCbTime = 0;
    private static long thumbnailStartTime = 0;
    private static long galleryIconTime = 0; // set gallery icon
    
    private static long focusStartTime = 0; // before autoFocus()
    private static long autoFocusCbTime = 0;
    private static long drawTime = 0;
    private static long laserCbTime = 0; // laser sensor callback
    private static long laserFocusEndTime = 0;
    /**
     * Caps on how many capture and focus summaries are printed; each count is incremented before
     * it is compared with its cap.
     */
    private static int maxCaptureLogs = 5;
    private static int maxFocusLogs = 30;
    private static int focusLogCount = 0;
    private static int captureLogCount = 0;

    /**
     * Reused by every buildMarker call instead of allocating a new builder per marker.
     */
    private static StringBuffer markerBuffer = new StringBuffer();
    
    /**
     * Starts a fresh launch measurement; zeroing relaunchStartTime makes logCaptureTimes report
     * first-launch figures measured from this moment.
     */
    public static void resetTimers() {
        launchStartTime = System.currentTimeMillis();
        launchEndTime = 0;
        previewTime = 0;
        relaunchStartTime = 0;
        laserStartTime = 0;
        laserEndTime = 0;
    }
    
    /**
     * Switches logCaptureTimes to relaunch figures measured from now; the launch-end and preview
     * marks are cleared so stale values from the previous launch are not reused.
     */
    public static void markRelaunchStart() {
        relaunchStartTime = System.currentTimeMillis();
        launchEndTime = 0;
        previewTime = 0;
    }
    
    public static void markLaserStart() {
        laserStartTime = System.currentTimeMillis();
    }
    
    public static void markAutoFocusStart() {
        autoFocusStartTime = System.currentTimeMillis();
    }
    
    public static void markLaserEnd() {
        laserEndTime = System.currentTimeMillis();
    }
    
    /**
     * Before any mark, both ends are -1, and after resetTimers both are 0, so either case gives 0;
     * a start of 2000 and an end of 2150 give 150 ms.
     */
    public static long getLaserDuration() {
        return laserEndTime - laserStartTime;
    }
    
    /**
     * Resets the capture log count so each launch may print up to maxCaptureLogs summaries, and
     * clears takePicTime so no capture is reported until markTakePic runs.
     */
    public static void markLaunchEnd() {
        launchEndTime = System.currentTimeMillis();
        captureLogCount = 0;
        takePicTime = 0;
    }

    public static void markCaptureClick() {
        captureClickTime = System.currentTimeMillis();
        Log.v("CameraApp", buildMarker(markerCapture, markerButton, captureClickTime));
    }
    
    public static void markPreviewReady() {
        previewTime = System.currentTimeMillis();
    }
    
    public static void markTakePic() {
        takePicTime = System.currentTimeMillis();
        Log.v("CameraApp", buildMarker(markerCapture, markerTakePic, takePicTime));
    }
    
    public static void onShutterCallback() {
        shutterCbTime = System.currentTimeMillis();
        Log.v("CameraApp", buildMarker(markerCapture, markerShutter, shutterCbTime));
    }
    
    public static void markJpegCallback() {
        jpegCallbackTime = System.currentTimeMillis();
        Log.v("CameraApp", buildMarker(markerCapture, markerJpeg, jpegCallbackTime));
    }

    public static void markWriteStart() {
        writeStartTime = System.currentTimeMillis();
    }

    public static void markWriteEnd() {
        writeEndTime = System.currentTimeMillis();
    }

    public static void markThumbnailStart() {
        thumbnailStartTime = System.currentTimeMillis();
    }

    public static void markGalleryIconSet() {
        galleryIconTime = System.currentTimeMillis();
    }
    
    /**
     * Focus marks record nothing unless DEBUG is true, so on other builds the focus times stay 0.
     */
    public static void markFocusStart() {
        if(DEBUG) {
            focusStartTime = System.currentTimeMillis();
        }
    }
    
    public static void markAutoFocusCb() {
        if(DEBUG) {
            autoFocusCbTime = System.currentTimeMillis();
        }
    }
    
    public static void markDraw() {
        if(DEBUG) {
            drawTime = System.currentTimeMillis();
        }
    }
    
    public static void markLaserSensorCb() {
        if(DEBUG) {
            laserCbTime = System.currentTimeMillis();
        }
    }
    
    public static void markLaserAutoFocus() {
        if(DEBUG) {
            laserFocusEndTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Prints one summary per capture; takePicTime acts as a pending-capture flag, so the method
     * returns at once if markTakePic has not run since the last summary. Example: click at 1000,
     * takePic at 1040, jpeg callback at 1400 and gallery icon at 1600 give capture time 1 = 40 ms,
     * capture time 3 = 360 ms and a total of 600 ms.
     */
    public static void logCaptureTimes() {
        if(takePicTime == 0) {
            return;
        }
        
        // Counted before the cap check, so from the sixth capture after a launch nothing prints
        // and takePicTime stays non-zero, so each later call still increments the count.
        captureLogCount++;
        if(captureLogCount <= maxCaptureLogs) {
            // A relaunchStartTime of 0 means no relaunch since resetTimers, so durations are
            // measured from launchStartTime.
            if(relaunchStartTime == 0) {
                Log.v("CameraApp", "[performance] launch time: " + (launchEndTime - launchStartTime) + "ms.");
                Log.v("CameraApp", "[performance] launch time(preview): " + (previewTime - launchStartTime) + "ms.");
            } else {
                Log.v("CameraApp", "[performance] Relaunch time: " + (launchEndTime - relaunchStartTime) + "ms.");
                Log.v("CameraApp", "[performance] Relaunch time(preview): "+ (previewTime - relaunchStartTime) + "ms.");
            }
            
            Log.v("CameraApp", "[performance] capture time 1: " + (takePicTime - captureClickTime) + "ms. onCaptureClick() -> takePic()");
            Log.v("CameraApp", "[performance] capture time 2: " + (shutterCbTime - takePicTime) + "ms. takePic() -> shutterCb()");
            Log.v("CameraApp", "[performance] capture time 3: " + (jpegCallbackTime - takePicTime) + "ms. takePic() -> jpegCb()");
            Log.v("CameraApp", "[performance] show thumbnail time: " + (galleryIconTime - jpegCallbackTime) + "ms. jpegCb() -> setGalleryIcon().  (in another thread)");
            Log.v("CameraApp", "[performance] save time: " + (writeEndTime - writeStartTime) + "ms. (only writeToFile)");
            Log.v("CameraApp", "[performance] take picture time: " + (galleryIconTime - captureClickTime) + "ms. onCaptureClick() -> setGalleryIcon()");
            
            takePicTime = 0;
        }
    }
    
    /**
     * focusLogCount is shared with logAutoFocusDraw and logLaserFocus, so their calls together use
     * up the budget of 30; the count grows even when DEBUG is false.
     */
    public static void logFocusTime() {
        focusLogCount++;
        if(focusLogCount <= maxFocusLogs && DEBUG) {
            // A zero start means markFocusStart did not record (or DEBUG is off), so no
            // meaningless gap is printed.
            if(focusStartTime != 0) {
                Log.v("CameraApp", "[performance][laser] focus time: " + (autoFocusCbTime - focusStartTime) + "ms. autoFocus() -> autoFocusCb()");
            }
        }
    }
    
    public static void logAutoFocusDraw() {
        focusLogCount++;
        if(focusLogCount <= maxFocusLogs && DEBUG) {
            if(autoFocusCbTime != 0) {
                Log.v("CameraApp", "[performance][laser] focus time: " + (drawTime - autoFocusCbTime) + "ms. autoFocusCb() -> draw");
            }
            // Clears the focus marks after logging, so the next focus cycle starts from zero and a
            // missing mark is skipped rather than measured against an old one.
            drawTime = 0;
            autoFocusCbTime = 0;
            focusStartTime = 0;
        }
    }
    
    public static void logLaserFocus() {
        focusLogCount++;
        if(focusLogCount <= maxFocusLogs && DEBUG) {
            if(laserCbTime != 0) {
                Log.v("CameraApp", "[performance][laser] focus time: " + (laserFocusEndTime - laserCbTime) + "ms. laser sensor cb -> autoFocus ()");
            }
            laserCbTime = 0;
            laserFocusEndTime = 0;
        }
    }

    /**
     * Joins prefix, category, "_A", event tag and timestamp; the capture button at time 5000
     * yields "_PFMS_CAPTURE_A_BTNC:5000". The buffer is emptied first because it is reused.
     */
    private static String buildMarker(String category, String time, long systemTime) {
        markerBuffer.setLength(0);
        return markerBuffer.append(markerPrefix)
                .append(category).append(markerA)
                .append(time).append(systemTime).toString();
    }

}
