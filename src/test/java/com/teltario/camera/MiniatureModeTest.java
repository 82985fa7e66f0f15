package com.teltario.camera;

import android.database.Cursor;
import android.net.Uri;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B/C5 miniature: chosen in the mode grid on the window, its shutter saves the tilt-shifted preview (the phone's
 * RenderScript runs the mode's pipeline) as one photo with its row, opens the shutter again with its sound and opens
 * its review, Back from which returns to the camera for the next photo; its record button records the miniature video. The camera singletons would carry the mode
 * into the next test, so each test runs in a sandbox of its own.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MiniatureModeTest {
    private CameraApp activity;

    /** The camera is left as a user leaves it: its preview would keep feeding the tilt-shift pipeline. */
    @org.junit.After
    public void leave() {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.photo")
    public void shutterSavesTheTiltShiftedPhoto() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        android.os.Looper main = android.os.Looper.getMainLooper();
        android.view.View shutterEffect = activity.findViewById(R.id.shutter_effect);
        for (int round = 0; round < 3; round++) {
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            long tapped = android.os.SystemClock.uptimeMillis();
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
            // the photo is saved and its review opens
            android.content.Intent[] review = new android.content.Intent[1];
            for (int i = 0; i < 500 && review[0] == null; i++, Thread.sleep(20)) {
                org.robolectric.Shadows.shadowOf(main).idle();
                review[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            }
            assertTrue("the review opens", review[0] != null);
            assertEquals(com.teltario.miniviewer.PhotoViewActivity.class.getName(), review[0].getComponent().getClassName());
            Uri uri = PhotoCaptureTest.newPicture().getData();
            assertEquals(uri.getLastPathSegment(), review[0].getStringExtra("initial_thumbnail_uri"));
            try (Cursor row = activity.getContentResolver().query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
                assertTrue("its row", row.moveToFirst());
                assertEquals("image/jpeg", row.getString(1));
                File photo = new File(row.getString(0));
                assertTrue("a JPEG of the mode: " + photo, photo.getName().endsWith("_MT.jpg") && photo.length() > 0);
            }
            // the review covers the camera, the first time once the tap's 650 ms and the shutter's opening are over, then before them
            if (round == 0) {
                org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofMillis(900));
                assertEquals("the shutter opens with its sound", 1, org.robolectric.shadows.ShadowMediaActionSound.getPlayCount(android.media.MediaActionSound.SHUTTER_CLICK));
                assertEquals("the shutter opens", android.view.View.GONE, shutterEffect.getVisibility());
            }
            assertEquals("covered before the 650 ms", round > 0, android.os.SystemClock.uptimeMillis() - tapped < 650);
            system.callActivityOnPause(activity);
            system.callActivityOnStop(activity);
            org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                    org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, review[0]).setup();
            org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue("the camera stays while the review shows", !activity.isFinishing());
            com.teltario.camera.start.PhoneControls.pressKey(viewer.get(), android.view.KeyEvent.KEYCODE_BACK);
            assertTrue("Back closes the review", viewer.get().isFinishing());
            system.callActivityOnRestart(activity);
            system.callActivityOnStart(activity);
            system.callActivityOnResume(activity);
            viewer.pause().stop().destroy();
            StillModesTest.opens(activity, Mode.MINIATURE);
            assertTrue("the camera stays", !activity.isFinishing());
            assertEquals("one sound a photo", round + 1, org.robolectric.shadows.ShadowMediaActionSound.getPlayCount(android.media.MediaActionSound.SHUTTER_CLICK));
            assertEquals("the shutter open", android.view.View.GONE, shutterEffect.getVisibility());
            assertEquals("one review a photo", null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
            try (Cursor rows = activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                assertEquals("one photo a tap", round + 1, rows.getCount());
            }
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.video")
    public void recordButtonRecordsTheMiniatureVideo() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        File video = VideoModeRecordTest.recordTwin(activity, Mode.VIDEO_MINIATURE, R.id.btn_shutter);
        assertTrue(video.getName(), video.getName().endsWith("_MT.mp4"));
    }
}
