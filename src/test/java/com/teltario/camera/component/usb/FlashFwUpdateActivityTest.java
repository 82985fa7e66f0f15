/*
 * Runs the flash firmware update screen against the UsbFlash test device, which records the
 * feature reports the screen sends and counts its bulk bytes. With no flash plugged, the Update
 * button stays hidden. With one plugged, Update sends the ISP switch; the test unplugs it and
 * plugs it back with true, then waits for programming to finish and the final unplug. Another test
 * fills the firmware with varied bytes and checks that the update still finishes.
 */
package com.teltario.camera.component.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.start.UsbFlash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashFwUpdateActivityTest {

    @Test
    public void withoutAFlashTheUpdateCannotStart() {
        // No device is prepared and nothing is plugged.
        FlashFwUpdateActivity activity = Robolectric.buildActivity(FlashFwUpdateActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.updateButton.getVisibility());
        // The firmware image is loaded even without a flash attached.
        assertTrue(activity.firmwareData.length > 0);
    }

    /** H2: opened from the settings with the flash plugged; Update, the replug in ISP mode, programming, unplug. */
    @Test
    public void updateSwitchesToIspAndProgramsTheFlashAfterTheReplug() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // Plugged with false first; after the switch command the test plugs it back with true, and
        // the messages change in that order.
        UsbFlash.plug(app, false);
        FlashFwUpdateActivity activity = Robolectric.buildActivity(FlashFwUpdateActivity.class,
                new Intent(app, FlashFwUpdateActivity.class)).setup().get();
        TextView message = activity.findViewById(R.id.message);

        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.update_button));
        // The first feature report is the switch: 0x03, 0xAA, then zero padding to eight bytes.
        assertArrayEquals("switch to ISP mode", new byte[] {0x03, (byte) 0xAA, 0, 0, 0, 0, 0, 0}, UsbFlash.features.get(0));
        assertEquals("Please replug the ZenFlash...", message.getText().toString());

        UsbFlash.unplug(app);
        // Awaiting an always-true condition gives the unplug a chance to reach the screen before
        // the message is checked.
        ProgramStart.await(() -> true);
        assertEquals("Please plug the ZenFlash...", message.getText().toString());
        UsbFlash.plug(app, true);
        assertTrue("programmed and verified", ProgramStart.await(
                () -> "Unplug ZenFlash to complete update.".equals(message.getText().toString())));
        // 3 * 0x1C00 = 21504 bulk bytes: three passes of 7168 bytes each.
        assertEquals("blank check, program and verify data", 3 * 0x1C00, UsbFlash.bulkBytes.get());
        // The last feature report sent begins with 0x06.
        assertEquals("finish command", 0x06, UsbFlash.features.get(UsbFlash.features.size() - 1)[0]);

        UsbFlash.unplug(app);
        ProgramStart.await(() -> true);
        // Unplugging after the update completes finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** A firmware image of varied bytes, as a real one is: the verify sends the bytes programmed, so the flash passes it. */
    @Test
    public void verifySendsTheProgrammedFirmware() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        UsbFlash.plug(app, true);
        FlashFwUpdateActivity activity = Robolectric.buildActivity(FlashFwUpdateActivity.class,
                new Intent(app, FlashFwUpdateActivity.class)).setup().get();
        for (int i = 0; i < activity.firmwareData.length; i++) {
            // i * 7 wraps when cast to a byte (index 37 gives 259, stored as 3), so the image has
            // no constant runs and verify only passes on the bytes actually programmed.
            activity.firmwareData[i] = (byte) (i * 7);
        }
        TextView message = activity.findViewById(R.id.message);

        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.update_button));
        assertTrue("programmed and verified", ProgramStart.await(
                () -> "Unplug ZenFlash to complete update.".equals(message.getText().toString())));
        assertEquals("finish command", 0x06, UsbFlash.features.get(UsbFlash.features.size() - 1)[0]);
        UsbFlash.unplug(app);
        ProgramStart.await(() -> true);
        // Clears what UsbFlash recorded during this test.
        UsbFlash.reset();
    }
}
