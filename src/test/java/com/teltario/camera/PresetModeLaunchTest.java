/*
 * Launches CameraApp with the CAMERAWIDGET intent that carries a mode, a camera id and a source,
 * then checks which mode, lens and still view come up. Each test prepares the device, launches,
 * and then waits through previewingCamera for the opened camera to preview before asserting. The
 * HDR test also shoots a photo and checks that the mode survives the shot.
 */
package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.config.Mode;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.view.CameraStillView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: the CAMERAWIDGET intent that the widget and the shortcut send opens the camera in that mode and lens, ready to shoot. */
@RunWith(RobolectricTestRunner.class)
public class PresetModeLaunchTest {

    /**
     * The camera that the program opened, once its preview runs. The camera handler re-posts a
     * preview start every 30 ms until the texture is there: the looper clock is moved on for it.
     */
    static Camera previewingCamera() throws InterruptedException {
        // This makes up to 250 rounds, each moving the main looper clock 10 ms and sleeping 20 ms
        // of real time. That gives about 2.5 s of looper time before returning null.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // An absent proxy and a proxy without an open camera both count as not previewing yet.
            CameraManager.CameraProxy proxy = CamHolder.instance().get();
            Camera camera = proxy == null ? null : proxy.getCamera();
            if (camera != null && shadowOf(camera).isPreviewing()) {
                return camera;
            }
            // The real-time sleep lets other threads run between looper steps.
            Thread.sleep(20);
        }
        return null;
    }

    /** The intent built as CameraWidgetProvider / ShortCutItemClickListener build it. */
    private static Intent widgetIntent(Application app, String mode, int cameraId, String source) {
        // The mode travels as the enum's toString text. Camera id 0 is the back lens and 1 the
        // front, as the tests assert.
        Intent intent = new Intent("com.teltario.camera.action.CAMERAWIDGET");
        intent.putExtra("camera_widget_cameraid", cameraId);
        intent.putExtra("camera_widget_mode", mode);
        intent.putExtra("camera_widget_source_type", source);
        // The explicit component names CameraApp directly, so no intent resolution is needed.
        return intent.setComponent(new ComponentName(app, CameraApp.class));
    }

    private static CameraApp launch(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(CameraApp.class, intent).setup().get();
    }

    @Test
    public void widgetHdrPresetOpensHdrOnTheBackCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Device preparation must come before the launch.
        ProgramStart.prepareDevice(app);

        CameraApp activity = launch(widgetIntent(app, Mode.HDR.toString(), 0, "WIDGET"));

        assertNotNull("the preset mode previews", previewingCamera());
        assertTrue(activity.mController.mCameraView instanceof CameraStillView);
        assertEquals(Mode.HDR, activity.mController.mModel.getMode());
        // The camera id is read from CameraModel's static state, not from the activity.
        assertEquals(0, CameraModel.getCameraId());
        assertFalse(activity.isFinishing());
        ProgramStart.passFirstRun(activity);
        // once its preview shows, its shutter takes the photo
        StillModesTest.opens(activity, Mode.HDR);
        PhotoCaptureTest.shoot(activity);
        // Taking the photo must not drop the preset HDR mode.
        assertEquals("the photo is HDR's", Mode.HDR, activity.mController.mModel.getMode());
    }

    @Test
    public void frontCameraShortcutOpensCameraOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);

        CameraApp activity = launch(widgetIntent(app, Mode.NORMAL.toString(), 1, "SHORTCUT"));

        assertNotNull("the front camera previews", previewingCamera());
        assertEquals("the front lens is open", 1, CameraModel.getCameraId());
        assertEquals(Mode.NORMAL, activity.mController.mModel.getMode());
        assertTrue(activity.mController.mCameraView instanceof CameraStillView);
        assertFalse(activity.isFinishing());
    }
}
