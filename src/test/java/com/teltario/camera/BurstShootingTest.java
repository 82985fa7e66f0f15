package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.config.Burst;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C2: with burst on, holding the shutter takes the burst; its frames go to the burst review, or are
 * saved at once when the review is off. Robolectric's camera does not answer the four-argument
 * takePicture that a burst uses, so the camera here keeps its JPEG callback and the test delivers
 * small real JPEG frames to it, as a phone's camera would. The camera holder is static and would
 * hand this class a camera that another class's shadow made, so it runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BurstShootingTest.BurstCamera.class, instrumentedPackages = "com.teltario.camera.bursttest")
public class BurstShootingTest {

    /** The camera shadow with the four-argument takePicture of a phone's camera: it keeps the JPEG callback. */
    @Implements(Camera.class)
    public static class BurstCamera extends ShadowCamera {
        static volatile Camera.PictureCallback burstJpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            burstJpeg = jpeg;
        }
    }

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

    private static byte[] smallJpeg() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the shutter of the camera opened with burst on until the camera is asked for the burst, then delivers the frames. */
    private static CameraApp shootBurst(boolean review) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // the phone's storage: mounted, with room for the burst
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        BurstCamera.burstJpeg = null;
        CameraApp activity = Robolectric.buildActivity(CameraApp.class,
                new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, CameraApp.class))).setup().get();
        Camera camera = previewingCamera();
        assertNotNull("the camera previews", camera);
        // the first preview frames: the view takes pictures only once the preview delivers frames
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 4; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the settings menu's burst and burst review items
        CameraModel.setBurstMode(Burst.BURST_FAST);
        CameraModel.getParam().mBurstReviewOn = review;

        View shutter = activity.findViewById(R.id.btn_shutter);
        assertNotNull("the shutter button", shutter);
        touch(shutter, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 200 && BurstCamera.burstJpeg == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull("holding the shutter asks the camera for a burst", BurstCamera.burstJpeg);
        // the camera delivers the burst's frames, as many as the model asks for
        int frames = activity.mController.mModel.getBurstNum();
        byte[] jpeg = smallJpeg();
        for (int i = 0; i < frames; i++) {
            BurstCamera.burstJpeg.onPictureTaken(jpeg, camera);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(shutter, MotionEvent.ACTION_UP);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return activity;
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
        assertEquals(count, jpegsUnder(new java.io.File(started.getStringExtra("BurstFolder"))));
    }

    private static int jpegsUnder(java.io.File dir) {
        int count = 0;
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                count += file.isDirectory() ? jpegsUnder(file) : file.getName().endsWith(".jpg") ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void withReviewOffTheFramesAreSavedAtOnce() throws Exception {
        CameraApp activity = shootBurst(false);
        assertNull("no burst review", shadowOf(activity).getNextStartedActivity());
        // the saver may drop frames while its queue is full, as on a phone
        int saved = jpegsUnder(new java.io.File(com.teltario.camera.thumb.ImageStorage.cameraDirPath));
        assertTrue("the burst's frames are in the camera folder: " + saved,
                saved > 1 && saved <= activity.mController.mModel.getBurstNum());
    }
}
