package com.teltario.camera.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A recording from the start, on the phone's recorder. The capture intent's state is static in the app, so this
 * class runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltario.camera.start.recording")
public class PhoneRecordingTest {

    @Test
    public void aRecordingLeavesANonEmptyFileAndARowWithItsSize() throws Exception {
        // another app's VIDEO_CAPTURE: there the camera key starts and stops the recording
        Activity activity = PhoneTest.start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        Application app = RuntimeEnvironment.getApplication();
        PhoneTest.cameraKey(activity);
        for (int i = 0; i < 50; i++) {
            // a second of recording
            ProgramStart.await(() -> true);
            Thread.sleep(20);
        }
        PhoneTest.cameraKey(activity);
        String[] row = new String[2];
        assertTrue("the recording has its row", ProgramStart.await(() -> {
            try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {"_data", "_size"}, null, null, null)) {
                return c.moveToFirst() && (row[0] = c.getString(0)) != null && (row[1] = c.getString(1)) != null;
            }
        }));
        File video = new File(row[0]);
        assertTrue("a non-empty file: " + video, video.length() > 0);
        assertEquals(String.valueOf(video.length()), row[1]);
    }
}
