/*
 * Sends FirmwareNotifyReceiver intents with a device extra and a state extra, and checks the
 * marker file "update" in the app's files directory. For device 2, state 1 creates the file and
 * state 0 removes it. An intent for device 1 leaves no file.
 */
package com.teltario.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirmwareNotifyReceiverTest {

    private static Intent update(int device, int state) {
        // Builds the intent with the two extras the receiver reads: the device number and the
        // update state.
        return new Intent().putExtra("android.intent.extra.ASUS_FWUPDATE_DEVICE", device)
                .putExtra("android.intent.extra.ASUS_FWUPDATE_STATE", state);
    }

    @Test
    public void cameraFirmwareUpdateSetsAndClearsTheUpdateFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // The same file must exist after state 1 and be gone after state 0.
        new FirmwareNotifyReceiver().onReceive(app, update(2, 1));
        assertTrue(app.getFileStreamPath("update").exists());

        new FirmwareNotifyReceiver().onReceive(app, update(2, 0));
        assertFalse(app.getFileStreamPath("update").exists());
    }

    @Test
    public void otherDevicesAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        // With device 1 the file must not appear, even with state 1.
        new FirmwareNotifyReceiver().onReceive(app, update(1, 1));
        assertFalse(app.getFileStreamPath("update").exists());
    }
}
