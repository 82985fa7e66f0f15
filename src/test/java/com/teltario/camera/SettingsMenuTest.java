/*
 * Drives the camera's settings menu in Robolectric the way a user would: it starts the activity,
 * taps the settings button, drags the list until a wanted row lies inside the list's view, and
 * taps that row at its place on the window. Each test reaches its menu through openMenu, which
 * goes through startCamera; startCamera records the activity in the static field `started`, and
 * the @After method uses that field to pause, stop and destroy it. The tests then check where each
 * choice ends up: in the camera's Parameters, in the CameraModel settings, in saved MediaStore
 * rows and files, or in the activities and broadcasts sent out. The CameraModel settings outlive a
 * test, so tests that change them put them back in finally blocks.
 */
package com.teltario.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.component.ItemData;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.start.PhoneClock;
import com.teltario.camera.start.PhoneControls;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static com.teltario.camera.start.ProgramStart.await;
import static com.teltario.camera.PhotoCaptureTest.previewingCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C6: the settings menu opens from its button on the camera screen and its items, tapped on the window, do
 * their jobs. The list draws its rows itself: a row is tapped at its place on the window, scrolled into view by a
 * finger's drag.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /** The camera that the test started (PhotoCaptureTest.startCamera), left after it. */
    static CameraApp started;

    /** The user leaves: the activity pauses, stops and is destroyed as the system does it. */
    static void leaveCamera() throws InterruptedException {
        // Null when no camera was started, or when an earlier call already tore it down; the clock
        // is stopped either way.
        if (started != null) {
            // a shot still being finished is let finish first
            await(() -> started.mController.mCameraView == null || !started.mController.mCameraView.isCapturing());
            // The three lifecycle calls follow the system's order, pause before stop before
            // destroy, so the activity's own teardown callbacks run as they would on a device.
            android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(started);
            system.callActivityOnStop(started);
            system.callActivityOnDestroy(started);
            // Cleared so that a second call, such as the @After run after a test that left on its
            // own, does not tear down a destroyed activity.
            started = null;
        }
        PhoneClock.stop();
    }

    @After
    public void leave() throws InterruptedException {
        leaveCamera();
    }

    /** Opens the settings menu: a tap on its button in the window. */
    static void openMenu(CameraApp activity) throws Exception {
        // Asserting the camera is ready before the tap means a failure names the real cause, not a
        // menu that failed to appear.
        assertTrue("the camera is ready", await(() -> activity.mController.mCameraView != null
                && activity.mController.mCameraView.isPreviewing() && activity.mController.mCameraView.canHandleEvents()));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_settings));
        await(() -> true);
        // getHeight() > 0 also requires a finished layout, because showRow and tapRow compute
        // window positions from the list's height.
        assertTrue("the menu shows", list(activity) != null && list(activity).isShown() && list(activity).getHeight() > 0);
    }

    /** Starts the camera as the launcher does, with time passing as on a device. */
    static CameraApp startCamera() throws Exception {
        return startCamera(null);
    }

    /** The same on the phone of that model (null: the start's default phone). */
    static CameraApp startCamera(String model) throws Exception {
        CameraApp activity;
        // A null model keeps PhotoCaptureTest's usual start; any other model first sets the device
        // up as that phone, then builds the activity itself.
        if (model == null) {
            activity = PhotoCaptureTest.startCamera();
        } else {
            Application app = RuntimeEnvironment.getApplication();
            ProgramStart.prepareDevice(app, model);
            // The MAIN intent names CameraApp explicitly, as a launcher's does, and setup() takes
            // the activity through create, start and resume.
            activity = Robolectric.buildActivity(CameraApp.class,
                    new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, CameraApp.class))).setup().get();
            assertTrue("the preview runs", await(() -> previewingCamera() != null));
            // Run only once the preview runs, so the first-run screen is passed on a live camera
            // and does not cover the settings button.
            ProgramStart.passFirstRun(activity);
        }
        // Recorded before the clock starts, so a test that fails after this point is still torn
        // down by leaveCamera.
        started = activity;
        PhoneClock.start();
        return activity;
    }

    /** Starts the camera as the launcher does and opens the settings menu with its button. */
    static CameraApp openMenu() throws Exception {
        return openMenu((String) null);
    }

    static CameraApp openMenu(String model) throws Exception {
        CameraApp activity = startCamera(model);
        openMenu(activity);
        return activity;
    }

    static ListMenuLayout list(CameraApp activity) {
        return (ListMenuLayout) activity.findViewById(R.id.picEftList);
    }

    /** The window drawn as the screen shows it (rows place their buttons while drawing). */
    static void draw(CameraApp activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static int scrollY(ListMenuLayout list) throws Exception {
        // mScrollY is private to ListMenuLayout and is read through reflection; row bounds are in
        // list content coordinates, so this offset turns them into view coordinates.
        java.lang.reflect.Field f = ListMenuLayout.class.getDeclaredField("mScrollY");
        f.setAccessible(true);
        return f.getInt(list);
    }

    /** A finger on the window: down at (x, y0), moved to y1, held, lifted. */
    static void drag(CameraApp activity, float x, float y0, float y1) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // One gesture: every event shares the down time t, and the event times step forward from
        // it.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 40 ms apart cover the distance in equal steps; for y0 = 500 and y1 = 350
            // the finger goes to 485, 470, and so on down to 350.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        // A last move at the same y1, 300 ms after the tenth, holds the finger still before the
        // lift.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, x, y1, 0));
        // Runs the main-thread work the gesture queued before the caller reads the scroll offset.
        ShadowLooper.idleMainLooper();
    }

    /** The nth shown row with this text, once the menu shows it (a list the last tap opens comes in its time). */
    static MenuItem2 row(CameraApp activity, String text, int nth) throws InterruptedException {
        MenuItem2[] found = new MenuItem2[1];
        await(() -> {
            // n is a per-pass copy, so each await pass counts from nth again; it is decremented
            // only on a shown match, so nth = 1 picks the second visible row with this text.
            int n = nth;
            for (MenuItem2 c : list(activity).getComponents()) {
                // Only INVISIBLE rows are skipped; any row whose visibility is anything else still
                // counts.
                if (text.equals(c.getText()) && c.getVisibility() != View.INVISIBLE && n-- == 0) {
                    // The assignment records the match, and since c is non-null the expression is
                    // always true, which ends the await.
                    return (found[0] = c) != null;
                }
            }
            return false;
        });
        // found stays null when await gave up without a match, so the failure names the missing
        // row.
        if (found[0] == null) {
            throw new AssertionError("the menu has no row " + text);
        }
        return found[0];
    }

    /** The nth shown row with this text, scrolled into the list's view by dragging on the window: its place there. */
    static int[] showRow(CameraApp activity, String text, int nth) throws Exception {
        ListMenuLayout list = list(activity);
        MenuItem2 row = row(activity, text, nth);
        int[] at = new int[2];
        // The list's offset in the window, which turns a row's view coordinates into window
        // coordinates for tapping.
        list.getLocationInWindow(at);
        for (int i = 0; i < 40; i++) {
            // Recomputed on each pass because every drag changes the scroll offset.
            int top = row.mBounds.top - scrollY(list), bottom = row.mBounds.bottom - scrollY(list);
            if (top >= 0 && bottom <= list.getHeight()) {
                // Drawn before returning because rows place their buttons while drawing, so taps
                // at the returned place land on the current layout.
                draw(activity);
                // Returned as {left, top, right, bottom} in the window; for a list at (0, 200)
                // that is 600 high, a row with bounds 900..1000 and a scroll of 450 gives {0, 650,
                // width, 750}.
                return new int[] {at[0], at[1] + top, at[0] + list.getWidth(), at[1] + bottom};
            }
            // Drags start from the list's vertical middle, so the finger starts inside the list.
            float mid = at[1] + list.getHeight() / 2f;
            // A row above the view (top < 0) needs the content pulled down, so the finger moves
            // 150 down; otherwise it moves 150 up to bring lower rows in.
            drag(activity, at[0] + list.getWidth() / 2f, mid, top < 0 ? mid + 150 : mid - 150);
        }
        // Forty drags of 150 px bound the search, so a row that never fits the view fails instead
        // of looping.
        throw new AssertionError("row not scrolled into view: " + text);
    }

    /** Taps the row with this text on the window, at fraction fx of its width. */
    static void tapRow(CameraApp activity, String text, float fx) throws Exception {
        // Always the first shown row with this text; rows repeated under the same text need
        // showRow with their index.
        int[] r = showRow(activity, text, 0);
        // x lies at fraction fx across the row and y at its middle; for r = {0, 650, 720, 750} and
        // fx = 0.5 the tap lands at (360, 700).
        tapAt(activity, r[0] + (r[2] - r[0]) * fx, (r[1] + r[3]) / 2f);
    }

    static void tapRow(CameraApp activity, String text) throws Exception {
        tapRow(activity, text, 0.5f);
    }

    static void tapAt(CameraApp activity, float x, float y) {
        // a finger's pause between taps (two quick taps make a double tap)
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A 50 ms press at a single point, with no move, so the window gets a tap and not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap queued, so the caller sees its effect at once.
        ShadowLooper.idleMainLooper();
    }

    static String param(String key) {
        // Reads the camera's live Parameters, so a test sees what actually reached the camera, not
        // only what the app stored.
        return previewingCamera().getParameters().get(key);
    }

    @Test
    public void evAndPictureResolutionReachTheCamera() throws Exception {
        CameraApp activity = openMenu();
        String ev = activity.getString(R.string.setting_name_ev);

        // Tapping the EV row shows its slider as a second row with the same text, which is why the
        // slider is looked up with nth = 1.
        tapRow(activity, ev);
        // the slider's right end is the highest EV
        int[] slider = showRow(activity, ev, 1);
        // 12 px in from the slider row's right edge, at its vertical middle.
        tapAt(activity, slider[2] - 12, (slider[1] + slider[3]) / 2f);
        await(() -> true);
        // The right end of the slider is expected to give the highest compensation, 6.
        assertEquals("6", param("exposure-compensation"));

        String resolution = activity.getString(R.string.setting_name_resolution);
        tapRow(activity, resolution);
        // Checked right after the resolution row opens, before any option is picked, so this is
        // the starting picture size.
        assertEquals("1920x1080", param("picture-size"));
        tapRow(activity, activity.getString(com.teltario.commonui.R.string.resolution_size_640_480));
        // Waited for, since the new size reaches the camera's Parameters after the tap.
        assertTrue("the camera takes 640x480 pictures", await(() -> "640x480".equals(param("picture-size"))));
    }

    @Test
    public void eachTabScrollsTheListToItsPart() throws Exception {
        CameraApp activity = openMenu();
        ListMenuLayout list = list(activity);
        // Each entry holds a tab's touch zone, the header text of its part of the list, and the
        // tab's separator line, whose color marks the selected tab.
        int[][] tabs = {{R.id.setting_others_zone, R.string.setting_category_others, R.id.setting_others_seperator_line},
            {R.id.setting_info_zone, R.string.setting_category_information, R.id.setting_info_seperator_line},
            {R.id.setting_video_zone, R.string.setting_category_video, R.id.setting_video_seperator_line},
            {R.id.setting_camera_zone, R.string.setting_category_camera, R.id.setting_camera_seperator_line}};
        // Each header must be out of view before its own tab is tapped, so the order of the
        // entries is part of the test.
        for (int[] tab : tabs) {
            MenuItem2 header = row(activity, activity.getString(tab[1]), 0);
            assertTrue("out of view before", header.mBounds.top < scrollY(list) || header.mBounds.top >= scrollY(list) + list.getHeight());
            ProgramStart.tapOnWindow(activity, activity.findViewById(tab[0]));
            // Gives the scroll 1500 of shown frames to settle before the header's place is
            // measured.
            ProgramStart.showFrames(activity, 1500);
            int top = header.mBounds.top - scrollY(list);
            // The header must lie in the upper half of the view: scrolled to its part, not just
            // barely visible.
            assertTrue("the tab's part shows: " + top, top >= 0 && top < list.getHeight() / 2);
            assertEquals("its tab is marked", activity.getColor(R.color.n7f0d005b),
                    ((android.graphics.drawable.ColorDrawable) activity.findViewById(tab[2]).getBackground()).getColor());
        }
    }

    @Test
    public void selfTimerGridLinesAndPreviewTimeAreSet() throws Exception {
        CameraApp activity = openMenu();
        CamParam param = CameraModel.getParam();

        tapRow(activity, activity.getString(R.string.setting_name_delay_time));
        // The name row opens the options as rows of the same list; the option tap sets the setting
        // and the test reads it straight from CamParam.
        tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_delay_time_5secs));
        assertEquals(DelayTime.SELFTIMER_5SECONDS, param.mDelayTime);

        assertEquals(DisplayType.DISPLAY_INFO, CameraModel.getDisplayType());
        // The guidelines row has no options: one tap changes the display type from info alone to
        // grid lines plus info.
        tapRow(activity, activity.getString(R.string.setting_name_guidelines));
        assertEquals("grid lines and info", DisplayType.DISPLAY_ALL, CameraModel.getDisplayType());

        tapRow(activity, activity.getString(R.string.setting_name_preview_time));
        tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_review_time_3seconds));
        assertEquals(PreviewTime.PREVIEW_3SECONDS, param.mPreviewTime);
    }

    @Test
    public void volumeKeySetToZoomZoomsTheCamera() throws Exception {
        CameraApp activity = openMenu();

        tapRow(activity, activity.getString(R.string.setting_name_volume_key));
        // The first entry of the volume key options is expected to map to zoom.
        tapRow(activity, activity.getResources().getStringArray(R.array.setting_volume_key)[0]);
        assertEquals(VolumeKey.VOLUMEKEY_ZOOM, CameraModel.getParam().mVolumeKey);

        // Back closes the menu, so the volume key reaches the camera screen.
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        // Counted before the key press, so a photo taken by the key would show up as a changed
        // count.
        int pictures = PhotoCaptureTest.pictures();
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue("the camera zooms in", await(() -> Integer.parseInt(param("zoom")) > 0));
        assertEquals("no photo is taken", pictures, PhotoCaptureTest.pictures());
    }

    @Test
    public void saveToTheCardAndRestoreDefault() throws Exception {
        CameraApp activity = openMenu();
        // The card's mount point is read from the system property the app is expected to save
        // under.
        String card = android.os.SystemProperties.get("ro.epad.mount_point.microsd");

        tapRow(activity, activity.getString(R.string.setting_name_save_to));
        // The second entry of the save-to options is expected to map to the micro card.
        tapRow(activity, activity.getResources().getStringArray(R.array.setting_save_to)[1]);
        assertEquals(SaveTo.SAVETO_MICRO_CARD, CameraModel.getParam().mSaveTo);
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        Uri uri = PhotoCaptureTest.shoot(activity);
        // The _data column of the saved MediaStore row gives the file path.
        try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue("the photo is on the card", c.getString(0).startsWith(card + "/DCIM/"));
        }

        // The menu is reopened on the same activity, with no restart in between.
        openMenu(activity);
        tapRow(activity, activity.getString(R.string.setting_name_restore_default));
        // Restore default asks first; only the dialog's positive button resets the settings.
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.dialog_btn_positive));
        assertTrue("the settings are back to their defaults",
                await(() -> CameraModel.getParam().mSaveTo == SaveTo.SAVETO_DEVICE_SDCARD));
    }

    @Test
    public void rotateImageHasThePhotoTurnedInTheBackground() throws Exception {
        // a phone whose camera leaves the turn to the app (a Nexus 6's turns its photos itself: no such row)
        CameraApp activity = openMenu("ASUS_Z00XS");
        tapRow(activity, activity.getString(R.string.setting_name_rotate_image));
        // A single tap turns rotation on; there is no option list.
        assertTrue(CameraModel.getParam().mRotateImageOn);
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);

        // the camera's JPEG carries the turn (EXIF orientation 90); the post-processing service writes the turned file
        Uri uri = PhotoCaptureTest.shoot(activity);
        try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data", "orientation"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The MediaStore row has to point to the processed _p.jpg file, and that file has to
            // exist on disk.
            assertTrue("the row points at the turned file: " + c.getString(0),
                    c.getString(0).endsWith("_p.jpg") && new java.io.File(c.getString(0)).exists());
            assertEquals("upright", 0, c.getInt(1));
            android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
            // Only the bounds are decoded: width and height, with no pixels.
            size.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(c.getString(0), size);
            // Portrait proportions show that the pixels themselves were turned, not only the EXIF
            // tag.
            assertTrue("its pixels turned: " + size.outWidth + "x" + size.outHeight, size.outHeight > size.outWidth);
        }
    }

    /** The value the row shows under its name. */
    static String shownValue(CameraApp activity, String name) throws InterruptedException {
        // The subtitle of the row's ItemData is the value it shows under its name.
        return ((ItemData) row(activity, name, 0).getItemData()).subtitle;
    }

    /** The texts that the window draws with their baseline between top and bottom on the window. */
    private static List<String> textsDrawnIn(CameraApp activity, int top, int bottom) {
        List<String> texts = new java.util.ArrayList<>();
        View root = activity.getWindow().getDecorView();
        // A Canvas subclass records text instead of checking pixels; only the drawText(String,
        // float, float, Paint) overload is caught, so text drawn through other overloads is not
        // listed.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                float[] at = {x, y};
                // The canvas matrix holds the translations of parent views and the list's scroll,
                // so mapping the point gives the baseline in window coordinates.
                getMatrix().mapPoints(at);
                // Both bounds are strict: a baseline exactly on the row's top or bottom edge is
                // not counted.
                if (at[1] > top && at[1] < bottom) {
                    texts.add(text);
                }
            }
        });
        return texts;
    }

    /** A row shows its title and its own value inside it (not the row's above), each time its value changes. */
    @Test
    public void eachRowShowsItsOwnValue() throws Exception {
        CameraApp activity = openMenu();
        String timestamp = activity.getString(R.string.setting_name_timestamp);
        // Each tap moves the value one step, so the row is expected to start on the array's first
        // value and cycle through the array in order.
        for (String value : activity.getResources().getStringArray(R.array.setting_option_item)) {
            int[] row = showRow(activity, timestamp, 0);
            // Exactly the title, then this value, between the row's edges: a value drawn from the
            // row above or below would make the list longer or change its order.
            assertEquals(List.of(timestamp, value), textsDrawnIn(activity, row[1], row[3]));
            tapRow(activity, timestamp);
        }
    }

    /** Timestamp (the back camera) and Flipped (the front one) show, a tap turns each, and the photo is stamped. */
    @Test
    public void timestampStampsThePhotoAndFlippedTurnsOnTheFrontCamera() throws Exception {
        CameraApp activity = openMenu();
        // Index 0 is the off text and index 1 the on text, as the assertions below use them.
        String[] offOn = activity.getResources().getStringArray(R.array.setting_option_item);
        String timestamp = activity.getString(R.string.setting_name_timestamp);
        assertEquals(offOn[0], shownValue(activity, timestamp));
        tapRow(activity, timestamp);
        assertEquals(offOn[1], shownValue(activity, timestamp));
        try {
            PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
            // the photo goes through the post-processing service, which draws the date in yellow at its lower right
            Uri uri = PhotoCaptureTest.shoot(activity);
            android.graphics.Bitmap photo;
            try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertTrue("the processed file: " + c.getString(0), c.getString(0).endsWith("_p.jpg"));
                photo = android.graphics.BitmapFactory.decodeFile(c.getString(0));
            }
            int stamped = 0;
            // The scan covers the bottom tenth of the photo and its right half; for a 640x480
            // photo that is rows 432..479 and columns 320..639, which is 15360 pixels.
            for (int y = photo.getHeight() * 9 / 10; y < photo.getHeight(); y++) {
                for (int x = photo.getWidth() / 2; x < photo.getWidth(); x++) {
                    int p = photo.getPixel(x, y);
                    // Strong red with little blue picks out yellowish pixels, the stamp's color.
                    stamped += android.graphics.Color.red(p) > 200 && android.graphics.Color.blue(p) < 140 ? 1 : 0;
                }
            }
            // More than 20 such pixels count as a stamp, so a few stray pixels in the scene do not
            // pass.
            assertTrue("the date is stamped", stamped > 20);

            // on the front camera, Flipped (on) shows, and a tap turns it off
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_switch_camera));
            // Camera id 1 is the front camera; the wait also needs a live preview that accepts
            // events before the menu is opened again.
            assertTrue("the front camera", ScreenControlsTest.passTime(() -> CameraModel.getCameraId() == 1
                    && previewingCamera() != null && activity.mController.mCameraView.canHandleEvents()));
            openMenu(activity);
            String flipped = activity.getString(R.string.setting_name_flipped);
            // Flipped is expected to start on for the front camera.
            assertEquals(offOn[1], shownValue(activity, flipped));
            tapRow(activity, flipped);
            assertEquals(offOn[0], shownValue(activity, flipped));
            // Switching cameras and changing Flipped leave the timestamp setting on.
            assertTrue(CameraModel.getParam().mTimeStampOn && !CameraModel.getParam().mFlippedOn);
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mTimeStampOn = false;
            CameraModel.getParam().mFlippedOn = true;
            CameraModel.getParam().mCameraId = 0;
        }
    }

    @Test
    public void takingTheCardOutSavesToThePhone() throws Exception {
        CameraApp activity = openMenu();
        tapRow(activity, activity.getString(R.string.setting_name_save_to));
        tapRow(activity, activity.getResources().getStringArray(R.array.setting_save_to)[1]);
        assertEquals(SaveTo.SAVETO_MICRO_CARD, CameraModel.getParam().mSaveTo);
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);

        // The card is removed only after the menu has closed, while the camera screen is showing.
        PhoneControls.removeCard(activity);
        // The effective destination is read through CameraModel.getSaveTo() and waited for, since
        // the fallback follows the removal.
        assertTrue("Save to falls back to the phone", await(() -> CameraModel.getSaveTo() == SaveTo.SAVETO_DEVICE_SDCARD));
        Uri uri = PhotoCaptureTest.shoot(activity);
        try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue("the photo is on the phone: " + c.getString(0),
                    c.getString(0).startsWith(android.os.Environment.getExternalStorageDirectory() + "/DCIM/"));
        }
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // False both when the id has no view in this activity and when the view or one of its
        // parents is hidden.
        return view != null && view.isShown();
    }

    @Test
    public void informationItems() throws Exception {
        CameraApp activity = startCamera();
        // The shadow records the activities this one starts, which the feedback and rating checks
        // read back.
        ShadowActivity phone = shadowOf(activity);
        // the tutorial (its first-run page, passed at the start) shows again from the menu
        openMenu(activity);
        tapRow(activity, activity.getString(R.string.setting_name_tutorial));
        // The tutorial's button appears after the menu tap, so it is waited for.
        assertTrue("the tutorial shows", await(() -> ProgramStart.shownClingButton(activity.getWindow().getDecorView()) != null));
        ProgramStart.tapOnWindow(activity, ProgramStart.shownClingButton(activity.getWindow().getDecorView()));
        // After a tap on its button the tutorial must be gone.
        assertTrue(await(() -> ProgramStart.shownClingButton(activity.getWindow().getDecorView()) == null));

        openMenu(activity);
        MenuItem2 about = row(activity, activity.getString(R.string.setting_name_about), 0);
        // About shows the version in its row and has to be read without a tap.
        assertEquals("About shows the version", "1.0", ((ItemData) about.getItemData()).subtitle);

        tapRow(activity, activity.getString(R.string.user_feedback));
        // Read from the started-activity queue; each getNextStartedActivity call takes the next
        // intent in order.
        assertEquals("the feedback portal opens", com.uservoice.uservoicesdk.activity.PortalActivity.class.getName(),
                phone.getNextStartedActivity().getComponent().getClassName());

        tapRow(activity, activity.getString(R.string.setting_name_encourage_us));
        android.widget.TextView rate = (android.widget.TextView) activity.findViewById(R.id.dialog_btn_positive);
        assertEquals(activity.getString(R.string.dialog_btn_rate_now), rate.getText().toString());
        ProgramStart.tapOnWindow(activity, rate);
        // The rating button opens the app's own store page through a market: URI.
        assertEquals("market://details?id=com.teltario.camera", phone.getNextStartedActivity().getDataString());
    }

    @Test
    public void sendReportMailsTheStatusZipAndAPickedImage() throws Exception {
        // a mail app on the phone
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeMailActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A fake mail activity is registered with a SEND_MULTIPLE filter on text/plain, so it is
        // the only app the report can be sent with.
        apps.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("text/plain");
        apps.addIntentFilterForActivity(mail, filter);
        CameraApp activity = openMenu();
        ShadowActivity phone = shadowOf(activity);

        tapRow(activity, activity.getString(R.string.setting_name_send_report));
        ListMenuLayout mails = (ListMenuLayout) activity.findViewById(R.id.menu_item_list_menu);
        // One entry, which matches the single registered mail app.
        assertEquals("the mail apps are listed", 1, mails.getComponentCount());
        int[] at = new int[2];
        mails.getLocationInWindow(at);
        MenuItem2 app = mails.getComponents().get(0);
        // The mail list's rows are in its own coordinates, so its window offset is added; a single
        // row needs no scrolling.
        tapAt(activity, at[0] + app.mBounds.centerX(), at[1] + app.mBounds.centerY());

        // the user picks an image to attach
        ShadowActivity.IntentForResult picker = phone.getNextStartedActivityForResult();
        // The image picker is started for a result with request code 5, and the open-document
        // intent is wrapped in it as EXTRA_INTENT.
        assertEquals(5, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Feeding a picked image back as the result lets the app go on to build the mail.
        phone.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        await(() -> true);

        Intent sent = phone.getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The mail carries its attachments as a list of URIs under EXTRA_STREAM.
        List<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue("the picked image is attached", files.contains(image));
        assertEquals("and the camera status zip, through the file provider", "com.teltario.camera.fileprovider",
                files.get(1).getAuthority());
        // The zip is waited for, since its size is checked on disk in the app's files directory.
        assertTrue("the zip is written", await(() -> new java.io.File(activity.getFilesDir(), "camerastatus").length() > 0));
    }

    @Test
    public void autoUploadOpensTheCloudSettingsAndBroadcastsTheChange() throws Exception {
        CameraApp activity = openMenu();
        ShadowActivity phone = shadowOf(activity);

        tapRow(activity, activity.getString(R.string.setting_name_auto_upload));
        // The first auto upload option is picked; it opens the upload settings activity named
        // below and also broadcasts the new value.
        tapRow(activity, activity.getResources().getStringArray(R.array.n7f0e0010)[0]);
        assertEquals("com.kddi.android.auclouduploader.activity.AutoUploadSettingActivity",
                phone.getNextStartedActivity().getComponent().getClassName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, the one sent for this choice.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.teltario.autoupload.SETTING_CHANGED", last.getAction());
        // The extra carries 1 for the picked option; -1 would mean the extra is missing.
        assertEquals(1, last.getIntExtra("setting_autoupload_aucloud", -1));
    }

    /** C1 with GPS on: each photo carries the phone's fix in its EXIF, as the camera writes it from the Parameters. */
    @Test
    public void aLocatedPhotoCarriesItsGpsExif() throws Exception {
        CameraApp activity = openMenu();
        // A single tap turns GPS on; the finally block turns it off again.
        tapRow(activity, activity.getString(R.string.setting_name_gps));
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        try {
            for (int shot = 0; shot < 2; shot++) {
                // the phone moves between the shots: the newer fix is the one in the photo
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                // Each shot gets a different latitude, so the photo must carry the newer fix and
                // not the one before it.
                fix.setLatitude(25.0338 + shot);
                fix.setLongitude(-121.5645);
                fix.setAltitude(12);
                // Rounded down to whole seconds, the precision of EXIF GPS time, and 10 s later on
                // the second shot; 1234567 ms becomes 1234000 ms.
                fix.setTime(System.currentTimeMillis() / 1000 * 1000 + shot * 10000);
                // 0 and 10 s of elapsed time, so the second fix is the newer one.
                fix.setElapsedRealtimeNanos(shot * 10_000_000_000L);
                shadowOf(activity.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
                // Broadcasts are cleared before each shot, so what follows the shot starts from an
                // empty list.
                shadowOf(activity.getApplication()).clearBroadcastIntents();
                Uri uri = PhotoCaptureTest.shoot(activity);
                android.media.ExifInterface exif;
                try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                    assertTrue(c.moveToFirst());
                    // The EXIF is read from the saved file itself.
                    exif = new android.media.ExifInterface(c.getString(0));
                }
                float[] at = new float[2];
                assertTrue("the photo has GPS tags", exif.getLatLong(at));
                // A tolerance of 1e-4 degrees allows for EXIF storing coordinates as degree,
                // minute and second fractions.
                assertEquals(fix.getLatitude(), at[0], 1e-4);
                assertEquals(fix.getLongitude(), at[1], 1e-4);
                assertEquals(12, exif.getAltitude(0), 1e-3);
                // Exact equality needs the whole-second fix time set above.
                assertEquals(fix.getTime(), exif.getGpsDateTime());
            }
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mGPSEnable = false;
        }
    }
}
