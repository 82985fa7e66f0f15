/*
 * Decides, while instant camera is enabled, which activity lifecycle callbacks the camera activity
 * should skip, based on flags that the activity sets through the mark, reset, handle and check
 * methods. Suspend hints come from the "suspend_status" intent extra and from the live keyguard
 * and screen state. Once one callback is dropped, restartDropped or the suspend flags make the
 * later start, resume, pause and stop checks drop too, until resetState clears them. A
 * screen-waking wake lock is taken when a drop must bring the screen on and is released on resume,
 * reset or destroy.
 */
package com.teltario.camera.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.teltario.camera.CameraApp;

/**
 * For instance camera speed up.
 */
public final class LifeCycleCorrector {
    private CameraApp cameraApp = null;
    private boolean secureCamera = false;

    /**
     * Set by checkSuspendStatus from the launch intent or a locked keyguard.
     */
    private boolean suspendedAtStart = false;
    /**
     * Set only by dropRestart and cleared only by resetState. While it is set and no new intent is
     * pending, start, resume, pause and stop are dropped.
     */
    private boolean restartDropped = false;
    private boolean suspendedFromIntent = false;
    /**
     * Cleared by onDestroyCleanup and set again by resetState or by a suspending new intent. When
     * it is false, suspend flags cause start and resume to be dropped.
     */
    private boolean onStartAllowed = true;
    /**
     * Set by handleNewIntent. It stops the restartDropped drops so that the new intent is handled
     * in full.
     */
    private boolean intentPending = false;
    private boolean stopped = false;
    /**
     * While stopped, onStop is dropped only after resetStopState has cleared this flag.
     */
    private boolean stopFlagPending = true;
    private boolean newIntentDropped = false;
    private boolean resumePending = true;
    /**
     * Starts true, is cleared by clearMissedFlags, and is set again by resetStopState and
     * handleNewIntent. While it is true, dropStop always drops.
     */
    private boolean missedStart = true;
    private boolean missedStartFlag = true;
    private PowerManager powerManager;
    private PowerManager.WakeLock instantWakeLock;

    /**
     * Static, so the switch covers every instance. While it is false, each drop method returns
     * false.
     */
    private static boolean instantCameraEnabled = false;

    public LifeCycleCorrector(CameraApp context, boolean secure) {
        cameraApp = context;
        secureCamera = secure;
    }

    public boolean isRestartDropped() {
        return restartDropped;
    }

    public static void setInstantCameraEnabled(boolean enabled) {
        instantCameraEnabled = enabled;
    }

    public static boolean isInstantCameraEnabled() {
        return instantCameraEnabled;
    }

    /**
     * @return true if called in onStart will drop
     */
    public boolean dropStart() {
        boolean bRet = false;
        if (instantCameraEnabled) {
            // Example: after onDestroyCleanup sets onStartAllowed false with suspendedAtStart
            // true, onStart is dropped even though stopped is false.
            if (((onStartAllowed == false && (suspendedAtStart || suspendedFromIntent)) || (restartDropped && (intentPending == false)))
                    || stopped) {
                bRet = true;
                Log.d("LifeCycleCorrector", "instance camera speed up," + "Drop onStart " + "TaskID:" + cameraApp.getTaskId());
            }
        }
        return bRet;
    }

    /**
     * @return true if called in onRestart will drop
     */
    public boolean dropRestart() {
        boolean bRet = false;

        if (instantCameraEnabled == true) {
            if (suspendedAtStart || (suspendedFromIntent && onStartAllowed == false) || stopped) {
                bRet = true;
                Log.d("LifeCycleCorrector", "instance camera speed up, DropRestart, " + "TaskID:" + cameraApp.getTaskId());
            } else {
                boolean isInteractive = true;
                // Screen state is read through isInteractive on newer APIs and isScreenOn on older
                // ones. Both results feed the same check below.
                if (Utility.isApi20OrLater) {
                    if (powerManager == null) {
                        powerManager = (PowerManager) cameraApp.getSystemService(Context.POWER_SERVICE);
                    }
                    isInteractive = powerManager.isInteractive();
                } else {
                    if (powerManager == null) {
                        powerManager = (PowerManager) cameraApp.getSystemService(Context.POWER_SERVICE);
                    }
                    isInteractive = powerManager.isScreenOn();
                }
                // A restart with the screen off, or behind the keyguard on a non-secure camera, is
                // dropped and remembered in restartDropped, unless a new intent is waiting.
                if ((isInteractive == false || (isKeyguardLocked2() == true && secureCamera == false)) && intentPending == false) {
                    bRet = true;
                    restartDropped = true;
                    Log.d("LifeCycleCorrector", "instance camera speed up, " + "DropRestart " + "TaskID:" + cameraApp.getTaskId());
                }
            }
        }
        return bRet;
    }

    /**
     * @return true if called in onNewIntent will drop
     */
    public boolean dropNewIntent() {
        boolean drop = false;
        // Only a stopped secure camera drops the intent. newIntentDropped makes resumeSecureCamera
        // replay it later.
        if (instantCameraEnabled && stopped && secureCamera) {
            drop = true;
            newIntentDropped = true;
            Log.d("LifeCycleCorrector", "instance camera speed up, drop onNewIntent " + "TaskID:" + cameraApp.getTaskId());
            if (powerManager == null) {
                powerManager = (PowerManager) cameraApp.getSystemService(Context.POWER_SERVICE);
            }
            if (instantWakeLock == null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The same
                // lock object is reused across calls.
                instantWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "instantCamera");
            }
            if (!instantWakeLock.isHeld()) {
                Log.v("LifeCycleCorrector", "holdInstantCameraWakeLock acquire");
                instantWakeLock.acquire();
            } else {
                Log.v("LifeCycleCorrector", "holdInstantCameraWakeLock isHeld");
            }
        }
        return drop;
    }

    /**
     * @return true if called in onResume will drop
     */
    public boolean dropResume() {
        boolean bRet = false;
        if (instantCameraEnabled == true) {
            // This branch also clears all suspend state and releases the wake lock, so the next
            // resume goes through. The restartDropped branch below drops without resetting.
            if (((suspendedAtStart || suspendedFromIntent) && (onStartAllowed == false)) == true) {
                bRet = true;
                Log.d("LifeCycleCorrector", "instance camera speed up," + " Drop onResume " + "TaskID:" + cameraApp.getTaskId());
                PerfTimer.markAutoFocusStart();
                resetState();
                if (instantWakeLock != null && instantWakeLock.isHeld()) {
                    instantWakeLock.release();
                }
            } else if (restartDropped && (intentPending == false)) {
                bRet = true;
                Log.d("LifeCycleCorrector", "instance camera speed up, Drop onResume " + "TaskID:" + cameraApp.getTaskId());
                PerfTimer.markAutoFocusStart();
            }
        }
        return bRet;
    }

    /**
     * @return true if called in onPause will drop
     */
    public boolean dropPause() {
        boolean bRet = false;
        if (instantCameraEnabled == true && stopped == false) {
            // missedStartFlag starts true and is cleared only by onDestroyCleanup, so pauses
            // before that are dropped.
            if (missedStartFlag == true) {
                bRet = true;
                Log.d("LifeCycleCorrector", "Miss onStart, Drop onStop " + "TaskID:" + cameraApp.getTaskId());
            } else if (suspendedAtStart || restartDropped || suspendedFromIntent) {
                bRet = true;
                Log.d("LifeCycleCorrector", "instance camera speed up, " + "Drop onPause " + "TaskID:" + cameraApp.getTaskId());
            }
        }
        return bRet;
    }

    /**
     * @return true if called in onStop will drop
     */
    public boolean dropStop() {
        boolean bRet = false;
        if (instantCameraEnabled == true) {
            if (missedStart == true) {
                bRet = true;
                Log.d("LifeCycleCorrector", "Miss onStart, Drop onStop " + "TaskID:" + cameraApp.getTaskId());
            } else if (stopped) {
                // A stopped instance drops onStop only after resetStopState has run.
                if (!stopFlagPending) {
                    bRet = true;
                    Log.d("LifeCycleCorrector", "instance camera speed up, " + "Drop onStop " + "TaskID:" + cameraApp.getTaskId());
                }
            } else if (suspendedAtStart || restartDropped || suspendedFromIntent) {
                bRet = true;
                // Only a suspend found at start keeps the screen awake here. A dropped restart or
                // intent suspend drops onStop without taking the lock.
                if (suspendedAtStart) {
                    if (powerManager == null) {
                        powerManager = (PowerManager) cameraApp.getSystemService(Context.POWER_SERVICE);
                    }
                    if (instantWakeLock == null) {
                        instantWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "instantCamera");
                    }
                    if (!instantWakeLock.isHeld()) {
                        Log.v("LifeCycleCorrector", "holdInstantCameraWakeLock acquire");
                        instantWakeLock.acquire();
                    } else {
                        Log.v("LifeCycleCorrector", "holdInstantCameraWakeLock isHeld");
                    }
                }
                Log.d("LifeCycleCorrector", "instance camera speed up, Drop onStop " + "TaskID:" + cameraApp.getTaskId());
            }
        }
        return bRet;
    }

    public void checkSuspendStatus() {
        Intent intent = cameraApp.getIntent();
        if (intent != null) {
            String suspendStatus = intent.getStringExtra("suspend_status");
            if (suspendStatus != null) {
                // A locked keyguard counts as a suspend even when the extra says otherwise.
                suspendedAtStart = suspendStatus.equals("suspend") || isKeyguardLocked2();
            } else {
                suspendedAtStart = false;
            }
        }
        // Also applied when the intent is null, in which case the previous value is kept and ORed
        // with the keyguard state.
        suspendedAtStart = suspendedAtStart || isKeyguardLocked2();
    }

    public void clearMissedFlags() {
        missedStart = false;
        resumePending = false;
    }

    public void clearResumePending() {
        resumePending = false;
    }

    public boolean isResumePending() {
        return resumePending;
    }

    public boolean isMissedStart() {
        return missedStart;
    }

    public void onDestroyCleanup() {
        onStartAllowed = false;
        intentPending = false;
        missedStartFlag = false;

        // Only a dropped restart triggers the full reset and the lock release. The other flags set
        // above stay as they are.
        if (restartDropped) {
            resetState();
            if (instantWakeLock != null && instantWakeLock.isHeld()) {
                instantWakeLock.release();
            }
        }
        PerfTimer.markAutoFocusStart();
    }

    public void markMissedStartFlag() {
        missedStartFlag = true;
    }

    public void resetStopState() {
        stopFlagPending = false;
        resumePending = true;
        missedStart = true;
    }

    public void resumeSecureCamera() {
        stopped = false;
        stopFlagPending = true;
        // A dropped onNewIntent is replayed by starting the secure camera again.
        if (newIntentDropped) {
            Log.d("LifeCycleCorrector", "Controller, re-open secure camera by hardware-suspend");
            Intent newIntent = new Intent();
            newIntent.putExtra("secure_camera_turn_on_screen", true);
            // Restarts the secure camera activity with a flag asking it to turn the screen on.
            newIntent.setClassName(cameraApp, "com.teltario.camera.SecureCameraApp");
            cameraApp.startActivity(newIntent);
        }
        if (instantWakeLock != null) {
            if (instantWakeLock.isHeld()) {
                instantWakeLock.release();
            }
            // Dropping both references makes the next drop that needs the lock fetch the service
            // again and create a new lock.
            instantWakeLock = null;
            powerManager = null;
        }
    }

    public void handleNewIntent(Intent intent) {
        intentPending = true;
        missedStart = true;
        resumePending = true;
        if (intent != null) {
            String extra = intent.getStringExtra("suspend_status");
            // A suspend extra counts only when no restart was dropped, and a keyguard lock counts
            // only for a non-secure camera.
            if (extra != null && extra.equals("suspend") && restartDropped == false) {
                suspendedFromIntent = true;
            } else {
                suspendedFromIntent = false;
            }
            suspendedFromIntent = suspendedFromIntent || (restartDropped == false && isKeyguardLocked2() && secureCamera == false);
            // A suspending intent lets the next onStart run even after onDestroyCleanup has
            // cleared this flag.
            if (suspendedFromIntent) {
                onStartAllowed = true;
            }
        }
    }

    private boolean isKeyguardLocked2() {
        // Queried on every call, so the result reflects the current lock state.
        KeyguardManager kmg = (KeyguardManager) cameraApp.getSystemService(Context.KEYGUARD_SERVICE);
        return kmg.isKeyguardLocked();
    }

    /**
     * Leaves missedStart, missedStartFlag and resumePending unchanged, and keeps the wake lock
     * object for reuse after releasing it.
     */
    public void resetState() {
        suspendedAtStart = false;
        restartDropped = false;
        suspendedFromIntent = false;
        onStartAllowed = true;
        intentPending = false;
        stopped = false;
        stopFlagPending = true;
        newIntentDropped = false;
        if (instantWakeLock != null && instantWakeLock.isHeld()) {
            instantWakeLock.release();
        }
    }

    public void markStopped() {
        stopped = true;
    }
}
