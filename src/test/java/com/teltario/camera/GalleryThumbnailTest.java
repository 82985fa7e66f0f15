/*
 * Takes photos and videos in the camera, taps its gallery thumbnail, and opens PhotoViewActivity
 * by hand from the intent that the tap starts. It then checks the uri shown, the pixels drawn, and
 * the intents the viewer's buttons start. announced lists the app's NEW_PICTURE broadcasts oldest
 * first and serves as the record of what was shot. pathOf maps a media row to its file.
 * galleryButton, viewerMiddle and viewerWhiteAt draw windows to bitmaps, and alike compares the
 * pixels. PhoneCamera's scene and CameraModel's param are static and carry over between tests, so
 * tests that change them set them back. After each test the camera is left through
 * SettingsMenuTest.
 */
package com.teltario.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.PhoneControls;
import com.teltario.camera.start.PhoneSensors;
import com.teltario.camera.start.ProgramStart;
import com.teltario.miniviewer.PhotoViewActivity;
import com.teltario.miniviewer.PhotoViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C8, D1, D2: after a video and three photos, tapping the thumbnail (gallery icon) opens the mini viewer on the camera
 * folder at the newest photo; swipes reach every item and edit, share and delete act on the one shown.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class GalleryThumbnailTest {

    /** A finger swiping the window from right to left, then the page settles. */
    private static void swipeLeft(Activity activity) {
        // The swipe is scaled to the window: it starts at 90% of the width and takes ten steps of
        // 7.5%, ending at 15%. For a 1080-wide window that is 972 to 162 in steps of 81.
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float y = window.getHeight() / 2f, x = window.getWidth() * 0.9f, step = window.getWidth() * 0.075f;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 10 ms apart on the event clock, so the gesture has a speed the pager can
            // measure.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
        }
        // Lifts 10 ms after the last move, at the last move's place.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - step * 10, y, 0));
        // Draws frames for a second so the page finishes settling before the shown uri is read.
        ProgramStart.showFrames(activity, 1000);
    }

    /** The photos that the app announced (NEW_PICTURE), oldest first. */
    private static java.util.List<Uri> announced(CameraApp activity) {
        // Streams over a copy of the broadcast list as it stood at the call, keeps only
        // NEW_PICTURE intents in the order they were sent, and takes their uris.
        return new java.util.ArrayList<>(shadowOf(activity.getApplication()).getBroadcastIntents()).stream()
                .filter(sent -> android.hardware.Camera.ACTION_NEW_PICTURE.equals(sent.getAction()))
                .map(Intent::getData).collect(java.util.stream.Collectors.toList());
    }

    @After
    public void leave() throws InterruptedException {
        // Leaving goes through the same helper as the settings tests, so the camera is torn down
        // the same way.
        SettingsMenuTest.leaveCamera();
    }

    @Test
    public void thumbnailOpensTheMiniViewerAtTheNewestAndItsButtonsActOnTheShownItem() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        // The video is recorded first, so it is the oldest item and comes last when swiping from
        // the newest photo.
        StillModesTest.choose(activity, "Video slow motion mode", Mode.VIDEO_SLOW_MOTION_AP);
        VideoModeRecordTest.recordAndStop(activity);
        StillModesTest.choose(activity, "HDR", Mode.HDR);
        for (int i = 1; i <= 3; i++) {
            // A final copy of the loop counter, for use inside the lambda.
            int shot = i;
            StillModesTest.shutter(activity);
            // Waits for this photo's broadcast and for capturing to end, so the next shutter
            // starts a fresh shot.
            assertTrue("photo " + i, await(() -> announced(activity).size() == shot && !activity.mController.mCameraView.isCapturing()));
        }
        // Index 0 is the oldest photo and index 2 the newest.
        Uri[] photos = announced(activity).toArray(new Uri[3]);
        // The thumbnail is tapped only once the camera view reports that it handles events again.
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        View thumbnail = activity.findViewById(R.id.gallery_icon);
        ProgramStart.tapOnWindow(activity, thumbnail);

        // A one-element array lets the polling lambda keep the intent it found, because
        // getNextStartedActivity hands each intent out only once.
        Intent[] started = new Intent[1];
        assertTrue("the tap starts an activity",
                await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PhotoViewActivity.class.getName(), started[0].getComponent().getClassName());
        String cameraDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
        // The list uri is the sample provider's authority followed by the camera folder's path and
        // a slash.
        assertEquals("the viewer lists the camera folder",
                "content://com.teltario.camera.SampleProvider" + cameraDir + "/", started[0].getStringExtra("photos_uri"));
        // Robolectric records the started intent but does not launch it, so the viewer is built
        // from it here; the window focus change follows setup.
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, started[0]).setup();
        controller.windowFocusChanged(true);
        PhotoViewActivity viewer = controller.get();
        assertTrue("it shows the newest photo", await(() -> photos[2].toString().equals(viewer.getCurrentUri())));

        swipeLeft(viewer);
        // Swiping left goes from the newest photo to the next older one.
        assertEquals(photos[1].toString(), viewer.getCurrentUri());
        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.edit_button));
        // The edit button starts ACTION_EDIT on the photo shown.
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(photos[1], edit.getData());

        swipeLeft(viewer);
        assertEquals(photos[0].toString(), viewer.getCurrentUri());
        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.share_button));
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT, as a chooser
        // does, and the photo is the stream extra.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(photos[0], share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A third swipe passes the oldest photo and reaches the video.
        swipeLeft(viewer);
        String video = viewer.getCurrentUri();
        assertTrue("the video last: " + video, video.startsWith("content://media/external/video/"));
        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.delete_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete is confirmed through the dialog's positive button.
        ProgramStart.tapOnWindow(viewer, confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The pager goes from four items to three once the video is deleted.
        assertTrue("the list loses the video", await(
                () -> ((PhotoViewPager) viewer.findViewById(R.id.photo_view_pager)).getAdapter().getCount() == 3));
        try (Cursor row = viewer.getContentResolver().query(Uri.parse(video), null, null, null, null)) {
            // The deleted video's uri must no longer match a media store row.
            assertEquals("the media store row is gone", 0, row.getCount());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoModesThumbnailOpensTheViewerAtItsVideo() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        StillModesTest.choose(activity, "Video slow motion mode", Mode.VIDEO_SLOW_MOTION_AP);
        VideoModeRecordTest.recordAndStop(activity);
        // With only a video taken, the thumbnail must open the viewer on that video.
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.gallery_icon));

        Intent[] started = new Intent[1];
        assertTrue("the tap starts an activity",
                await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, started[0]).setup();
        controller.windowFocusChanged(true);
        PhotoViewActivity viewer = controller.get();
        assertTrue("it shows the video", await(() -> viewer.getCurrentUri() != null
                && viewer.getCurrentUri().startsWith("content://media/external/video/")));
        controller.pause().stop().destroy();
    }

    /** Taps the camera's gallery thumbnail and opens the viewer that the tap starts, with window focus. */
    private static ActivityController<PhotoViewActivity> openViewer(CameraApp activity) throws Exception {
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.gallery_icon));
        Intent[] started = new Intent[1];
        assertTrue("the tap starts the viewer", await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, started[0]).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    /** The viewer's burst button hands the shown photo to the burst editor with its MIME type. */
    @Test
    public void theViewersBurstButtonHandsThePhotoWithItsType() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        // shoot comes from PhotoCaptureTest and returns the new photo's uri.
        Uri photo = PhotoCaptureTest.shoot(activity);
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        PhotoViewActivity viewer = controller.get();
        assertTrue(await(() -> photo.toString().equals(viewer.getCurrentUri())));
        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.burst_button));
        Intent burst = shadowOf(viewer).getNextStartedActivity();
        // The burst button starts a fixed burst editor class with the photo as data and image/jpeg
        // as type.
        assertEquals("com.teltario.ephotoburst.app.EPhoto", burst.getComponent().getClassName());
        assertEquals(photo, burst.getData());
        assertEquals("image/jpeg", burst.getType());
        controller.pause().stop().destroy();
    }

    /** D1 on a phone with the vendor gallery, whose manifest declares no meta-data: the thumbnail opens the viewer at the photo. */
    @Test
    public void withTheVendorGalleryTheThumbnailOpensTheViewer() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        // A bare package with the gallery's name and no meta-data is installed, so the viewer must
        // be chosen without any meta-data.
        android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
        gallery.packageName = "com.teltario.gallery";
        gallery.applicationInfo = new android.content.pm.ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gallery);
        Uri photo = PhotoCaptureTest.shoot(activity);
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        assertTrue("it shows the photo", await(() -> photo.toString().equals(controller.get().getCurrentUri())));
        controller.pause().stop().destroy();
    }

    /** A panorama just taken opens in the viewer with its play button. */
    @Test
    public void aPanoramaOpensInTheViewerWithItsPlayButton() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        // A panorama is taken in burst panorama mode, and its single broadcast is the photo the
        // viewer must show.
        StillModesTest.choose(activity, "Panorama", Mode.BURST_PANORAMA);
        StillModesTest.shutter(activity);
        assertTrue(await(() -> announced(activity).size() == 1 && activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        PhotoViewActivity viewer = controller.get();
        // The play button is checked only once the panorama itself is shown.
        assertTrue("the play button shows", await(() -> announced(activity).get(0).toString().equals(viewer.getCurrentUri())
                && SettingsMenuTest.shown(viewer, R.id.panorama_play_button)));
        controller.pause().stop().destroy();
    }

    /** The file of the picture's media store row. */
    static String pathOf(CameraApp activity, Uri picture) {
        try (Cursor row = activity.getContentResolver().query(picture, new String[] {"_data"}, null, null, null)) {
            // Null when the uri has no row.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Red, green and blue each within 8. */
    private static boolean alike(int one, int other) {
        // A tolerance of 8 per channel: 0x282828 and 0x2E2A26 are alike, since they differ by 6, 2
        // and 2.
        return Math.abs(Color.red(one) - Color.red(other)) <= 8 && Math.abs(Color.green(one) - Color.green(other)) <= 8
                && Math.abs(Color.blue(one) - Color.blue(other)) <= 8;
    }

    /** The gallery button's pixels on the window: its middle, its left edge (the frame), near its top and near its bottom. */
    private static int[] galleryButton(CameraApp activity) {
        // The whole window is drawn into a bitmap, and the button's window position gives where to
        // sample.
        View window = activity.getWindow().getDecorView(), button = activity.findViewById(R.id.gallery_icon);
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Samples at the centre, one pixel in from the left edge at mid height, at a sixth of the
        // height and at five sixths. For a 120-pixel button these are rows 60, 60, 20 and 100.
        return new int[] {shown.getPixel(at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2),
                shown.getPixel(at[0] + 1, at[1] + button.getHeight() / 2),
                shown.getPixel(at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 6),
                shown.getPixel(at[0] + button.getWidth() / 2, at[1] + button.getHeight() * 5 / 6)};
    }

    /** The gallery button shows the picture (a file of one colour, as the phone's camera and the party's member make them) inside the frame it shows now. */
    static void assertGalleryShows(CameraApp activity, String picture) throws InterruptedException {
        // The frame pixel is taken before waiting, so the final check shows that the frame stayed
        // the same while the picture changed.
        int frame = galleryButton(activity)[1];
        Bitmap file = BitmapFactory.decodeFile(picture);
        // The file's centre pixel is the colour the button's centre must reach.
        int colour = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        assertTrue("the gallery button shows " + picture, await(() -> alike(galleryButton(activity)[0], colour)));
        assertTrue("inside its frame", alike(galleryButton(activity)[1], frame));
    }

    /**
     * After each of two photos, of a dark scene and then of a bright one, each with a white top, the gallery button shows
     * that photo, its top at the button's top on the upright phone.
     */
    @Test
    public void theGalleryButtonShowsEachPhotoTaken() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        Camera.Size lens = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        // Two brightnesses, dark then bright, so the button has to change between the two shots.
        for (int light : new int[] {40, 200}) {
            // The buffer is sized for NV21 preview data: a full luma plane plus half as much
            // chroma. For 640 by 480 that is 307200 luma bytes in 460800 total.
            byte[] scene = new byte[lens.width * lens.height * 3 / 2];
            Arrays.fill(scene, 0, lens.width * lens.height, (byte) light);
            for (int y = 0; y < lens.height; y++) {
                // the scene's top: the sensor's left side, on the upright phone (the back camera turned 90)
                Arrays.fill(scene, y * lens.width, y * lens.width + lens.width / 4, (byte) 255);
            }
            // Chroma of 128 leaves the scene grey, so red alone stands for brightness.
            Arrays.fill(scene, lens.width * lens.height, scene.length, (byte) 128);
            PhoneCamera.setScene(scene);
            // Older NEW_PICTURE broadcasts are cleared before each shot.
            shadowOf(activity.getApplication()).clearBroadcastIntents();
            assertGalleryShows(activity, pathOf(activity, PhotoCaptureTest.shoot(activity)));
            int[] shown = galleryButton(activity);
            // The sample near the button's top must be redder than the one near its bottom by more
            // than 30, which shows the white edge is at the top.
            assertTrue("its top is the white top", Color.red(shown[2]) > Color.red(shown[3]) + 30);
        }
        // The scene is static, so it is cleared for later tests.
        PhoneCamera.setScene(null);
    }

    /** The viewer's window, drawn as the screen draws it: its middle pixel. */
    private static int viewerMiddle(Activity viewer) {
        View window = viewer.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        // Only the centre pixel is read, which is where the viewer shows the photo.
        return shown.getPixel(window.getWidth() / 2, window.getHeight() / 2);
    }

    /** After a dark photo, a grey one and a bright one, the viewer shows the bright one; each delete shows the next. */
    @Test
    public void afterEachDeleteTheViewerShowsTheNextPhoto() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        Camera.Size lens = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            byte[] scene = new byte[lens.width * lens.height * 3 / 2];
            // Luma 40, 120 and 200 give a dark, a grey and a bright photo, in that order.
            Arrays.fill(scene, 0, lens.width * lens.height, (byte) (40 + 80 * i));
            Arrays.fill(scene, lens.width * lens.height, scene.length, (byte) 128);
            PhoneCamera.setScene(scene);
            shadowOf(activity.getApplication()).clearBroadcastIntents();
            Bitmap file = BitmapFactory.decodeFile(pathOf(activity, PhotoCaptureTest.shoot(activity)));
            // Colours come from the saved files, so the viewer is compared with what was stored
            // rather than with the luma values.
            colours[i] = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        }
        PhoneCamera.setScene(null);
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        PhotoViewActivity viewer = controller.get();
        // The newest photo is the bright one, colours[2].
        assertTrue("it shows the newest photo", await(() -> alike(viewerMiddle(viewer), colours[2])));
        // Each delete must show the next older photo: first colours[1], then colours[0].
        for (int next = 1; next >= 0; next--) {
            int shown = colours[next];
            ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.delete_button));
            ProgramStart.tapOnWindow(viewer, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue("after the delete, photo " + next, await(() -> alike(viewerMiddle(viewer), shown)));
        }
        controller.pause().stop().destroy();
    }

    /** The viewer's window, drawn as the screen draws it: whether its pixel at the fractions of its width and height given is white. */
    private static boolean viewerWhiteAt(Activity viewer, float x, float y) {
        View window = viewer.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        // A red channel above 200 counts as white against the scene's dark body.
        return Color.red(shown.getPixel((int) (window.getWidth() * x), (int) (window.getHeight() * y))) > 200;
    }

    /**
     * A photo with the phone turned, then one upright, of a scene whose top (the sensor's left) is white: the viewer shows
     * the upright one, its white side at the top; after its delete, the turned one in its place shows turned as its row
     * tells, its white side at the right.
     */
    @Test
    public void afterADeleteTheNextPhotoShowsTurnedAsItWasTaken() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        Camera.Size lens = PhotoCaptureTest.previewingCamera().getParameters().getPreviewSize();
        byte[] scene = new byte[lens.width * lens.height * 3 / 2];
        Arrays.fill(scene, 0, lens.width * lens.height, (byte) 40);
        for (int y = 0; y < lens.height; y++) {
            // Same white quarter as before: the scene's top on the upright phone.
            Arrays.fill(scene, y * lens.width, y * lens.width + lens.width / 4, (byte) 255);
        }
        Arrays.fill(scene, lens.width * lens.height, scene.length, (byte) 128);
        PhoneCamera.setScene(scene);
        // Orientation 90 for the first shot and 0 for the second, so the upright photo is the
        // newest.
        for (int hold : new int[] {90, 0}) {
            PhoneSensors.hold(hold);
            // The shot is taken only after the controller reports the held orientation.
            assertTrue(await(() -> CameraAppController.getAppOrientation() == hold));
            shadowOf(activity.getApplication()).clearBroadcastIntents();
            PhotoCaptureTest.shoot(activity);
        }
        PhoneCamera.setScene(null);
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        PhotoViewActivity viewer = controller.get();
        // The upright photo is white near the top: half the width across and a fifth of the height
        // down.
        assertTrue("the upright photo", await(() -> viewerWhiteAt(viewer, 0.5f, 0.2f)));
        ProgramStart.tapOnWindow(viewer, viewer.findViewById(R.id.delete_button));
        ProgramStart.tapOnWindow(viewer, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The turned photo must be white near the right edge at mid height, and not at the top.
        assertTrue("the turned photo", await(() -> viewerWhiteAt(viewer, 0.9f, 0.5f) && !viewerWhiteAt(viewer, 0.5f, 0.2f)));
        controller.pause().stop().destroy();
    }

    /** D1: the viewer opens at the camera's window brightness (its light sensor's 210 of 255 in the room's 300 lux), each time. */
    @Test
    public void theViewerOpensAtTheCamerasBrightness() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        // 210 of 255 is about 0.8235, the brightness expected in the camera's window.
        float camera = 210 / 255f;
        assertTrue("the camera's window follows the light: " + activity.getWindow().getAttributes().screenBrightness,
                await(() -> Math.abs(activity.getWindow().getAttributes().screenBrightness - camera) < 0.001f));
        PhotoCaptureTest.shoot(activity);
        for (int round = 0; round < 2; round++) {
            assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.gallery_icon));
            Intent[] started = new Intent[1];
            assertTrue("the tap starts the viewer", await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
            ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, started[0]).setup();
            // Checked right after setup in each of two rounds, so the viewer starts at the
            // camera's brightness every time it opens.
            assertEquals(camera, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
            controller.pause().stop().destroy();
        }
    }

    /** D1 after Save to: SD card: the thumbnail opens the viewer at the card photo just taken (not the phone's newest), each shot. */
    @Test
    public void afterSaveToTheCardTheViewerOpensAtTheCardPhoto() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        PhotoCaptureTest.shoot(activity);
        SettingsMenuTest.openMenu(activity);
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_save_to));
        // Item 1 of the save-to choices is picked; the back key then closes the menu.
        SettingsMenuTest.tapRow(activity, activity.getResources().getStringArray(R.array.setting_save_to)[1]);
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        try {
            for (int round = 2; round <= 3; round++) {
                int shot = round;
                StillModesTest.shutter(activity);
                // The shot taken before the switch is the first broadcast, so these rounds wait
                // for two and then three.
                assertTrue(await(() -> announced(activity).size() == shot && activity.mController.mCameraView.canHandleEvents()));
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.gallery_icon));
                Intent[] started = new Intent[1];
                assertTrue(await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
                ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, started[0]).setup();
                controller.windowFocusChanged(true);
                // This round's photo is broadcast number shot, which is at index shot minus 1.
                String card = announced(activity).get(shot - 1).toString();
                assertTrue("it shows the card photo " + card + ", not " + controller.get().getCurrentUri(), await(() -> card.equals(controller.get().getCurrentUri())));
                controller.pause().stop().destroy();
            }
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mSaveTo = SaveTo.SAVETO_DEVICE_SDCARD;
        }
    }

    /** D1 with a photo row in a folder under the camera's that has no display name: the viewer still opens at the photo taken. */
    @Test(timeout = 120000)
    public void aNamelessRowInAnotherFolderLeavesTheViewersListWhole() throws Exception {
        CameraApp activity = SettingsMenuTest.startCamera();
        Uri photo = PhotoCaptureTest.shoot(activity);
        ContentValues nameless = new ContentValues();
        // The row has only a file path, in a folder under the camera's, and no display name.
        nameless.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Edited/1.jpg").getPath());
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nameless);
        assertTrue(await(() -> activity.mController.mCameraView.canHandleEvents()));
        ActivityController<PhotoViewActivity> controller = openViewer(activity);
        // The viewer must still open at the photo just taken despite the nameless row.
        assertTrue("it shows the photo", await(() -> photo.toString().equals(controller.get().getCurrentUri())));
        controller.pause().stop().destroy();
    }
}
