package com.teltario.camera;

import android.view.View;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneGrouping;
import com.teltario.camera.start.PhoneSensors;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The camera screen's controls, each tapped on the window where it shows. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    /** The user leaves the camera after each try: a camera left open keeps the phone's camera (the next start's preview lost its frames). */
    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    @Test
    public void modeButtonOpensTheGridAndAModeChosenOpens() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        // the mode button, the grid it opens (after the page that tells what it is for), and HDR tapped in it
        ProgramStart.chooseMode(activity, "HDR");
        assertTrue("HDR opens", ProgramStart.await(() -> activity.mController.mModel.getMode() == com.teltario.camera.config.Mode.HDR));
    }

    /** Where the middle of the view shows on the window. */
    private static float[] onWindow(View view) {
        android.graphics.Matrix toScreen = new android.graphics.Matrix();
        view.transformMatrixToGlobal(toScreen);
        float[] at = {view.getWidth() / 2f, view.getHeight() / 2f};
        toScreen.mapPoints(at);
        return at;
    }

    /** The word of the grid's mode at the position. */
    private static CharSequence label(android.widget.GridView grid, int position) {
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return ((android.widget.TextView) item.findViewById(R.id.label)).getText();
    }

    @Test
    public void aModeDraggedInTheGridMovesWhereItIsDropped() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        android.widget.GridView grid = (android.widget.GridView) ProgramStart.showModeGrid(activity);
        CharSequence dragged = label(grid, 0);
        // a long press on the first mode, the finger drawn over the third and lifted there
        float[] from = onWindow(grid.getChildAt(0)), to = onWindow(grid.getChildAt(2));
        View window = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        ProgramStart.showFrames(activity, 800);
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * step / 10, from[1] + (to[1] - from[1]) * step / 10, 0));
            ProgramStart.showFrames(activity, 32);
        }
        assertTrue("the grid shows while the mode is dragged", grid.isShown());
        assertEquals("the mode is where the finger is", dragged, label(grid, 2));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
        ProgramStart.showFrames(activity, 500);
        // the grid opened again keeps the order
        grid = (android.widget.GridView) ProgramStart.showModeGrid(activity);
        assertEquals("it stays where it was dropped", dragged, label(grid, 2));
    }

    /** Waits until the mode's view previews and delivers its next frames. */
    static void previews(CameraApp activity, Class<?> view) throws InterruptedException {
        assertTrue(view.getSimpleName() + " previews", ProgramStart.await(() -> view.isInstance(activity.mController.mCameraView)
                && PhotoCaptureTest.previewingCamera() != null));
        com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("its preview frames", ProgramStart.await(() -> phone.getPreviewFrameCount() >= made + 3));
    }

    @Test
    public void scanHistoryButtonOfTheBarcodeModeOpensTheHistory() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        ProgramStart.chooseMode(activity, "Barcode scanner");
        previews(activity, com.teltario.camera.view.BarcodeStillView.class);
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.n7f110099));
        android.content.Intent[] started = new android.content.Intent[1];
        assertTrue("a screen opens", ProgramStart.await(() -> (started[0] =
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(com.teltario.camera.component.barcode.CameraQRCodeHistoryApp.class.getName(), started[0].getComponent().getClassName());
    }

    /** Lets the phone's time pass (the main looper's clock moves) until the condition holds, 5 s at most. */
    static boolean passTime(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The focus area the camera's thread sets (null before one), read from the camera's Parameters. */
    static android.graphics.Rect focusArea() {
        java.util.List<android.hardware.Camera.Area> areas = PhotoCaptureTest.previewingCamera().getParameters().getFocusAreas();
        return areas == null ? null : areas.get(0).rect;
    }

    @Test
    public void aTouchOnThePreviewFocusesThere() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        View preview = activity.findViewById(R.id.focus_display);
        com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
        // a point in the lower right quarter of the preview (the image is as tall as the preview is); as a user
        // does, the finger taps again while the screen is still busy with what came before (a menu closing)
        boolean focused = false;
        for (int i = 0; i < 3 && !focused; i++) {
            ProgramStart.tapOnWindow(preview, preview.getWidth() * 3 / 4f, preview.getHeight() * 3 / 4f);
            focused = ProgramStart.await(() -> focusArea() != null && focusArea().centerX() > 0 && focusArea().centerY() > 0);
        }
        assertTrue("a focus area where the finger was: " + focusArea(), focused);
        assertTrue("the lens focuses", phone.hasRequestedAutoFocus());
    }

    /**
     * Touch shutter, chosen in the settings menu: three taps on the preview in a row, each a focus where the finger
     * was (lower right, upper left, lower right) and a photo; after a photo the preview takes the next tap.
     */
    @Test
    public void touchShutterFocusesAndShootsAtEachTap() throws Exception {
        CameraApp activity = SettingsMenuTest.openMenu();
        try {
            SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_shutter_mode));
            String[] offOn = activity.getResources().getStringArray(R.array.setting_option_item);
            assertEquals(offOn[1], SettingsMenuTest.shownValue(activity, activity.getString(R.string.setting_name_shutter_mode)));
            com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
            assertTrue("the menu closes", ProgramStart.await(() -> SettingsMenuTest.list(activity) == null));
            View preview = activity.findViewById(R.id.focus_display);
            com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                    org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
            for (int tap = 0; tap < 3; tap++) {
                PhotoCaptureTest.awaitPreview();
                int taken = phone.getPictureCount(), side = tap % 2 == 0 ? 1 : -1;
                ProgramStart.tapOnWindow(preview, preview.getWidth() * (2 + side) / 4f, preview.getHeight() * (2 + side) / 4f);
                assertTrue("tap " + tap + " takes a photo", ProgramStart.await(() -> phone.getPictureCount() > taken));
                assertTrue("focused where the finger was: " + focusArea(), focusArea().centerX() * side > 0 && focusArea().centerY() * side > 0);
                assertTrue("the shot ends and the preview takes taps again", ProgramStart.await(() ->
                        !activity.mController.mCameraView.isCapturing() && preview.isShown()));
            }
        } finally {
            // the setting is shared with the tests after this one
            CameraModel.getParam().mShutterMode = com.teltario.camera.config.ShutterMode.SHUTTER_NORMAL;
        }
    }

    /**
     * On the phone with the zoom lens, a pinch on the preview zooms and shows the zoom bar, a drag on the bar zooms to
     * where the bar is let go, and a tap on the preview focuses there after the zoom.
     */
    @Test
    public void aPinchZoomsAndTheZoomBarDragsTheZoom() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        // the lens takes zoom once it is ready, a moment after the preview starts
        ProgramStart.showFrames(activity, 1000);
        View preview = activity.findViewById(R.id.focus_display);
        ProgramStart.pinchOnWindow(preview, 100);
        assertTrue("the first pinch zooms", ProgramStart.await(() -> zoom() > 0));
        com.teltario.camera.component.SliderBar bar = activity.findViewById(R.id.zoom_seek);
        assertTrue("the zoom bar shows", bar.isShown() && bar.getWidth() > 0);
        int before = zoom();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        SettingsMenuTest.drag(activity, at[0] + bar.getWidth() / 2f, at[1] + bar.getHeight() * 0.1f, at[1] + bar.getHeight() * 0.5f);
        assertTrue("the drag zooms to the bar's value", ProgramStart.await(() -> zoom() != before
                && zoom() == (int) bar.getSlideValue(bar.getCurrentSlideIndex())));
        // once the lens has reached it and focused
        ProgramStart.showFrames(activity, 1000);
        ProgramStart.tapOnWindow(preview, preview.getWidth() * 3 / 4f, preview.getHeight() * 3 / 4f);
        assertTrue("a focus area where the finger was", ProgramStart.await(() -> focusArea() != null && focusArea().centerX() > 0));
    }

    private static int zoom() {
        return PhotoCaptureTest.previewingCamera().getParameters().getZoom();
    }

    @Test
    public void flashButtonChangesTheCamerasFlashMode() throws Exception {
        // a phone whose camera has a flash (the Nexus 6 of the device table has none)
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        String before = PhotoCaptureTest.previewingCamera().getParameters().getFlashMode();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_flash));
        assertTrue("the flash mode changes from " + before, ProgramStart.await(() ->
                !before.equals(PhotoCaptureTest.previewingCamera().getParameters().getFlashMode())));
    }

    @Test
    public void switchButtonPreviewsTheFrontCamera() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        android.hardware.Camera back = PhotoCaptureTest.previewingCamera();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_switch_camera));
        try {
            assertTrue("another camera previews", passTime(() -> PhotoCaptureTest.previewingCamera() != null
                    && PhotoCaptureTest.previewingCamera() != back));
            assertEquals("the front one", 1, CameraModel.getCameraId());
        } finally {
            // back to the back camera: the settings that keep the camera are shared with the tests after this one
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_switch_camera));
            passTime(() -> CameraModel.getCameraId() == 0 && PhotoCaptureTest.previewingCamera() != null);
        }
    }

    /**
     * On the phone whose table places the digits by offsets from the middle ({0, 0}), each countdown stands there, clear of
     * the Flash button, upright and at 90.
     */
    @Test
    public void selfTimerOfTwoSecondsTakesThePhotoAfterIt() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        // the self-timer of the settings menu, set to 2 s, and the menu closed by the back key (the menu's list
        // scrolls as time passes)
        com.teltario.camera.start.PhoneClock.start();
        try {
            SettingsMenuTest.openMenu(activity);
            SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_delay_time));
            SettingsMenuTest.tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_delay_time_2secs));
            com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
            assertTrue("the menu closes", ProgramStart.await(() -> SettingsMenuTest.list(activity) == null || !SettingsMenuTest.list(activity).isShown()));
            com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                    org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
            // two photos in a row from the on-screen shutter
            for (int round = 0; round < 2; round++) {
                int hold = round * 90;
                PhoneSensors.hold(hold);
                assertTrue(ProgramStart.await(() -> CameraAppController.getAppOrientation() == hold));
                int taken = phone.getPictureCount();
                long tapped = android.os.SystemClock.uptimeMillis();
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
                android.widget.TextView count = (android.widget.TextView) activity.findViewById(R.id.n7f11011f);
                assertTrue("the countdown shows", ProgramStart.await(() -> count.isShown() && count.getText().length() > 0));
                android.graphics.RectF digits = shownOnWindow(count);
                View window = activity.getWindow().getDecorView();
                assertEquals("in the middle at " + hold, window.getWidth() / 2f, digits.centerX(), 2);
                assertEquals("in the middle at " + hold, window.getHeight() / 2f, digits.centerY(), 2);
                assertTrue("clear of the Flash button", !android.graphics.RectF.intersects(digits, shownOnWindow(activity.findViewById(R.id.button_flash))));
                assertEquals("no photo while it counts", taken, phone.getPictureCount());
                assertTrue("the photo is taken", ProgramStart.await(() -> phone.getPictureCount() > taken));
                assertTrue("2 s after the tap", android.os.SystemClock.uptimeMillis() - tapped >= 2000);
                assertTrue("the countdown is gone", ProgramStart.await(() -> !count.isShown()));
            }
        } finally {
            // the setting is shared with the tests after this one
            CameraModel.setDelayTime(com.teltario.camera.config.DelayTime.SELFTIMER_OFF);
            com.teltario.camera.start.PhoneClock.stop();
        }
    }

    /** The left bar's share button, the phone's share app signed in: off before any photo, after each photo it sends that photo to the app. */
    @Test
    public void shareButtonSendsEachPhoto() throws Exception {
        // an earlier test's camera was never destroyed, as a phone's would be: the share app's state goes with it
        com.teltario.camera.util.ZenCircleManager.release();
        com.teltario.camera.start.PhoneControls.installShareApp(org.robolectric.RuntimeEnvironment.getApplication());
        CameraApp activity = PhotoCaptureTest.startCamera();
        View share = activity.findViewById(R.id.button_zencircle);
        // before any photo there is none to send: the button is off, its tap sends nothing
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("the share button is off before any photo", !share.isEnabled());
        ProgramStart.tapOnWindow(activity, share);
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        for (int round = 0; round < 2; round++) {
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            PhotoCaptureTest.awaitPreview();
            int taken = PhotoCaptureTest.pictures();
            // as on a phone, the shot ends (the bar comes back) before the photo is registered: the MediaStore waits
            synchronized (activity.getContentResolver().acquireContentProviderClient("media").getLocalContentProvider()) {
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
                assertTrue("the shot ends", ProgramStart.await(() -> PhotoCaptureTest.pictures() > taken
                        && !activity.mController.mCameraView.isCapturing()));
            }
            assertTrue("the photo is registered", ProgramStart.await(() -> PhotoCaptureTest.newPicture() != null));
            android.net.Uri photo = PhotoCaptureTest.newPicture().getData();
            assertTrue("the share button comes on", ProgramStart.await(share::isEnabled));
            ProgramStart.tapOnWindow(activity, share);
            android.content.Intent sent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals("com.teltario.zencircle", sent.getComponent().getPackageName());
            assertEquals("that photo", photo, sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM));
        }
    }

    /** The status bar's low-battery indicator (the blinking one of its buttons) if it shows, or null. */
    static com.teltario.camera.component.BlinkingImageTextButton lowBattery(View view) {
        if (view instanceof com.teltario.camera.component.BlinkingImageTextButton) {
            return view.isShown() && view.getWidth() > 0 ? (com.teltario.camera.component.BlinkingImageTextButton) view : null;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            com.teltario.camera.component.BlinkingImageTextButton found = lowBattery(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * C12: the phone's battery runs low while the camera runs. At 12 % the next mode chosen tells that the flash is
     * off and its status bar shows the low battery; at 4 % the indicator blinks and the next mode tells it is too low.
     */
    @Test
    public void lowBatteryIsToldAndShown() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        View window = activity.getWindow().getDecorView();
        com.teltario.camera.start.PhoneBattery.setLevel(activity, 12);
        ProgramStart.chooseMode(activity, "HDR");
        assertTrue("12 %", ProgramStart.await(() -> ProgramStart.shownText(window, "Battery low. The flash is turned off.") != null));
        assertTrue("the indicator", ProgramStart.await(() -> lowBattery(window) != null && !lowBattery(window).isBlinking()));

        com.teltario.camera.start.PhoneBattery.setLevel(activity, 4);
        assertTrue("it blinks at 4 %", ProgramStart.await(() -> lowBattery(window) != null && lowBattery(window).isBlinking()));
        ProgramStart.chooseMode(activity, "Beauty");
        assertTrue("4 %", ProgramStart.await(() -> ProgramStart.shownText(window, "Battery too low to use the flash.") != null));
    }

    /** The ACTION_NEW_VIDEO broadcasts sent so far. */
    static int newVideos(CameraApp activity) {
        int count = 0;
        for (android.content.Intent sent : new java.util.ArrayList<>(org.robolectric.Shadows.shadowOf(activity.getApplication()).getBroadcastIntents())) {
            count += android.hardware.Camera.ACTION_NEW_VIDEO.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Record on the photo screen records at once, the video's button stops it; a photo, then a second video. */
    @Test
    public void recordOnThePhotoScreenRecordsAtOnceAndTheVideosButtonStopsIt() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        for (int video = 1; video <= 2; video++) {
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_record));
            assertTrue("the video view records", ProgramStart.await(() -> activity.mController.mCameraView
                    instanceof com.teltario.camera.view.CameraVideoView && activity.mController.mCameraView.isCapturing()));
            // a user records a second at least: a video is named by the second it starts in
            Thread.sleep(1000);
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
            int saved = video;
            assertTrue("the video is announced", ProgramStart.await(() -> newVideos(activity) == saved));
            // back to the photo screen, whose preview shows
            previews(activity, com.teltario.camera.view.CameraStillView.class);
            if (video == 1) {
                PhotoCaptureTest.shoot(activity);
            }
        }
    }

    /** The launcher's intent. */
    private static android.content.Intent launcher() {
        return new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER);
    }

    /** The camera started by the intent (the party's or the launcher's) on the phone prepared, its first run passed. */
    private static CameraApp start(android.app.Application app, android.content.Intent intent) throws Exception {
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo.name);
        CameraApp activity = org.robolectric.Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        SettingsMenuTest.started = activity;
        PhotoCaptureTest.awaitPreview();
        ProgramStart.passFirstRun(activity);
        return activity;
    }

    /** Started for the party (CAMERAPARTY) with the grouping app's group of two formed. */
    private static CameraApp startParty(android.app.Application app) throws Exception {
        CameraApp activity = start(app, new android.content.Intent("com.teltario.camera.action.CAMERAPARTY"));
        PhoneGrouping.formGroup(app);
        return activity;
    }

    /** Two photos, each handed to the group once. */
    private static void sendsEachPhotoOnce(CameraApp activity) throws Exception {
        for (int shot = 1; shot <= 2; shot++) {
            org.robolectric.Shadows.shadowOf(activity.getApplication()).clearBroadcastIntents();
            int before = PhoneGrouping.sent.size();
            android.net.Uri uri = PhotoCaptureTest.shoot(activity);
            try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                String path = c.getString(0);
                assertTrue("the photo reaches the group: " + path, ProgramStart.await(() -> PhoneGrouping.sent.contains(path)));
            }
            assertEquals("each photo once", before + 1, PhoneGrouping.sent.size());
        }
    }

    /** The words of the list menu's rows that show. */
    private static java.util.List<CharSequence> members(CameraApp activity) {
        java.util.List<CharSequence> shown = new java.util.ArrayList<>();
        com.teltario.camera.component.ListMenuLayout list = activity.findViewById(R.id.menu_item_list_menu);
        for (int i = 0; list != null && list.isShown() && i < list.getComponents().size(); i++) {
            shown.add(list.getComponents().get(i).getText());
        }
        return shown;
    }

    /** J1: started for the party, each photo is handed to the grouping app's group once; left, party mode is kept, and at the launcher's start it sends each photo once too. */
    @Test
    public void aPartyModePhotoReachesTheGroup() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        try {
            sendsEachPhotoOnce(startParty(app));
            SettingsMenuTest.leaveCamera();
            sendsEachPhotoOnce(start(app, launcher()));
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mPartyMode = false;
        }
    }

    /** The grouping app uninstalled after a party, the launcher's start keeps party mode but binds nothing, and a photo is not sent. */
    @Test
    public void withoutTheGroupingAppAKeptPartyModeSendsNothing() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        try {
            startParty(app);
            SettingsMenuTest.leaveCamera();
            PhoneGrouping.remove(app);
            CameraApp activity = start(app, launcher());
            PhotoCaptureTest.shoot(activity);
            ProgramStart.showFrames(activity, 1000);
            assertTrue("party mode kept", activity.mController.mModel.isPartyMode());
            assertTrue("nothing bound", org.robolectric.Shadows.shadowOf(app).getBoundServiceConnections().stream()
                    .noneMatch(bound -> bound.getClass().getSimpleName().equals("PartyServiceConnection")));
            assertTrue("nothing sent", PhoneGrouping.sent.isEmpty());
        } finally {
            CameraModel.getParam().mPartyMode = false;
        }
    }

    /** In party mode the icon shows with its word and the group's count, 2, beside it, clear of the left bar, the bottom row and a toast; a tap on it lists the two members, and each picture received is counted on the badge and shows on the gallery button. */
    @Test
    public void thePartyIconCountsAndListsTheMembersAndItsBadgeThePicturesReceived() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // the battery low: its toast shows as the preview starts
        com.teltario.camera.start.PhoneBattery.setLevel(app, 12);
        try {
            CameraApp activity = startParty(app);
            View window = activity.getWindow().getDecorView();
            assertTrue("the toast", ProgramStart.await(() -> ProgramStart.shownText(window, "Battery low. The flash is turned off.") != null));
            android.graphics.RectF toast = shownOnWindow(ProgramStart.shownText(window, "Battery low. The flash is turned off."));
            View icon = activity.findViewById(R.id.btn_party_icon), badge = activity.findViewById(R.id.party_badge);
            assertTrue("the count", ProgramStart.await(() -> "2".equals(org.robolectric.util.ReflectionHelpers.getField(
                    activity.findViewById(R.id.btn_party_count), "mText"))));
            ProgramStart.showFrames(activity, 700);
            ProSettingsTest.assertShows(activity, R.id.layout_party);
            android.graphics.RectF party = shownOnWindow(activity.findViewById(R.id.layout_party));
            assertTrue("clear of the toast", !android.graphics.RectF.intersects(party, toast));
            for (int id : new int[] {R.id.button_switch_camera, R.id.button_settings, R.id.gallery_icon, R.id.btn_record, R.id.btn_shutter, R.id.mode_button}) {
                assertTrue("clear of " + activity.getResources().getResourceEntryName(id), !android.graphics.RectF.intersects(party, shownOnWindow(activity.findViewById(id))));
            }
            ProgramStart.tapOnWindow(activity, icon);
            assertTrue("the members listed", ProgramStart.await(() -> members(activity).equals(java.util.Arrays.asList("Anna", "Ben"))));
            for (int picture = 1; picture <= 2; picture++) {
                java.io.File received = PhoneGrouping.receive(app);
                String unseen = "" + picture;
                assertTrue("the badge counts it", ProgramStart.await(() -> badge.isShown()
                        && unseen.equals(org.robolectric.util.ReflectionHelpers.getField(badge, "mText"))));
                GalleryThumbnailTest.assertGalleryShows(activity, received.getPath());
            }
        } finally {
            CameraModel.getParam().mPartyMode = false;
        }
    }

    /** How far clockwise the view shows turned on the window; a button, its word (drawn a quarter turn, which its base turns back). */
    static int turnOnWindow(View view) {
        android.graphics.Matrix shown = new android.graphics.Matrix();
        view.transformMatrixToGlobal(shown);
        if (view instanceof com.teltario.camera.component.OptionButton) {
            view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)) {
                { setMatrix(shown); }
                @Override
                public void drawBitmap(android.graphics.Bitmap word, android.graphics.Rect from, android.graphics.Rect to, android.graphics.Paint paint) {
                    shown.set(getMatrix());
                    shown.preRotate(90);
                }
            });
        }
        float[] values = new float[9];
        shown.getValues(values);
        return (int) (Math.round(Math.toDegrees(Math.atan2(values[android.graphics.Matrix.MSKEW_Y], values[0]))) + 360) % 360;
    }

    /** The phone turned to 90, then 270: a toast (the scene hint), a mode's name in the status bar and a dialog (the rate prompt on Back) read as the left bar's buttons do, upright to the user. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.teltario.camera.scene")
    public void toastAndDialogReadAsTheLeftBarAtEachHold() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        com.teltario.camera.start.PhoneCamera.setLight("8");
        try {
            readAsTheLeftBar(activity, activity.getString(R.string.scene_detect_msg, activity.getString(com.teltario.commonui.R.string.mode_hi_light)), true);
        } finally {
            com.teltario.camera.start.PhoneCamera.setLight(null);
        }
        ProgramStart.chooseMode(activity, "HDR");
        readAsTheLeftBar(activity, "HDR", true);
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        readAsTheLeftBar(activity, activity.getString(R.string.dialog_btn_later), false);
    }

    /** The low-light scene reported, its button shows uncovered (the top right): a tap opens HI_LIGHT, the next goes back to NORMAL; twice. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.teltario.camera.scene")
    public void smartSceneButtonOpensTheScenesModeAndBack() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        com.teltario.camera.start.PhoneCamera.setLight("8");
        try {
            View scene = activity.findViewById(R.id.option_button_smart_scene);
            for (int round = 0; round < 2; round++) {
                for (Mode mode : new Mode[] {Mode.HI_LIGHT, Mode.NORMAL}) {
                    assertTrue("the scene's button", ProgramStart.await(() -> scene.isShown() && scene.getWidth() > 0));
                    ProgramStart.showFrames(activity, 700);
                    ProSettingsTest.assertShows(activity, R.id.option_button_smart_scene);
                    ProgramStart.tapOnWindow(activity, scene);
                    assertTrue(mode + " opens", ProgramStart.await(() -> activity.mController.mModel.getMode() == mode));
                }
            }
        } finally {
            com.teltario.camera.start.PhoneCamera.setLight(null);
        }
    }

    /** Where the view shows on the window. */
    private static android.graphics.RectF shownOnWindow(View view) {
        android.graphics.Matrix shown = new android.graphics.Matrix();
        view.transformMatrixToGlobal(shown);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, view.getWidth(), view.getHeight());
        shown.mapRect(rect);
        return rect;
    }

    /** Upright, at 90, then 270, the words and the shutter show turned as the left bar's Settings is, back by the hold; a toast clear of the bar's buttons, and so the status bar's label. */
    private static void readAsTheLeftBar(CameraApp activity, String words, boolean toast) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        for (int hold : new int[] {0, 90, 270}) {
            PhoneSensors.hold(hold);
            assertTrue(ProgramStart.await(() -> CameraAppController.getAppOrientation() == hold));
            // the buttons turn in 2/3 s at most
            ProgramStart.showFrames(activity, 700);
            assertTrue(words, ProgramStart.await(() -> ProgramStart.shownText(window, words) != null));
            int button = turnOnWindow(activity.findViewById(R.id.button_settings));
            assertEquals("the left bar at " + hold, (360 - hold) % 360, button);
            assertEquals(words + " at " + hold, button, turnOnWindow(ProgramStart.shownText(window, words)));
            assertEquals("the shutter at " + hold, button, turnOnWindow(activity.findViewById(R.id.btn_shutter)));
            android.view.ViewGroup bar = activity.findViewById(R.id.button_bar);
            for (int i = 0; toast && i < bar.getChildCount(); i++) {
                assertTrue(words + " clear of the left bar at " + hold, !bar.getChildAt(i).isShown()
                        || !android.graphics.RectF.intersects(shownOnWindow(ProgramStart.shownText(window, words)), shownOnWindow(bar.getChildAt(i))));
            }
        }
    }
}
