package com.teltario.camera;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.View;

import com.teltario.camera.config.Mode;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.bar.BaseBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C5: each video mode that the played phone offers records: a non-empty file in DCIM/Camera, its row and NEW_VIDEO. */
@RunWith(RobolectricTestRunner.class)
public class VideoModeRecordTest {

    /** The mode as the grid's item hands it to the menu bar, once its view previews. */
    private static void choose(CameraApp activity, Mode mode) throws Exception {
        java.lang.reflect.Method menuBar = CameraBaseView.class.getDeclaredMethod("getMenuBar");
        menuBar.setAccessible(true);
        ((BaseBarView) menuBar.invoke(activity.mController.mCameraView)).onControlAction(null, null, 0, mode.ordinal(), mode);
        assertTrue(mode + " previews", await(() -> activity.mController.mModel.getMode() == mode
                && PhotoCaptureTest.previewingCamera() != null));
        PhoneCamera phone = (PhoneCamera) shadowOf(PhotoCaptureTest.previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("preview frames", await(() -> phone.getPreviewFrameCount() >= made + 3));
    }

    private static int newVideos() {
        int count = 0;
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            count += Camera.ACTION_NEW_VIDEO.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Record and stop (the record button's handler, until the video screen shows its button): the video that resulted. */
    private static File record(CameraApp activity) throws InterruptedException {
        int announced = newVideos();
        View button = activity.findViewById(R.id.capture_button);
        activity.mController.mCameraView.onClick(button);
        assertTrue("recording", await(activity.mController.mCameraView::isCapturing));
        activity.mController.mCameraView.onClick(button);
        assertTrue("NEW_VIDEO", await(() -> newVideos() == announced + 1));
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

    @Test
    public void camcorderModesRecordEachTheirVideo() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        String[][] modes = {{"VIDEO_NORMAL", ".mp4"}, {"VIDEO_LOW_LIGHT", "_LL.mp4"},
                {"VIDEO_TIME_LAPSE_INTERVAL", "_TL.mp4"}, {"VIDEO_SLOW_MOTION_AP", "_SM.mp4"}};
        for (String[] mode : modes) {
            choose(activity, Mode.valueOf(mode[0]));
            File video = record(activity);
            assertTrue(mode[0] + ": " + video, video.getName().startsWith("VID_") && video.getName().endsWith(mode[1]));
        }
    }
}
