package com.teltario.camera;

import android.view.View;

import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The camera screen's controls, each tapped on the window where it shows. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    @Test
    public void modeButtonOpensTheGridAndAModeChosenOpens() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.mode_button));
        // the first time, a page may tell what the grid is for; its OK opens the grid
        View ok = ProgramStart.shownClingButton(activity.getWindow().getDecorView());
        if (ok != null) {
            ProgramStart.tapOnWindow(activity, ok);
        }
        View grid = activity.findViewById(R.id.grid);
        assertTrue("the mode grid shows", ProgramStart.await(grid::isShown));
        assertTrue("the grid lists HDR", ProgramStart.await(() -> ProgramStart.shownText(grid, "HDR") != null));
        View hdr = ProgramStart.shownText(grid, "HDR");
        ProgramStart.tapOnWindow(activity, (View) hdr.getParent());
        // a list answers a tap once the pressed state has shown for a moment
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue("HDR opens", ProgramStart.await(() -> activity.mController.mModel.getMode() == com.teltario.camera.config.Mode.HDR));
    }

    /** Lets the phone's time pass (the main looper's clock moves) until the condition holds, 5 s at most. */
    static boolean passTime(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void aTouchOnThePreviewFocusesThere() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        View preview = activity.findViewById(R.id.focus_display);
        com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
        // a point in the upper left quarter of the preview
        ProgramStart.tapOnWindow(preview, preview.getWidth() / 4f, preview.getHeight() / 4f);
        java.util.List<android.hardware.Camera.Area> areas = PhotoCaptureTest.previewingCamera().getParameters().getFocusAreas();
        assertNotNull("a focus area is set", areas);
        assertTrue("where the finger was: " + areas.get(0).rect, areas.get(0).rect.centerX() < 0 && areas.get(0).rect.centerY() < 0);
        assertTrue("the lens focuses", phone.hasRequestedAutoFocus());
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

    @Test
    public void selfTimerOfTwoSecondsTakesThePhotoAfterIt() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        // the self-timer setting of the settings menu, at 2 s
        CameraModel.setDelayTime(com.teltario.camera.config.DelayTime.SELFTIMER_2SECONDS);
        try {
            com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                    org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
            int taken = phone.getPictureCount();
            long tapped = android.os.SystemClock.uptimeMillis();
            ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.btn_shutter));
            android.widget.TextView count = (android.widget.TextView) activity.findViewById(R.id.n7f11011f);
            assertTrue("the countdown shows", ProgramStart.await(count::isShown));
            assertEquals("no photo while it counts", taken, phone.getPictureCount());
            assertTrue("the photo is taken", ProgramStart.await(() -> phone.getPictureCount() > taken));
            assertTrue("2 s after the tap", android.os.SystemClock.uptimeMillis() - tapped >= 2000);
            assertTrue("the countdown is gone", ProgramStart.await(() -> !count.isShown()));
        } finally {
            // the setting is shared with the tests after this one
            CameraModel.setDelayTime(com.teltario.camera.config.DelayTime.SELFTIMER_OFF);
        }
    }

    @Test
    public void inVideoModeRecordStartsRecordingAndASecondTapStopsIt() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera();
        // the video mode, as the grid's item hands it to the menu bar
        java.lang.reflect.Method menuBar = com.teltario.camera.view.CameraBaseView.class.getDeclaredMethod("getMenuBar");
        menuBar.setAccessible(true);
        ((com.teltario.camera.view.bar.BaseBarView) menuBar.invoke(activity.mController.mCameraView)).onControlAction(null, null, 0,
                com.teltario.camera.config.Mode.VIDEO_NORMAL.ordinal(), com.teltario.camera.config.Mode.VIDEO_NORMAL);
        assertTrue("the video view previews", ProgramStart.await(() -> activity.mController.mCameraView
                instanceof com.teltario.camera.view.CameraVideoView && PhotoCaptureTest.previewingCamera() != null));
        com.teltario.camera.start.PhoneCamera phone = (com.teltario.camera.start.PhoneCamera)
                org.robolectric.Shadows.shadowOf(PhotoCaptureTest.previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("its preview frames", ProgramStart.await(() -> phone.getPreviewFrameCount() >= made + 3));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
        assertTrue("recording", ProgramStart.await(activity.mController.mCameraView::isCapturing));
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.capture_button));
        assertTrue("a second tap stops it", ProgramStart.await(() -> !activity.mController.mCameraView.isCapturing()));
        boolean announced = false;
        for (android.content.Intent sent : new java.util.ArrayList<>(org.robolectric.Shadows.shadowOf(activity.getApplication()).getBroadcastIntents())) {
            announced |= android.hardware.Camera.ACTION_NEW_VIDEO.equals(sent.getAction());
        }
        assertTrue("the video is announced", announced);
    }
}
