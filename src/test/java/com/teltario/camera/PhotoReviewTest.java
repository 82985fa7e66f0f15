package com.teltario.camera;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.PhoneControls;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B review: on a phone whose camera is asked for a postview (ASUS_Z00XS, FeatureEnabler.POST_VIEW_CALLBACK_ENABLED)
 * and with a preview time set, a shot is shown for review, its picture with delete, share and set-as that do their jobs (with the
 * share app signed in and auto upload on, ZenCircle too), a video with delete and share. The device
 * and feature tables are static, so this class runs in a sandbox of its own (instrumentedPackages).
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.teltario.camera.z00xs")
public class PhotoReviewTest {
    /** The phone whose camera the app asks for a postview. */
    private static final String PHONE = "ASUS_Z00XS";
    private Uri shot;

    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    /** The camera on the phone whose camera is asked for a postview, with a review time chosen in the menu. */
    private static CameraApp startWithReview() throws Exception {
        CameraApp activity = SettingsMenuTest.openMenu(PHONE);
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_preview_time));
        SettingsMenuTest.tapRow(activity, activity.getString(com.teltario.commonui.R.string.pref_review_time_5seconds));
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        return activity;
    }

    /** A shot, shown for review: its uri. */
    private static Uri reviewAShot(CameraApp activity) throws Exception {
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
        assertTrue("the shot is saved", await(() -> shot() != null));
        assertTrue("the shot is reviewed", await(() -> SettingsMenuTest.shown(activity, R.id.left_bar_btn)
                && SettingsMenuTest.shown(activity, R.id.share_share) && SettingsMenuTest.shown(activity, R.id.share_attach)));
        assertTrue("the review shows the photo", await(() -> showsAPicture(activity.findViewById(R.id.photo_view))));
        return shot();
    }

    /** The view, drawn as the screen draws it, shows something at its centre. */
    private static boolean showsAPicture(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return android.graphics.Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2)) != 0;
    }

    /** The photos that the app announced (NEW_PICTURE). */
    private static long announced() {
        return new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(sent -> android.hardware.Camera.ACTION_NEW_PICTURE.equals(sent.getAction())).count();
    }

    /** The photo that the app announced last (NEW_PICTURE), or null; the broadcasts are read from a copy. */
    private static Uri shot() {
        Uri shot = null;
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (android.hardware.Camera.ACTION_NEW_PICTURE.equals(sent.getAction())) {
                shot = sent.getData();
            }
        }
        return shot;
    }

    /** An app on the phone that takes a photo for this action. */
    static ComponentName app(String action) {
        String name = action.substring(action.lastIndexOf('.') + 1).toLowerCase();
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        apps.addIntentFilterForActivity(app, filter);
        return app;
    }

    /** Taps the first app of the list menu that the button opened. */
    static Intent pickFromList(CameraApp activity, int button) throws Exception {
        ProgramStart.tapOnWindow(activity, activity.findViewById(button));
        // the review's buttons answer once the shot's file is known
        assertTrue("the apps are listed", await(() -> {
            View apps = activity.findViewById(R.id.menu_item_list_menu);
            return apps != null && apps.isShown() && ((ListMenuLayout) apps).getComponentCount() == 1;
        }));
        ListMenuLayout apps = (ListMenuLayout) activity.findViewById(R.id.menu_item_list_menu);
        int[] at = new int[2];
        apps.getLocationInWindow(at);
        MenuItem2 first = apps.getComponents().get(0);
        SettingsMenuTest.tapAt(activity, at[0] + first.mBounds.centerX(), at[1] + first.mBounds.centerY());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Reviews a shot and chooses, in the list that the button opens, the one app on the phone that takes the action. */
    private Intent chooseFor(String action, int button) throws Exception {
        ComponentName app = app(action);
        CameraApp activity = startWithReview();
        shot = reviewAShot(activity);
        Intent chosen = pickFromList(activity, button);
        assertEquals(action, chosen.getAction());
        assertEquals(app, chosen.getComponent());
        return chosen;
    }

    @Test
    public void shareSendsTheShotToTheChosenApp() throws Exception {
        Intent share = chooseFor(Intent.ACTION_SEND, R.id.share_share);
        assertEquals(shot, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsHandsTheShotToTheChosenApp() throws Exception {
        Intent setAs = chooseFor(Intent.ACTION_ATTACH_DATA, R.id.share_attach);
        assertEquals(shot, setAs.getData());
    }

    @Test
    public void theShutterShootsAgainAfterTheReview() throws Exception {
        CameraApp activity = startWithReview();
        Uri first = reviewAShot(activity);
        assertTrue("the review ends", await(() -> !SettingsMenuTest.shown(activity, R.id.share_share)
                && PhotoCaptureTest.previewingCamera() != null));
        PhoneCamera phone = (PhoneCamera) shadowOf(PhotoCaptureTest.previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("the preview runs again", await(() -> phone.getPreviewFrameCount() >= made + 3));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
        assertTrue("a second shot", await(() -> !first.equals(shot())));
        assertTrue("the shot ends", await(() -> !activity.mController.mCameraView.isCapturing()));
    }

    @Test
    public void leavingDuringAShotAndComingBackShootsAgain() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera(PHONE);
        long before = announced();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
        assertTrue("the shot runs", activity.mController.mCameraView.isCapturing());
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        assertTrue("the shot is saved", await(() -> announced() > before));
        long announced = announced();
        CameraApp back = PhotoCaptureTest.startCamera(PHONE);
        ProgramStart.tapOnWindow(back, back.findViewById(R.id.btn_shutter));
        assertTrue("back in the camera, it shoots", await(() -> announced() > announced));
    }

    @Test
    public void backClosesWhatIsOpenThenTheCamera() throws Exception {
        CameraApp activity = startWithReview();
        assertFalse("Back closed the menu, not the camera", SettingsMenuTest.shown(activity, R.id.picEftList) || activity.isFinishing());
        reviewAShot(activity);
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue("Back ends the review", await(() -> !SettingsMenuTest.shown(activity, R.id.share_share)
                && activity.mController.mCameraView.canHandleEvents()));
        assertFalse(activity.isFinishing());
        // the grid's tutorial page comes first; its OK leaves the screen as it was
        for (int tap = 0; tap < 2 && !SettingsMenuTest.shown(activity, R.id.grid); tap++) {
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.mode_button));
            await(() -> SettingsMenuTest.shown(activity, R.id.grid) || ProgramStart.shownClingButton(activity.getWindow().getDecorView()) != null);
            ProgramStart.passFirstRun(activity);
        }
        assertTrue("the grid shows", await(() -> SettingsMenuTest.shown(activity, R.id.grid)));
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue("Back closes the grid", await(() -> !SettingsMenuTest.shown(activity, R.id.grid)));
        assertFalse(activity.isFinishing());
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue("Back on the bare preview leaves the camera", activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheShotAfterItsQuestion() throws Exception {
        CameraApp activity = startWithReview();
        Uri shot = reviewAShot(activity);
        // the mini viewer's service, told of the delete, loads the camera folder's list again (without throwing)
        com.teltario.miniviewer.PreloadProcessingService viewerList = activity.mController.mPreloadService;
        Object loaded = viewerList.getLoader();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.left_bar_btn));
        assertTrue("delete asks first", await(() -> activity.findViewById(R.id.dialog_btn_positive) != null));
        View window = activity.getWindow().getDecorView();
        for (String words : new String[] {"Delete", "Delete this photo?", "OK", "Cancel"}) {
            assertTrue(words, await(() -> ProgramStart.shownText(window, words) != null));
        }
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.dialog_btn_positive));
        assertTrue("the shot leaves the MediaStore", await(() -> {
            try (android.database.Cursor c = activity.getContentResolver().query(shot, null, null, null, null)) {
                return c == null || !c.moveToFirst();
            }
        }));
        assertTrue("the viewer's list follows", await(() -> viewerList.getLoader() != null && viewerList.getLoader() != loaded));
    }

    /** The video that the app announced last (NEW_VIDEO), or null. */
    private static Uri video() {
        Uri video = null;
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (android.hardware.Camera.ACTION_NEW_VIDEO.equals(sent.getAction())) {
                video = sent.getData();
            }
        }
        return video;
    }

    /** Two videos, each reviewed: its Delete asks first, Cancel keeps the video and OK deletes it. */
    @Test
    public void eachVideoIsReviewedAndItsDeleteAsksFirst() throws Exception {
        CameraApp activity = startWithReview();
        View window = activity.getWindow().getDecorView();
        for (int round = 0; round < 2; round++) {
            Uri before = video();
            // the photo screen's Record, or the video screen's that its review gives back
            assertTrue("a Record shows", await(() -> activity.mController.mCameraView.canHandleEvents()
                    && (SettingsMenuTest.shown(activity, R.id.btn_record) || SettingsMenuTest.shown(activity, R.id.capture_button))));
            ProgramStart.tapOnWindow(activity, activity.findViewById(SettingsMenuTest.shown(activity, R.id.btn_record) ? R.id.btn_record : R.id.capture_button));
            assertTrue("recording", await(() -> activity.mController.mCameraView.isCapturing()));
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
            assertTrue("the video is saved", await(() -> video() != null && !video().equals(before)));
            Uri video = video();
            assertTrue("the video is reviewed", await(() -> SettingsMenuTest.shown(activity, R.id.left_bar_btn)
                    && SettingsMenuTest.shown(activity, R.id.share_share)));
            for (int button : new int[] {R.id.left_bar_btn, R.id.share_share}) {
                ProSettingsTest.assertShows(activity, button);
            }
            for (int answer : new int[] {R.id.dialog_btn_negative, R.id.dialog_btn_positive}) {
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.left_bar_btn));
                for (String words : new String[] {"Delete", "Delete this video?", "OK", "Cancel"}) {
                    assertTrue(words, await(() -> ProgramStart.shownText(window, words) != null));
                }
                ProgramStart.tapOnWindow(activity, activity.findViewById(answer));
                boolean kept = answer == R.id.dialog_btn_negative;
                assertTrue(kept ? "Cancel keeps the video" : "OK deletes the video", await(() -> {
                    try (android.database.Cursor c = activity.getContentResolver().query(video, null, null, null, null)) {
                        return ProgramStart.shownText(window, "Delete this video?") == null && kept == (c != null && c.moveToFirst());
                    }
                }));
            }
        }
    }

    /** With the share app signed in and auto upload on, each shot's review has its ZenCircle button too, which sends the shot to the share app. */
    @Test
    public void theBackupReviewSendsTheShotToTheShareApp() throws Exception {
        // an earlier test's camera was never destroyed, as a phone's would be: the share app's state goes with it
        com.teltario.camera.util.ZenCircleManager.release();
        PhoneControls.installShareApp(RuntimeEnvironment.getApplication());
        CameraApp activity = startWithReview();
        SettingsMenuTest.openMenu(activity);
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_auto_upload));
        SettingsMenuTest.tapRow(activity, activity.getResources().getStringArray(R.array.n7f0e0010)[0]);
        // the row turns au Cloud's upload on and opens its settings page
        shadowOf(activity).getNextStartedActivity();
        PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
        try {
            for (int round = 0; round < 2; round++) {
                ScreenControlsTest.previews(activity, com.teltario.camera.view.CameraStillView.class);
                shadowOf(activity.getApplication()).clearBroadcastIntents();
                Uri shot = reviewAShot(activity);
                for (int button : new int[] {R.id.left_bar_btn, R.id.share_share, R.id.share_attach, R.id.right_bar_btn}) {
                    ProSettingsTest.assertShows(activity, button);
                }
                ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.right_bar_btn));
                Intent sent = shadowOf(activity).getNextStartedActivity();
                assertEquals("com.teltario.zencircle", sent.getComponent().getPackageName());
                assertEquals("that shot", shot, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mAutoUploadSetting[0] = false;
        }
    }
}
