package com.teltario.camera;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.teltario.camera.burst.AsusBurstReview;
import com.teltario.camera.burst.AsusBurstReviewTest;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B: the still modes of the start's phone, each chosen in the mode grid on the window, its shutter tapped there,
 * and its result read: a photo (row and NEW_PICTURE), the burst handed on (to the gallery's GIF maker, to the
 * clear/best picture editors), or the self-shots review after the faces before the lens start the countdown. The
 * camera singletons would carry one test's camera into the next, so each test runs in a sandbox of its own.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StillModesTest {

    /** The user leaves the camera after each test, as the other camera tests do. */
    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    /** Chooses the mode by its label in the mode grid, on the window, and waits until its preview delivers frames. */
    static void choose(CameraApp activity, String label, Mode mode) throws Exception {
        ProgramStart.chooseMode(activity, label);
        opens(activity, mode);
    }

    static void opens(CameraApp activity, Mode mode) throws Exception {
        assertTrue(mode + " opens", ProgramStart.await(() -> activity.mController.mModel.getMode() == mode
                && PhotoCaptureTest.previewingCamera() != null));
        PhoneCamera phone = (PhoneCamera) shadowOf(PhotoCaptureTest.previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("its preview runs", ProgramStart.await(() -> phone.getPreviewFrameCount() >= made + 3));
    }

    static void shutter(CameraApp activity) {
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
    }

    /** The mode chosen in the grid takes a photo when its shutter is tapped. */
    private static void assertPhoto(CameraApp activity, String label, Mode mode) throws Exception {
        choose(activity, label, mode);
        shutter(activity);
        assertPhoto(activity);
    }

    /** The photo that the mode announced is a JPEG row of the MediaStore: its file. */
    private static File assertPhoto(CameraApp activity) throws Exception {
        assertTrue("the photo is announced (NEW_PICTURE)", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
        Uri uri = PhotoCaptureTest.newPicture().getData();
        try (Cursor c = activity.getContentResolver().query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
            assertTrue("the MediaStore has the photo", c.moveToFirst());
            assertEquals("image/jpeg", c.getString(1));
            assertTrue("its file: " + c.getString(0), new File(c.getString(0)).length() > 0);
            return new File(c.getString(0));
        }
    }

    /** The burst's frames are in its folder, as many as the bundle counts. */
    private static void assertFrames(Intent burst) throws Exception {
        int count = Integer.parseInt(burst.getStringExtra("ImageCount"));
        File folder = new File(burst.getStringExtra("BurstFolder"));
        assertTrue("a burst of frames: " + count, count > 1);
        assertTrue("the frames are saved", ProgramStart.await(() -> BurstShootingTest.jpegsUnder(folder) == count));
    }

    /** The HDR, night and hi-light modes of a phone that offers all three each take a photo of their own. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.light")
    public void lightModesEachTakeAPhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00AD");
        String[] labels = {"HDR", "Night", "Hi light"};
        Mode[] modes = {Mode.HDR, Mode.NIGHT, Mode.HI_LIGHT};
        for (int i = 0; i < modes.length; i++) {
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            assertPhoto(activity, labels[i], modes[i]);
        }
    }

    /** On a phone whose camera beautifies (ASUS_Z00AD), the level chosen on the beauty bar's slider reaches it and the photo. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.beauty")
    public void beautyTakesAPhotoAtTheLevelChosenOnItsBar() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00AD");
        choose(activity, "Beauty", Mode.BEAUTIFICATION);
        String levels = PhotoCaptureTest.previewingCamera().getParameters().get("asus_beauty");
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.shutter_mode_button));
        View level = activity.findViewById(R.id.picEftSlider);
        assertTrue("the beauty bar's level shows", ProgramStart.await(() -> level != null && level.isShown()));
        ProgramStart.tapOnWindow(level, level.getWidth() / 2f, level.getHeight() * 0.9f);
        String chosen = PhotoCaptureTest.previewingCamera().getParameters().get("asus_beauty");
        assertNotEquals("the level reaches the camera", levels, chosen);
        shutter(activity);
        assertPhoto(activity);
        assertEquals("and the photo", chosen, ((PhoneCamera) shadowOf(PhotoCaptureTest.previewingCamera()))
                .getPictureParameters().get("asus_beauty"));
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.effect")
    public void effectTakesAPhotoWithTheFilterChosenInItsMenu() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        choose(activity, "Effect", Mode.EFFECT);
        // a shot before the filter menu was ever opened; the menu's button shows after it
        shutter(activity);
        assertPhoto(activity);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        View filter = activity.findViewById(R.id.preview_setting_button);
        assertTrue("the Filter button shows after a shot", ProgramStart.await(filter::isShown));
        // the filter menu's button, a filter in its list, and the list closed by the back key
        ProgramStart.tapOnWindow(activity, filter);
        com.teltario.camera.component.ListMenuLayout filters = activity.findViewById(R.id.n7f1100f8);
        assertTrue("the filter menu shows", ProgramStart.await(() -> filters != null && filters.isShown()));
        ProgramStart.showFrames(activity, 500);
        for (com.teltario.camera.component.MenuItem2 row : filters.getComponents()) {
            if ("Effect blackandwhite".equals(row.getText())) {
                ProgramStart.tapOnWindow(filters, row.mBounds.exactCenterX(), row.mBounds.exactCenterY());
            }
        }
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue("the menu closes", ProgramStart.await(() -> !filters.isShown()));
        shutter(activity);
        // the live effect draws on the GL screen; the photo names its filter in its maker note
        String note = new android.media.ExifInterface(assertPhoto(activity).getPath()).getAttribute("MakerNote");
        assertTrue(note, note.contains("EffectblackandwhiteEffect"));
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.panorama")
    public void panoramaSavesTheSweepAsAPhoto() throws Exception {
        assertPhoto(PhotoCaptureTest.startCamera(), "Panorama", Mode.BURST_PANORAMA);
    }

    /** With GPS on, the panorama carries the phone's fix in its EXIF, south and west as north and east. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.panoramagps")
    public void aLocatedPanoramaCarriesItsGpsExif() throws Exception {
        CameraApp activity = SettingsMenuTest.openMenu();
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_gps));
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        try {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(-33.8568);
            fix.setLongitude(-70.6483);
            fix.setTime(System.currentTimeMillis());
            shadowOf(activity.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
            choose(activity, "Panorama", Mode.BURST_PANORAMA);
            shutter(activity);
            android.media.ExifInterface exif = new android.media.ExifInterface(assertPhoto(activity).getPath());
            float[] at = new float[2];
            assertTrue("the panorama has GPS tags", exif.getLatLong(at));
            assertEquals(fix.getLatitude(), at[0], 1e-4);
            assertEquals(fix.getLongitude(), at[1], 1e-4);
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mGPSEnable = false;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.gif")
    public void gifHandsItsBurstToTheGalleryToMakeTheGif() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        choose(activity, "GIF", Mode.GIF);
        shutter(activity);
        ShadowActivity screen = shadowOf(activity);
        assertTrue("the gallery is asked for the GIF", ProgramStart.await(() -> screen.peekNextStartedActivity() != null));
        Intent gif = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gif.getAction());
        assertTrue("as a GIF", gif.getBooleanExtra("goGIF", false));
        assertFrames(gif);
        assertNull("once", screen.getNextStartedActivity());
    }

    /**
     * The user comes back from the page that the camera started for its result (it covered the camera): the camera
     * stops, restarts, gets the page's result and resumes, as Android takes it back.
     */
    private static void comeBack(CameraApp activity, Intent page, int result, Intent data) {
        cover(activity);
        back(activity, page, result, data);
    }

    /** A page or the home screen covers the camera: Android pauses and stops it. */
    private static void cover(CameraApp activity) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
    }

    /** Back in the covered camera: it restarts, gets the page's result (none from the home screen) and resumes. */
    private static void back(CameraApp activity, Intent page, int result, Intent data) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        if (page != null) {
            shadowOf(activity).receiveResult(page, result, data);
        }
        system.callActivityOnResume(activity);
    }

    /** The clear and best picture modes hand their five frames to the phone's burst editor, and shoot again once the user is back. */
    private static void assertBurstForEditor(String label, Mode mode, String editor) throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        choose(activity, label, mode);
        ShadowActivity screen = shadowOf(activity);
        for (int round = 1; round <= 2; round++) {
            shutter(activity);
            assertTrue("round " + round + ": the burst goes to the editor", ProgramStart.await(() -> screen.peekNextStartedActivityForResult() != null));
            ShadowActivity.IntentForResult edit = screen.getNextStartedActivityForResult();
            assertEquals(4, edit.requestCode);
            assertEquals("com.teltario.ephotoburst.arcsoft." + editor, edit.intent.getComponent().getClassName());
            assertFrames(edit.intent);
            comeBack(activity, edit.intent, android.app.Activity.RESULT_CANCELED, null);
            opens(activity, mode);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.clear")
    public void clearPictureHandsItsBurstToTheEditor() throws Exception {
        assertBurstForEditor("Clear picture", Mode.PIC_CLEAR, "PiclearActivity");
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.best")
    public void bestPictureHandsItsBurstToTheEditor() throws Exception {
        assertBurstForEditor("Best picture", Mode.BEST_PIC, "PicbestActivity");
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.selfshots")
    public void selfShotsTakesItsBurstWhenAFaceIsBeforeTheLens() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        choose(activity, "Self shots", Mode.SELF_SHOTS);
        Camera.Face face = new Camera.Face();
        face.rect = new android.graphics.Rect(-200, -200, 200, 200);
        face.score = 100;
        PhoneCamera.setFaces(face);
        View window = activity.getWindow().getDecorView();
        ShadowActivity screen = shadowOf(activity);
        // the mode's tutorial page shows once, as the mode opens; the user passes it with its OK
        assertTrue("the self-shots tutorial shows", ProgramStart.await(() -> ProgramStart.shownClingButton(window) != null));
        ProgramStart.tapOnWindow(activity, ProgramStart.shownClingButton(window));
        for (int round = 1; round <= 2; round++) {
            assertTrue("round " + round + ": the countdown ends in the burst review", ProgramStart.await(() -> screen.peekNextStartedActivityForResult() != null));
            assertNull("round " + round + ": no tutorial page before it", ProgramStart.shownClingButton(window));
            ShadowActivity.IntentForResult review = screen.getNextStartedActivityForResult();
            assertEquals(2, review.requestCode);
            assertEquals("com.teltario.camera.burst.AsusBurstReview", review.intent.getComponent().getClassName());
            assertTrue(review.intent.getBooleanExtra("IsSelfShotsMode", false));
            assertFrames(review.intent);
            // the user leaves the review with Back; the faces stay before the lens
            comeBack(activity, review.intent, android.app.Activity.RESULT_CANCELED, null);
        }
        // the user turns away and opens the settings: their Tutorial row still brings the tutorial back
        PhoneCamera.setFaces();
        SettingsMenuTest.openMenu(activity);
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_tutorial));
        assertTrue("the Tutorial row shows it", ProgramStart.await(() -> ProgramStart.shownClingButton(window) != null));
    }

    /**
     * A Time shift round: the shutter, the burst review over the camera (which it stops), the second frame picked on
     * its ring and kept with Done, and the camera back with the review's result; the review.
     */
    private static AsusBurstReview keepTimeShiftFrame(CameraApp activity) throws Exception {
        shutter(activity);
        ShadowActivity screen = shadowOf(activity);
        assertTrue("the burst review opens", ProgramStart.await(() -> screen.peekNextStartedActivity() != null));
        assertEquals(3, screen.peekNextStartedActivityForResult().requestCode);
        Intent review = screen.getNextStartedActivity();
        assertEquals("com.teltario.camera.burst.AsusBurstReview", review.getComponent().getClassName());
        int count = Integer.parseInt(review.getStringExtra("ImageCount"));
        assertTrue("told of 16 frames at least", count >= 16);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull("once", screen.getNextStartedActivity());
        // the review covers the camera (which lets go of its frames); the second frame is picked and kept
        cover(activity);
        AsusBurstReview page = org.robolectric.Robolectric.buildActivity(AsusBurstReview.class, review).setup().get();
        // a look at the review first, while it loads its frames (it shows the shutter's frame), then a frame is picked
        long look = System.currentTimeMillis() + 1000;
        ProgramStart.await(() -> System.currentTimeMillis() > look);
        AsusBurstReviewTest.tapRing(page, 1, count);
        ProgramStart.tapOnWindow(page, page.findViewById(R.id.btn_timeshift_done));
        assertTrue("the review closes", ProgramStart.await(page::isFinishing));
        back(activity, review, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        opens(activity, Mode.TIME_SHIFT);
        return page;
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.timeshift")
    public void timeShiftKeepsTheFramePickedInItsReview() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        choose(activity, "Time shift", Mode.TIME_SHIFT);
        AsusBurstReview page = keepTimeShiftFrame(activity);
        File kept = new File(shadowOf(page).getResultIntent().getStringExtra("FILE_PATH"));
        assertTrue("the picked frame: " + kept, kept.getName().endsWith("_002.jpg"));
        assertTrue("a real JPEG", javax.imageio.ImageIO.read(kept) != null);
        File folder = new File(page.getIntent().getStringExtra("BurstFolder"));
        assertEquals("beside the burst's folder, only the kept frame", new java.util.HashSet<>(java.util.Arrays.asList(
                kept.getName(), folder.getName())), new java.util.HashSet<>(java.util.Arrays.asList(folder.getParentFile().list())));
    }

    /**
     * The mode chosen after Time shift (after a round, and after Home and back) has no review over it: no popup
     * view, its shutter takes photos, and its Mode button opens the grid again.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.timeshift")
    public void leavingTimeShiftLeavesNoReviewOverTheNextMode() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        choose(activity, "Time shift", Mode.TIME_SHIFT);
        keepTimeShiftFrame(activity);
        choose(activity, "Camera auto", Mode.NORMAL);
        assertNull("no review over Camera auto", activity.mController.mPopupView);
        PhotoCaptureTest.shoot(activity);
        PhotoCaptureTest.shoot(activity);
        choose(activity, "Time shift", Mode.TIME_SHIFT);
        keepTimeShiftFrame(activity);
        // Home, and back to the camera, before leaving the mode
        cover(activity);
        back(activity, null, 0, null);
        opens(activity, Mode.TIME_SHIFT);
        choose(activity, "Hi light", Mode.HI_LIGHT);
        assertNull("no review over Hi light", activity.mController.mPopupView);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        PhotoCaptureTest.shoot(activity);
    }

    /**
     * Taps the pro view's row (0 WB, 1 EV, 2 ISO, 3 shutter speed) on the window until its value bar shows (the view
     * may still be settling), then the bar above its middle; the Parameters' value of the key then.
     */
    static String chooseManual(CameraApp activity, int row, String key) throws Exception {
        ListMenuLayout list = activity.findViewById(R.id.menu_listlayout);
        android.graphics.Rect item = list.getComponents().get(row).mBounds;
        View bar = activity.findViewById(R.id.bar_menu_layout);
        int tap = 0;
        do {
            ProgramStart.tapOnWindow(list, item.centerX() / 2f, item.centerY());
            ProgramStart.showFrames(activity, 500);
        } while (++tap < 3 && !bar.isShown());
        ProgramStart.tapOnWindow(bar, bar.getWidth() / 2f, bar.getHeight() / 2f - 100);
        ProgramStart.showFrames(activity, 1000);
        return PhotoCaptureTest.previewingCamera().getParameters().get(key);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.stillmodes.pro")
    public void proModeValuesChosenOnItsRowsReachTheCameraAndThePhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00AD");
        choose(activity, "Professional", Mode.PRO_NORMAL);
        assertNotEquals("a white balance", "0", chooseManual(activity, 0, "asus_color_temp"));
        assertNotEquals("an EV", "0", chooseManual(activity, 1, "exposure-compensation"));
        assertNotEquals("an ISO", "auto", chooseManual(activity, 2, "iso"));
        String speed = chooseManual(activity, 3, "set_shutter_speed");
        assertNotEquals("a shutter speed", "0", speed);
        shutter(activity);
        assertPhoto(activity);
        Camera.Parameters taken = ((PhoneCamera) shadowOf(PhotoCaptureTest.previewingCamera())).getPictureParameters();
        assertEquals("taken at that speed", speed, taken.get("set_shutter_speed"));
        assertNotEquals("and that white balance", "0", taken.get("asus_color_temp"));
    }
}
