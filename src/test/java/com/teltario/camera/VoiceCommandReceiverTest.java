/*
 * Calls VoiceCommandReceiver.onReceive directly with voice-agent intents that carry only a command
 * number. The results are checked through Robolectric's shadow application: which activity was
 * started, and what the receiver's static enableness reader returns.
 */
package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandReceiverTest {

    /**
     * Only the command extra is set, so each test sees how the receiver acts on the number alone.
     */
    private static Intent command(int command) {
        return new Intent("com.teltario.voiceagent.VOICEAGENT_TO_CAMERA")
                .putExtra(VoiceCommandReceiver.VOICE_COMMAND_EXTRA_COMMAND_KEY, command);
    }

    @Test
    public void launchCommandStartsTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        new VoiceCommandReceiver().onReceive(app, command(1));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
        assertEquals("com.teltario.camera.CameraApp", started.getComponent().getClassName());
    }

    @Test
    public void enablenessIsRecordedOnceAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        int[] enable = new int[1];
        // The read returns false before command 3 is received, so the true that follows comes from
        // that command and not from earlier state.
        assertFalse(VoiceCommandReceiver.getVoiceAgentCameraEnableness(app, enable));

        new VoiceCommandReceiver().onReceive(app, command(3));
        assertTrue(VoiceCommandReceiver.getVoiceAgentCameraEnableness(app, enable));
        assertEquals(1, enable[0]);
        // the record is consumed by the read
        assertFalse(VoiceCommandReceiver.getVoiceAgentCameraEnableness(app, enable));
    }

    @Test
    public void unknownCommandStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new VoiceCommandReceiver().onReceive(app, command(99));
        // The shadow returns null when no activity was started, so an unrecognised command must
        // leave the queue of started activities empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
