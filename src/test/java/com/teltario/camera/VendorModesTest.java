package com.teltario.camera;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneControls;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The still modes that only some phones offer, on a phone of the start's that does (-Dstart.model), each chosen in
 * the mode grid on the window and shot with its shutter there; a mode that calls a vendor library runs through the
 * stand-in that the start's phone gives it. The device table and the camera singletons are static, so each test
 * runs in a sandbox of its own.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VendorModesTest {

    /** The user leaves the camera after each test, as the other camera tests do. */
    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    /** Taps the shutter on the window; the announced photo is a JPEG row of the MediaStore, and the app runs on. */
    static File shoot(CameraApp activity) throws Exception {
        View shutter = activity.findViewById(R.id.btn_shutter);
        assertTrue("the shutter can be tapped", await(() -> shutter.isShown() && shutter.isEnabled()));
        ProgramStart.tapOnWindow(activity, shutter);
        return saved(activity);
    }

    /** The announced photo: a JPEG row of the MediaStore with its file, and the app runs on. */
    static File saved(CameraApp activity) throws Exception {
        assertTrue("the photo is announced (NEW_PICTURE)", await(() -> PhotoCaptureTest.newPicture() != null));
        Uri uri = PhotoCaptureTest.newPicture().getData();
        try (Cursor c = activity.getContentResolver().query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
            assertTrue("the MediaStore has the photo", c.moveToFirst());
            assertEquals("image/jpeg", c.getString(1));
            assertTrue("its file: " + c.getString(0), new File(c.getString(0)).length() > 0);
            assertFalse("the camera runs on", activity.isFinishing());
            return new File(c.getString(0));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.superresolution")
    public void superResolutionTakesAPhotoOnAPhoneThatOffersIt() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Super resolution", Mode.SUPER_RESOLUTION);
        shoot(activity);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.panoselfie")
    public void panoSelfieSavesTheFrontCamerasSweepAsOnePhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_P01T");
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_switch_camera));
        assertTrue("the front camera previews", await(() -> CameraModel.getCameraId() == 1 && PhotoCaptureTest.previewingCamera() != null));
        StillModesTest.choose(activity, "Panorama selfie", Mode.PANO_SELFIE);
        for (int round = 1; round <= 2; round++) {
            // the second sweep is saved too, once the first one's save is done
            shadowOf(activity.getApplication()).clearBroadcastIntents();
            BufferedImage sweep = ImageIO.read(shoot(activity));
            int w = sweep.getWidth(), h = sweep.getHeight();
            assertTrue("round " + round + ", the stills side by side: " + w + "x" + h, Math.max(w, h) > 2 * Math.min(w, h));
        }
    }

    @Test
    public void defocusFocusesTwiceAndSavesTheDefocusResult() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("Nexus 6");
        StillModesTest.choose(activity, "Defocus", Mode.DEFOCUS);
        // the shot before and the shot after the background focus, joined by the defocus library's stand-in
        assertTrue(shoot(activity).getName().endsWith("_DF.jpg"));
    }

    /** The camera on ASUS_T00F with the review time Unlimited chosen in the menu. */
    private static CameraApp startWithUnlimitedReview() throws Exception {
        CameraApp activity = SettingsMenuTest.openMenu("ASUS_T00F");
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_preview_time));
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.pref_review_time_Unlimited));
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        return activity;
    }

    /** The shutter in Defocus, then the shot's review, with its blur slider, once the processing alert has closed: the alerts shown before. */
    private static int reviewADefocusShot(CameraApp activity) throws Exception {
        shadowOf(activity.getApplication()).clearBroadcastIntents();
        int alerts = ShadowDialog.getShownDialogs().size();
        StillModesTest.shutter(activity);
        assertTrue("the review's blur slider", await(() -> SettingsMenuTest.shown(activity, R.id.slide_bar)));
        assertTrue("processed", await(() -> ShadowDialog.getShownDialogs().size() > alerts && !ShadowDialog.getLatestDialog().isShowing()));
        return alerts;
    }

    /** The MediaStore's rows of the file. */
    private static int rows(CameraApp activity, File file) {
        try (Cursor c = activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[] {file.getPath()}, null)) {
            return c.getCount();
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.defocusreview")
    public void defocusReviewReRendersItsBlurAfterAMiniatureVisit() throws Exception {
        CameraApp activity = startWithUnlimitedReview();
        for (int round = 1; round <= 2; round++) {
            // a miniature photo, its review in the viewer, and Back to the camera
            StillModesTest.choose(activity, "Miniature", Mode.MINIATURE);
            MiniatureModeTest.shoot(activity);
            // the Defocus shot's review, with its blur slider, once the processing alert has closed
            StillModesTest.choose(activity, "Defocus", Mode.DEFOCUS);
            int alerts = reviewADefocusShot(activity);
            // a drag re-renders the blur (an execute() task, held while the miniature's frame processor ran on)
            View blur = activity.findViewById(R.id.slide_bar);
            ProgramStart.dragOnWindow(blur, blur.getWidth() * 0.75f, blur.getHeight() / 2f, blur.getWidth() * 0.2f, blur.getHeight() / 2f);
            assertTrue("round " + round + ": the re-render's alert closes", await(() -> ShadowDialog.getShownDialogs().size() > alerts + 1
                    && !ShadowDialog.getLatestDialog().isShowing()));
            PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
            assertTrue("Back saves the defocus result", saved(activity).getName().endsWith("_DF.jpg"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.defocusshutter")
    public void theShutterUnderADefocusReviewLeavesTheReviewedPhotoToBeSaved() throws Exception {
        CameraApp activity = startWithUnlimitedReview();
        StillModesTest.choose(activity, "Defocus", Mode.DEFOCUS);
        java.util.Set<String> kept = new java.util.TreeSet<>();
        for (int round = 1; round <= 2; round++) {
            reviewADefocusShot(activity);
            // the shutter tapped under the review, and time for a whole Defocus shot
            StillModesTest.shutter(activity);
            ProgramStart.showFrames(activity, 3000);
            PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
            File photo = saved(activity);
            kept.add(photo.getName());
            // Back saved the reviewed photo, and no other Defocus photo lies in the folder without its row
            String[] made = photo.getParentFile().list((dir, name) -> name.endsWith("_DF.jpg"));
            java.util.Arrays.sort(made);
            assertEquals("round " + round, kept.toString(), java.util.Arrays.toString(made));
        }
    }

    /**
     * Two Defocus photos a round, each in its review: Delete asks first; on the first photo Cancel keeps the _DF.jpg
     * and its row and Share sends that picture to the chosen app, on the second OK deletes the file and its row.
     */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.defocusreview")
    public void defocusReviewsDeleteAsksAndItsShareSendsTheReviewedPhoto() throws Exception {
        ComponentName app = PhotoReviewTest.app(Intent.ACTION_SEND);
        CameraApp activity = startWithUnlimitedReview();
        StillModesTest.choose(activity, "Defocus", Mode.DEFOCUS);
        View window = activity.getWindow().getDecorView();
        for (int round = 1; round <= 2; round++) {
            for (boolean share : new boolean[] {true, false}) {
                String shot = "round " + round + (share ? ", the shared photo: " : ", the deleted photo: ");
                reviewADefocusShot(activity);
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.left_bar_btn));
                assertTrue(shot + "Delete asks", await(() -> ProgramStart.shownText(window, "Delete this photo?") != null));
                File file = saved(activity);
                Uri uri = PhotoCaptureTest.newPicture().getData();
                assertTrue(shot + file, file.getName().endsWith("_DF.jpg"));
                ProgramStart.tapOnWindow(activity, activity.findViewById(share ? R.id.dialog_btn_negative : R.id.dialog_btn_positive));
                if (share) {
                    assertTrue(shot + "Cancel keeps it", await(() -> ProgramStart.shownText(window, "Delete this photo?") == null));
                    assertTrue(shot + "its file and row", file.isFile() && rows(activity, file) == 1);
                    Intent sent = PhotoReviewTest.pickFromList(activity, R.id.share_share);
                    assertEquals(Intent.ACTION_SEND, sent.getAction());
                    assertEquals(app, sent.getComponent());
                    assertEquals(shot + "the reviewed picture", uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
                } else {
                    assertTrue(shot + "OK deletes its file and row", await(() -> !file.exists() && rows(activity, file) == 0));
                }
                assertTrue(shot + "the review ends", await(() -> !SettingsMenuTest.shown(activity, R.id.slide_bar)
                        && activity.mController.mCameraView.canHandleEvents()));
                // the review's end (message 82) keeps the shared photo and brings no deleted one back
                assertEquals(shot + "its file after the review", share, file.isFile());
                assertEquals(shot + "its row after the review", share ? 1 : 0, rows(activity, file));
            }
        }
    }

    @Test
    public void sphereCalibratesCapturesAndSavesTheStitchedSphere() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Sphere", Mode.SPHERE);
        ProgramStart.passFirstRun(activity);
        // held level and still (the phone's motion sensors), it calibrates (three dots, a step each 2 s), then takes
        // the frames the engine asks for; after the first one the bar offers Done
        View done = activity.findViewById(R.id.sphere_mode);
        View dot = activity.findViewById(R.id.img_dot3);
        for (int round = 1; round <= 2; round++) {
            // after a sphere is saved, the next one calibrates and captures the same way
            shadowOf(activity.getApplication()).clearBroadcastIntents();
            assertTrue("round " + round + ": calibrated", await(dot::isShown));
            assertTrue("capturing", await(() -> done.isShown() && done.isEnabled()));
            long more = System.currentTimeMillis() + 3000;
            await(() -> System.currentTimeMillis() > more);
            ProgramStart.tapOnWindow(activity, done);
            BufferedImage sphere = ImageIO.read(saved(activity));
            assertTrue("the frames stitched side by side", sphere.getWidth() > 2 * sphere.getHeight());
        }
    }

    /** Once calibrated, the sphere captures with its hint telling the user so. */
    @Test
    @Config(instrumentedPackages = "com.teltario.camera.vendormodes.spherehint")
    public void sphereShowsItsCapturingHintWhileItCaptures() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Sphere", Mode.SPHERE);
        ProgramStart.passFirstRun(activity);
        View done = activity.findViewById(R.id.sphere_mode);
        assertTrue("capturing", await(() -> done.isShown() && done.isEnabled()));
        String hint = activity.getString(R.string.sphere_capturing_hint);
        View window = activity.getWindow().getDecorView();
        assertTrue("the hint shows: " + hint, await(() -> ProgramStart.shownText(window, hint) != null));
    }
}
