package com.teltario.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.config.Burst;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C2: with burst on, holding the shutter takes the burst; its frames go to the burst review, or are
 * saved at once when the review is off. The phone is one whose camera takes a burst from one takePicture
 * (ASUS_T00F: the app writes the burst count into the Parameters). The device table and the camera
 * holder are static, so this class runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltario.camera.bursttest")
public class BurstShootingTest {

    private static Camera previewingCamera() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            CameraManager.CameraProxy proxy = CamHolder.instance().get();
            Camera camera = proxy == null ? null : proxy.getCamera();
            if (camera != null && shadowOf(camera).isPreviewing()) {
                return camera;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** A finger on the window at the view's centre. */
    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the shutter of the camera opened with burst on until the camera has delivered the burst. */
    private static CameraApp shootBurst(boolean review) throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        // the settings menu's burst and burst review items
        CameraModel.setBurstMode(Burst.BURST_FAST);
        CameraModel.getParam().mBurstReviewOn = review;

        hold(activity);
        return activity;
    }

    /** Holds the shutter until the camera has delivered the burst, then lets go. */
    private static void hold(CameraApp activity) throws Exception {
        PhoneCamera phone = (PhoneCamera) shadowOf(previewingCamera());
        View shutter = activity.findViewById(R.id.btn_shutter);
        assertNotNull("the shutter button", shutter);
        touch(shutter, MotionEvent.ACTION_DOWN);
        // held past the press delay, the camera takes the burst: as many as the model asks for
        int taken = phone.getPictureCount(), frames = activity.mController.mModel.getBurstNum();
        for (int i = 0; i < 600 && phone.getPictureCount() < taken + frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("holding the shutter takes the burst", frames > 1 && phone.getPictureCount() >= taken + frames);
        touch(shutter, MotionEvent.ACTION_UP);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void withReviewOnTheBurstOpensTheBurstReview() throws Exception {
        CameraApp activity = shootBurst(true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the burst review is started", started);
        assertEquals("com.teltario.camera.burst.action.VIEW", started.getAction());
        // the review gets the burst's folder with the frames in it
        int count = Integer.parseInt(started.getStringExtra("ImageCount"));
        assertTrue("a burst of frames: " + count, count > 1);
        assertEquals("the type its rows are saved with", "image/jpeg", started.getStringExtra("mime_type"));
        assertEquals(count, jpegsUnder(new java.io.File(started.getStringExtra("BurstFolder"))));
    }

    static int jpegsUnder(java.io.File dir) {
        int count = 0;
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                count += file.isDirectory() ? jpegsUnder(file) : file.getName().endsWith(".jpg") ? 1 : 0;
            }
        }
        return count;
    }

    /** With GPS on, the frames saved at once are registered with the phone's fix. */
    @Test
    public void withGpsOnTheSavedFramesCarryTheFix() throws Exception {
        CameraApp activity = PhotoCaptureTest.startCamera("ASUS_T00F");
        CameraModel.setBurstMode(Burst.BURST_FAST);
        CameraModel.getParam().mBurstReviewOn = false;
        // the settings menu's GPS item
        com.teltario.camera.start.PhoneClock.start();
        SettingsMenuTest.openMenu(activity);
        SettingsMenuTest.tapRow(activity, activity.getString(R.string.setting_name_gps));
        com.teltario.camera.start.PhoneControls.pressKey(activity, android.view.KeyEvent.KEYCODE_BACK);
        com.teltario.camera.start.PhoneClock.stop();
        try {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(25.0338);
            fix.setLongitude(121.5645);
            fix.setTime(System.currentTimeMillis());
            shadowOf(activity.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
            hold(activity);
            int rows = 0;
            try (android.database.Cursor c = activity.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {"_data", "latitude", "longitude"}, null, null, null)) {
                while (c.moveToNext()) {
                    assertTrue("the row of " + c.getString(0) + " has the fix", !c.isNull(1) && !c.isNull(2));
                    assertEquals(fix.getLatitude(), c.getDouble(1), 1e-3);
                    assertEquals(fix.getLongitude(), c.getDouble(2), 1e-3);
                    rows++;
                }
            }
            assertTrue("the burst's frames are registered: " + rows, rows > 1);
        } finally {
            // the settings are shared with the tests after this one
            CameraModel.getParam().mGPSEnable = false;
        }
    }

    @Test
    public void withReviewOffTheFramesAreSavedAtOnce() throws Exception {
        CameraApp activity = shootBurst(false);
        // saved, the burst leaves the camera ready for the next (no error about its folder)
        hold(activity);
        assertNull("no burst review", shadowOf(activity).getNextStartedActivity());
        // the saver may drop frames while its queue is full, as on a phone
        int saved = jpegsUnder(new java.io.File(com.teltario.camera.thumb.ImageStorage.cameraDirPath));
        assertTrue("the burst's frames are in the camera folder: " + saved, saved > 1);
    }
}
