package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.teltario.camera.start.ProgramStart.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B NORMAL / C1: the shutter of the NORMAL bar takes a photo that lands in DCIM/Camera, the MediaStore, and is announced. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PhotoCaptureTest {

    static Camera previewingCamera() {
        CameraManager.CameraProxy proxy = CamHolder.instance().get();
        Camera camera = proxy == null ? null : proxy.getCamera();
        return camera != null && shadowOf(camera).isPreviewing() ? camera : null;
    }

    /** The JPEGs that the phone's camera has delivered. */
    static int pictures() {
        Camera camera = previewingCamera();
        return camera == null ? 0 : ((PhoneCamera) shadowOf(camera)).getPictureCount();
    }

    /** Plays ProgramStart's phone, launches the camera as the launcher does and lets the preview deliver its first frames. */
    static CameraApp startCamera() throws Exception {
        return startCamera(System.getProperty("start.model", "Nexus 6"));
    }

    /** The same on the phone model given (one of the start's phones). */
    static CameraApp startCamera(String model) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app, model);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name));
        // an earlier test's activity was never destroyed, as a phone's would be: its shared dialog goes with it
        com.teltario.camera.control.DialogControl.release();
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        SettingsMenuTest.started = activity;
        awaitPreview();
        ProgramStart.passFirstRun(activity);
        return activity;
    }

    /** Waits, as a user looks at the screen, until the preview runs and shows its next frames. */
    static void awaitPreview() throws InterruptedException {
        assertTrue("the preview runs", await(() -> previewingCamera() != null));
        PhoneCamera phone = (PhoneCamera) shadowOf(previewingCamera());
        int made = phone.getPreviewFrameCount();
        assertTrue("the next preview frames", await(() -> phone.getPreviewFrameCount() >= made + 3));
    }

    /** The NEW_PICTURE broadcast the app sent, or null. */
    static Intent newPicture() {
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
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
        // the preview shows again after a setting or a closed menu before the shutter is tapped
        awaitPreview();
        int taken = pictures();
        ProgramStart.tapOnWindow(activity, shutter);
        assertTrue("the camera took a picture", await(() -> pictures() > taken));
        assertTrue("the photo is announced (NEW_PICTURE)", await(() -> newPicture() != null));
        return newPicture().getData();
    }

    @Test
    public void shutterSavesAJpegInTheCameraFolderAndAnnouncesIt() throws Exception {
        CameraApp activity = startCamera();
        int taken = pictures();
        Uri uri = shoot(activity);

        assertEquals("one tap, one picture", taken + 1, pictures());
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
        for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            legacy |= "com.android.camera.NEW_PICTURE".equals(sent.getAction()) && uri.equals(sent.getData());
        }
        assertTrue("also announced as com.android.camera.NEW_PICTURE", legacy);
    }

    /** J10: a sold phone (a user build) whose feature set tracks usage keeps its tracker through the flash and a shot. */
    @Test
    public void onASoldPhoneTheUsageTrackerFollowsTheCamera() throws Exception {
        CameraApp activity = startCamera("ASUS_Z00XS");
        assertNotNull("the usage tracker", activity.mController.mGATracker);
        ProgramStart.tapOnWindow(activity, activity.findViewById(R.id.button_flash));
        assertNotNull(shoot(activity));
        assertNotNull(activity.mController.mGATracker);
    }

    /** A phone whose camera detects the scene's light: a dim scene before the lens brings up the hint for the mode that suits it. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.teltario.camera.scene")
    public void aDetectedSceneShowsItsHint() throws Exception {
        CameraApp activity = startCamera("ASUS_Z00AD");
        PhoneCamera.setLight("8");
        String hint = activity.getString(R.string.scene_detect_msg, activity.getString(com.teltario.commonui.R.string.mode_hi_light));
        assertTrue(hint, await(() -> ProgramStart.shownText(activity.getWindow().getDecorView(), hint) != null));
    }
}
