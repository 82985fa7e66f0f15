/*
 * Sends the voice agent's command 2 through the real broadcast path and steps Robolectric's main
 * looper by hand to check timing. With the camera reported as the top task, no activity starts,
 * and one flagged capture broadcast follows 50 ms later, after which a picture is stored and
 * announced. With nothing running, the camera activity starts and the capture waits about three
 * seconds.
 */
package com.teltario.camera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: the voice agent's PHOTO_SHOOT while the camera is on top starts no second camera and, 50 ms
 * later, broadcasts the capture command with its flag, on which the running camera takes a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePhotoShootTest {

    /**
     * Counts only capture-action broadcasts whose flags extra is true, reading a copy of the
     * shadow's list of sent broadcasts; a capture broadcast without the flag is not counted.
     */
    private static int captureCommands(Application app) {
        int count = 0;
        for (Intent sent : new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (VoiceCommandReceiver.VOICE_COMMAND_CAPTURE_INTENT_ACTION.equals(sent.getAction())
                    && sent.getBooleanExtra(VoiceCommandReceiver.VOICE_COMMAND_CAPTURE_FLAGS, false)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void photoShootIntoTheRunningCameraTakesAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraApp activity = PhotoCaptureTest.startCamera();
        // the camera is the top task, as the system reports it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, CameraApp.class);
        List<ActivityManager.RunningTaskInfo> tasks = Collections.singletonList(top);
        // Reports one running task with CameraApp on top, the state in which the test expects no
        // new start. The started queue is then cleared, so the null check below sees only what the
        // command causes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        shadowOf(app).clearNextStartedActivities();
        // Counted before the command, so the later check needs exactly one more picture.
        int taken = PhotoCaptureTest.pictures();

        // the voice agent's broadcast reaches the receiver the manifest declares
        app.sendBroadcast(new Intent("com.teltario.voiceagent.VOICEAGENT_TO_CAMERA")
                .putExtra(VoiceCommandReceiver.VOICE_COMMAND_EXTRA_COMMAND_KEY, 2));
        // idle() runs only tasks that are due now, so the delayed capture is still pending and the
        // count below stays zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the running camera is not started again", shadowOf(app).getNextStartedActivity());
        assertEquals("not before the delay", 0, captureCommands(app));

        // Moving the looper clock forward 50 ms releases the delayed capture broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, captureCommands(app));
        assertTrue("the camera takes a photo", ProgramStart.await(() -> PhotoCaptureTest.pictures() == taken + 1));
        assertTrue("and announces it", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photoShootWithNoCameraRunningStartsItAndCapturesAfterThreeSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.teltario.voiceagent.VOICEAGENT_TO_CAMERA")
                .putExtra(VoiceCommandReceiver.VOICE_COMMAND_EXTRA_COMMAND_KEY, 2));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraApp.class.getName(), started.getComponent().getClassName());

        // There is still no capture at 2900 ms, and there is one at 3000 ms. This places the delay
        // between the two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, captureCommands(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(captureCommands(app) == 1);
    }
}
