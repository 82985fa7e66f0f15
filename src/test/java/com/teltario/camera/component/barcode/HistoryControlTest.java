/*
 * Saves 52 scans through one HistoryControl and reloads them with a new one on the same activity,
 * checking that only 50 are kept, newest first.
 */
package com.teltario.camera.component.barcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scan history (E1/E2): a save keeps the 50 newest scans, and the next screen loads them newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryControlTest {

    @Test
    public void saveKeepsTheFiftyNewestScans() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HistoryControl control = new HistoryControl(activity);
        for (int i = 0; i < 52; i++) {
            control.addData("code" + i, "camera");
        }
        control.saveHistory();

        HistoryControl reloaded = new HistoryControl(activity);
        assertEquals(50, reloaded.getHistory().size());
        // Each entry is the source, then the separator, then the code. code51 is first and code2
        // is last, so code0 and code1 are dropped.
        assertEquals("cameraqrcode_separatorcode51", reloaded.getHistory().get(0));
        assertEquals("cameraqrcode_separatorcode2", reloaded.getHistory().get(49));
    }
}
