package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.teltario.camera.start.PhoneSensors;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MirrorAppTest {

    @Test
    public void opensTheFrontCameraAndShowsItsPreviewWithTheScreenKeptOnAndBrightAsTheLight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // a dim screen: the mirror raises it to the device's threshold (180 of 255)
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // the last camera opened so far is the back one
        android.hardware.Camera.open(0).release();

        ActivityController<MirrorApp> controller = Robolectric.buildActivity(MirrorApp.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MirrorApp.class.getName())).setup();
        MirrorApp activity = controller.get();
        // the camera opens on the activity's own thread, then the preview starts on the UI thread
        for (int i = 0; i < 500 && (activity.mCamera == null || !shadowOf(activity.mCamera).isPreviewing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(activity.mCamera);
        assertEquals(1, activity.mCameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue("brightness " + window.screenBrightness, window.screenBrightness >= 180f / 255f - 0.01f);

        // the light sensor is read for a second in every ten: bright light (1000 lux, level 255) and then dim light
        // (100 lux, level 180, the threshold) set the window's brightness
        PhoneSensors.setLux(1000f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(ProgramStart.await(() -> activity.getWindow().getAttributes().screenBrightness == 1f));
        PhoneSensors.setLux(100f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        assertTrue(ProgramStart.await(
                () -> Math.abs(activity.getWindow().getAttributes().screenBrightness - 180f / 255f) < 0.001f));

        android.hardware.Camera camera = activity.mCamera;
        assertNotNull(shadowOf(camera).getPreviewDisplay());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** G1, the lock-screen variant: started over the locked keyguard, its window shows over it and previews, again after a pause. */
    @Test
    public void secureMirrorShowsOverTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, SecureMirrorApp.class.getName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        ActivityController<SecureMirrorApp> controller = Robolectric.buildActivity(SecureMirrorApp.class, intent).setup();
        SecureMirrorApp activity = controller.get();
        for (int round = 0; round < 2; round++) {
            // the system shows a window over the keyguard by its activity's flag, its window's flag or setShowWhenLocked
            assertTrue("its window shows over the lock screen", (info.flags & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0
                    || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0
                    || shadowOf(activity).getShowWhenLocked());
            assertTrue("and previews", ProgramStart.await(() -> activity.mCamera != null && shadowOf(activity.mCamera).isPreviewing()));
            controller.pause().resume();
        }
        controller.pause().stop().destroy();
    }
}
