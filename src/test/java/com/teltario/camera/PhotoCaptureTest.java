package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B NORMAL / C1: the shutter of the NORMAL bar takes a photo that lands in DCIM/Camera, the MediaStore, and is announced. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCaptureTest.JpegCamera.class)
public class PhotoCaptureTest {

    /** The camera as a device has it: the 4-argument takePicture delivers a JPEG (Robolectric's shadow does nothing). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static volatile int pictures;
        @RealObject Camera camera;

        /** Like a device: the callbacks come later, on the looper of the thread that opened the camera. */
        @Implementation
        protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            pictures++;
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            new Handler(looper).post(() -> {
                if (shutter != null) shutter.onShutter();
                if (raw != null) raw.onPictureTaken(null, camera);
                if (jpeg != null) jpeg.onPictureTaken(jpegBytes(), camera);
            });
        }
    }

    /** A real JPEG, as a camera delivers it. */
    static byte[] jpegBytes() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (the camera and saver threads work beside it). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static Camera previewingCamera() {
        CameraManager.CameraProxy proxy = CamHolder.instance().get();
        Camera camera = proxy == null ? null : proxy.getCamera();
        return camera != null && shadowOf(camera).isPreviewing() ? camera : null;
    }

    /**
     * Plays a phone (ProgramStart's, with mounted storage that has room and a MediaStore for an API 28 app),
     * launches the camera as the launcher does and lets the preview deliver its first frames.
     */
    static CameraApp startCamera() throws Exception {
        JpegCamera.pictures = 0;
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name));
        // an earlier test's activity was never destroyed, as a phone's would be: its shared dialog goes with it
        com.teltario.camera.control.DialogControl.release();
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        assertTrue("the preview runs", await(() -> previewingCamera() != null));
        Camera camera = previewingCamera();
        for (int i = 0; i < 4; i++) {
            await(() -> true);
            Thread.sleep(50);
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        await(() -> true);
        View ok = shownClingButton(activity.getWindow().getDecorView());
        assertNotNull("a new user first sees the first-run tutorial", ok);
        ProgramStart.tapOnWindow(activity, ok);
        assertTrue("its OK dismisses it", await(() -> shownClingButton(activity.getWindow().getDecorView()) == null));
        // then the camera may ask whether to add the location, whether to save to the SD card, or tell
        // something: no to each question, OK to each notice
        for (View dialog; (dialog = activity.findViewById(R.id.dialog_root)) != null && dialog.isShown(); await(() -> true)) {
            View no = activity.findViewById(R.id.dialog_btn_negative);
            ProgramStart.tapOnWindow(activity, no.isShown() ? no : activity.findViewById(R.id.dialog_btn_positive));
        }
        return activity;
    }

    /** The OK button of the tutorial page (cling) that shows, or null. */
    static View shownClingButton(View view) {
        if (view instanceof com.teltario.camera.component.ClingButton && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shownClingButton(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The NEW_PICTURE broadcast the app sent, or null. */
    static Intent newPicture() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Camera.ACTION_NEW_PICTURE.equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    /** Taps the shutter of the NORMAL bar and waits for the announced photo; returns its uri. */
    static Uri shoot(CameraApp activity) throws Exception {
        View shutter = activity.findViewById(R.id.btn_shutter);
        assertNotNull("the NORMAL bar has a shutter", shutter);
        // Time passes as on a device while the capture code waits on its timed ConditionVariables
        // (Robolectric's clock stands still otherwise, so those waits never end).
        Thread clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "device clock");
        clock.setDaemon(true);
        clock.start();
        try {
            ProgramStart.tapOnWindow(activity, shutter);
            assertTrue("the camera took a picture", await(() -> JpegCamera.pictures > 0));
            assertTrue("the photo is announced (NEW_PICTURE)", await(() -> newPicture() != null));
        } finally {
            clock.interrupt();
            clock.join();
        }
        return newPicture().getData();
    }

    @Test
    public void shutterSavesAJpegInTheCameraFolderAndAnnouncesIt() throws Exception {
        CameraApp activity = startCamera();
        Uri uri = shoot(activity);

        assertEquals("one tap, one picture", 1, JpegCamera.pictures);
        assertNotNull(uri);
        String path;
        try (Cursor c = activity.getContentResolver().query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
            assertTrue("the MediaStore has the photo", c.moveToFirst());
            path = c.getString(0);
            assertEquals("image/jpeg", c.getString(1));
        }
        File file = new File(path);
        assertEquals("saved in DCIM/Camera", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"),
                file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        assertEquals("a JPEG (SOI marker)", (byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        boolean legacy = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            legacy |= "com.android.camera.NEW_PICTURE".equals(sent.getAction()) && uri.equals(sent.getData());
        }
        assertTrue("also announced as com.android.camera.NEW_PICTURE", legacy);
    }
}
