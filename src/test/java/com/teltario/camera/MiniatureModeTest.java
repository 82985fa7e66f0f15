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

    /**
     * The shape buttons show with their words (Band, Circle) under the remaining-time indicator, uncovered and clear of
     * the other controls, the chosen one green; each tapped on the window gives the next photo's sharp area its shape
     * (the photo as the sensor took it, the band across it from top to bottom): Circle, Band, then Circle again.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.miniature.shape")
    public void shapeButtonsGiveThePhotoTheirShape() throws Exception {
        activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
        // a fine chequer before the lens: sharp where the photo is, smooth where it is blurred
        android.hardware.Camera.Size size = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        byte[] scene = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(scene, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            scene[i] = (byte) ((i % size.width / 4 + i / size.width / 4) % 2 == 0 ? 30 : 220);
        }
        com.teltario.camera.start.PhoneCamera.setScene(scene);
        ProgramStart.showFrames(activity, 500);
        android.view.View panel = activity.findViewById(R.id.miniature_top_panel);
        android.graphics.Rect shapes = new android.graphics.Rect(), other = new android.graphics.Rect();
        assertTrue("the buttons show", panel.getGlobalVisibleRect(shapes));
        for (android.view.View control : controls(activity.getWindow().getDecorView(), panel, new java.util.ArrayList<>())) {
            assertTrue("clear of " + control, !control.getGlobalVisibleRect(other) || !android.graphics.Rect.intersects(shapes, other));
        }
        assertEquals("Band chosen at first", 0xFF2DB767, colourOnWindow(activity.findViewById(R.id.menu_miniature_blur)));
        int[] shape = {R.id.menu_miniature_saturation, R.id.menu_miniature_blur, R.id.menu_miniature_saturation};
        for (int round = 0; round < shape.length; round++) {
            android.view.View chosen = activity.findViewById(shape[round]);
            ProSettingsTest.assertShows(activity, shape[round]);
            ProSettingsTest.assertShows(activity, ((android.view.ViewGroup) chosen).getChildAt(0).getId());
            ProgramStart.tapOnWindow(activity, chosen);
            ProgramStart.showFrames(activity, 300);
            assertEquals("the chosen one green", 0xFF2DB767, colourOnWindow(chosen));
            assertEquals("the other grey", 0xFF505050, colourOnWindow(activity.findViewById(shape[(round + 1) % 2])));
            android.graphics.Bitmap photo = photo();
            assertTrue("sharp in the middle", contrast(photo, photo.getWidth() / 2, photo.getHeight() / 2) > 20);
            assertTrue("blurred at the side", contrast(photo, photo.getWidth() / 16, photo.getHeight() / 2) < 10);
            assertEquals(round % 2 == 0 ? "a circle: blurred above the middle" : "a band: sharp above the middle",
                    round % 2 == 1, contrast(photo, photo.getWidth() / 2, photo.getHeight() / 16) > 20);
        }
    }

    /** A photo as a user takes it: the shutter tapped on the window, its review, and Back to the camera. */
    private android.graphics.Bitmap photo() throws Exception {
        org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
        android.content.Intent[] review = new android.content.Intent[1];
        assertTrue("its review", ProgramStart.await(() -> (review[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        android.graphics.Bitmap photo;
        try (Cursor row = activity.getContentResolver().query(PhotoCaptureTest.newPicture().getData(), new String[] {"_data"}, null, null, null)) {
            assertTrue("its row", row.moveToFirst());
            photo = android.graphics.BitmapFactory.decodeFile(row.getString(0));
        }
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        org.robolectric.android.controller.ActivityController<com.teltario.miniviewer.PhotoViewActivity> viewer =
                org.robolectric.Robolectric.buildActivity(com.teltario.miniviewer.PhotoViewActivity.class, review[0]).setup();
        com.teltario.camera.start.PhoneControls.pressKey(viewer.get(), android.view.KeyEvent.KEYCODE_BACK);
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        viewer.pause().stop().destroy();
        StillModesTest.opens(activity, Mode.MINIATURE);
        ProgramStart.showFrames(activity, 500);
        return photo;
    }

    /** How far the green of neighbouring pixels differs on average in the 16 x 16 square about the point. */
    private static int contrast(android.graphics.Bitmap photo, int x, int y) {
        int sum = 0;
        for (int i = x - 8; i < x + 8; i++) {
            for (int j = y - 8; j < y + 8; j++) {
                sum += Math.abs(android.graphics.Color.green(photo.getPixel(i + 1, j)) - android.graphics.Color.green(photo.getPixel(i, j)));
            }
        }
        return sum / 256;
    }

    /** The controls under the view that show, but those under the one left out: its clickable views, the full-window layers apart. */
    private static java.util.List<android.view.View> controls(android.view.View view, android.view.View out, java.util.List<android.view.View> found) {
        if (view != out && view.isShown() && (view.isClickable() || view instanceof com.teltario.camera.component.SliderBar) && view.getWidth() < view.getRootView().getWidth()) {
            found.add(view);
        } else if (view != out && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                controls(((android.view.ViewGroup) view).getChildAt(i), out, found);
            }
        }
        return found;
    }

    /** The colour the window shows at the view's top left corner. */
    private static int colourOnWindow(android.view.View view) {
        android.view.View window = view.getRootView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shown.getPixel(at[0] + 2, at[1] + 2);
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
