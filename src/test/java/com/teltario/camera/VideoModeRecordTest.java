package com.teltario.camera;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.View;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneSensors;
import com.teltario.camera.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C5: each video mode that the played phone offers, entered from the mode grid on the window (or by the record button
 * of its still twin), records from its record button tapped on the window and stops from the button tapped again: a
 * non-empty file in DCIM/Camera, its row and NEW_VIDEO.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VideoModeRecordTest {

    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    private static int newVideos() {
        int count = 0;
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            count += Camera.ACTION_NEW_VIDEO.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** The video view's record button tapped on the window, and again to stop once it records. */
    static void recordAndStop(CameraApp activity) throws InterruptedException {
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
        assertTrue("recording", await(activity.mController.mCameraView::isCapturing));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
    }

    /** The video that the last NEW_VIDEO announced, once it has come: its file, checked for its row and place. */
    private static File announced(CameraApp activity, int before) throws InterruptedException {
        assertTrue("NEW_VIDEO", await(() -> newVideos() == before + 1));
        Intent sent = new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(i -> Camera.ACTION_NEW_VIDEO.equals(i.getAction())).reduce((a, b) -> b).get();
        try (Cursor row = activity.getContentResolver().query(sent.getData(), new String[] {"_data"}, null, null, null)) {
            assertTrue("its row", row.moveToFirst());
            File video = new File(row.getString(0));
            assertEquals("Camera", video.getParentFile().getName());
            assertTrue("a non-empty video: " + video, video.length() > 0);
            return video;
        }
    }

    /** Each video mode chosen in the grid (the next one from the video view's own grid) records its video. */
    @Test
    public void gridVideoModesRecordEachTheirVideo() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        String[][] modes = {{"Video slow motion mode", "VIDEO_SLOW_MOTION_AP", "_SM.mp4"},
                {"Video time lapse interval", "VIDEO_TIME_LAPSE_INTERVAL", "_TL.mp4"}};
        for (String[] mode : modes) {
            StillModesTest.choose(activity, mode[0], Mode.valueOf(mode[1]));
            int before = newVideos();
            recordAndStop(activity);
            File video = announced(activity, before);
            assertTrue(mode[1] + ": " + video, video.getName().startsWith("VID_") && video.getName().endsWith(mode[2]));
        }
    }

    /**
     * While the video records, its time and the bar's side button show uncovered, the side button clear of the other
     * controls, both turned at 90 as the left bar (the button's word with it); the photo screen's Record and Shutter
     * don't show beside the video's own buttons.
     */
    private static void recordingShows(CameraApp activity) throws InterruptedException {
        assertTrue("recording", await(activity.mController.mCameraView::isCapturing));
        assertFalse("one Record", SettingsMenuTest.shown(activity, R.id.btn_record) || SettingsMenuTest.shown(activity, R.id.btn_shutter));
        ProgramStart.showFrames(activity, 700);
        ProSettingsTest.assertShows(activity, R.id.record_time_info);
        ProSettingsTest.assertShows(activity, R.id.camera_button);
        android.graphics.Rect side = new android.graphics.Rect(), other = new android.graphics.Rect();
        activity.findViewById(R.id.camera_button).getGlobalVisibleRect(side);
        for (int id : new int[] {R.id.button_flash, R.id.button_switch_camera, R.id.button_settings, R.id.record_layout,
                R.id.capture_btn, R.id.gallery_icon, R.id.capture_button, R.id.mode_button}) {
            View view = activity.findViewById(id);
            assertFalse("the side button clear of " + view, view != null && view.isShown() && view.getGlobalVisibleRect(other) && android.graphics.Rect.intersects(side, other));
        }
        PhoneSensors.hold(90);
        assertTrue(await(() -> CameraAppController.getAppOrientation() == 90));
        ProgramStart.showFrames(activity, 700);
        assertEquals("the time at 90", ScreenControlsTest.turnOnWindow(activity.findViewById(R.id.button_settings)),
                ScreenControlsTest.turnOnWindow(activity.findViewById(R.id.record_time_info)));
        assertEquals("the side button at 90", ScreenControlsTest.turnOnWindow(activity.findViewById(R.id.button_settings)),
                ScreenControlsTest.turnOnWindow(activity.findViewById(R.id.camera_button)));
        PhoneSensors.hold(0);
        assertTrue(await(() -> CameraAppController.getAppOrientation() == 0));
    }

    /** The still mode's record button records its video twin; the twin's stop button ends it. */
    static File recordTwin(CameraApp activity, Mode twin, int stop) throws InterruptedException {
        int before = newVideos();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_record));
        android.widget.TextView time = activity.findViewById(R.id.video_recording_time_text);
        assertTrue(twin + " records", await(() -> activity.mController.mModel.getMode() == twin
                && (activity.mController.mCameraView.isCapturing() || time != null && time.getText().length() > 0)));
        if (stop == R.id.capture_button) {
            // the video views' own stop button (the miniature video stops from the photo screen's shutter)
            recordingShows(activity);
        }
        // a user records a second at least: a video is named by the second it starts in (the next one must not reuse it)
        Thread.sleep(1000);
        ProgramStart.tapOnWindow(activity, activity.findViewById(stop));
        return announced(activity, before);
    }

    /** While the photo screen's Record records, the video's photo button takes a snapshot: a photo saved beside it. */
    @Test
    public void aSnapshotTappedWhileRecordingIsSaved() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_record));
        assertTrue("recording", await(() -> activity.mController.mCameraView.isCapturing()));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_btn));
        assertTrue("the snapshot is announced", await(() -> PhotoCaptureTest.newPicture() != null));
        try (Cursor row = activity.getContentResolver().query(PhotoCaptureTest.newPicture().getData(),
                new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue("a JPEG: " + row.getString(0), row.getString(0).endsWith(".jpg") && new File(row.getString(0)).length() > 0);
        }
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
        assertTrue("and the video", await(() -> newVideos() == 1));
    }

    /** Two videos in a row from the photo screen's Record: after each, the photo screen is back, its Record unchecked. */
    @Test
    public void photoScreensRecordIsUncheckedAfterEachVideo() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        for (int video = 0; video < 2; video++) {
            assertTrue(recordTwin(activity, Mode.VIDEO_NORMAL, R.id.capture_button).getName().startsWith("VID_"));
            ScreenControlsTest.previews(activity, com.teltario.camera.view.CameraStillView.class);
            assertFalse("Record unchecked", activity.findViewById(R.id.btn_record).isSelected());
        }
    }

    /** Two effect videos in a row: after each, the effect screen is back and ready, with no photo review. */
    @Test
    public void effectRecordsTwoVideosInARowFromTheRecordButton() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        StillModesTest.choose(activity, "Effect", Mode.EFFECT);
        for (int video = 0; video < 2; video++) {
            assertTrue(recordTwin(activity, Mode.VIDEO_EFFECT, R.id.capture_button).getName().endsWith("_EFF.mp4"));
            // the effect screen is back and shows its preview, with no photo review
            ScreenControlsTest.previews(activity, com.teltario.camera.view.CameraEffectView.class);
            assertFalse("no photo review", SettingsMenuTest.shown(activity, R.id.share_share));
        }
    }

    @Test
    public void hiLightRecordsLowLightVideoFromTheRecordButton() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        StillModesTest.choose(activity, activity.getString(com.teltario.commonui.R.string.mode_hi_light), Mode.HI_LIGHT);
        assertTrue(recordTwin(activity, Mode.VIDEO_LOW_LIGHT, R.id.capture_button).getName().endsWith("_LL.mp4"));
    }

    /** The pro view's Record builds the manual video view, which records and saves. */
    @Test
    public void proViewsRecordRecordsAManualVideo() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_Z00XS");
        StillModesTest.choose(activity, "Professional", Mode.PRO_NORMAL);
        assertTrue(recordTwin(activity, Mode.VIDEO_PRO_NORMAL, R.id.capture_button).getName().startsWith("VID_"));
    }
}
