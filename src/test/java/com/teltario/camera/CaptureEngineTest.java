package com.teltario.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.start.PhoneCamera;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The capture engine as a user meets it on the camera screen: a shot is over once its picture is handled, so the next
 * follows at once; on a phone that switches fast between single and burst capture, holding the shutter past the first
 * picture takes the burst; letting the shutter go ends a burst. Each phone runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureEngineTest {
    private org.robolectric.android.controller.ActivityController<CameraApp> screen;

    /** The launcher's camera on the phone, once its preview delivers frames. */
    private CameraApp start(String model) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app, model);
        screen = Robolectric.buildActivity(CameraApp.class, ProgramStart.startIntent(app)).setup();
        CameraApp activity = screen.get();
        assertTrue("the preview runs", ProgramStart.await(() -> camera() != null && shadowOf(camera()).isPreviewing()));
        int made = phone().getPreviewFrameCount();
        assertTrue("preview frames", ProgramStart.await(() -> phone().getPreviewFrameCount() >= made + 3));
        ProgramStart.passFirstRun(activity);
        return activity;
    }

    /** The user leaves the camera (its threads stop with it). */
    @org.junit.After
    public void leave() {
        screen.pause().stop().destroy();
    }

    private static Camera camera() {
        return CamHolder.instance().get() == null ? null : CamHolder.instance().get().getCamera();
    }

    private static PhoneCamera phone() {
        return (PhoneCamera) shadowOf(camera());
    }

    private static void cameraKey(CameraApp activity, int action) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_CAMERA));
    }

    /** A finger on the window where the view shows (down), or lifted there (up). */
    private static void finger(CameraApp activity, View view, int action) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    @Test
    public void aSecondShotFollowsTheFirstAtOnce() throws Exception {
        CameraApp activity = start("Nexus 6");
        for (int shot = 1; shot <= 2; shot++) {
            int taken = phone().getPictureCount();
            long pressed = SystemClock.uptimeMillis();
            cameraKey(activity, KeyEvent.ACTION_DOWN);
            cameraKey(activity, KeyEvent.ACTION_UP);
            assertTrue("shot " + shot, ProgramStart.await(() -> phone().getPictureCount() > taken));
            // on the phone's clock, which moves on by the time the app waits
            long took = SystemClock.uptimeMillis() - pressed;
            assertTrue("shot " + shot + " is over in a moment, not after the engine's timed waits: " + took, took < 3000);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.fastswitchtest")
    public void holdingTheKeyOnAFastSwitchPhoneTakesTheBurstAfterTheFirstPicture() throws Exception {
        CameraApp activity = start("ASUS_Z00XS");
        int taken = phone().getPictureCount();
        cameraKey(activity, KeyEvent.ACTION_DOWN);
        // the press takes a picture at once; the key is still held at the long-press time, while that picture is taken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("the burst follows the picture", ProgramStart.await(() -> phone().getPictureCount() >= taken + 5));
        cameraKey(activity, KeyEvent.ACTION_UP);
    }

    @Test
    @Config(instrumentedPackages = "com.teltario.camera.releasetest")
    public void lettingTheShutterGoEndsTheBurst() throws Exception {
        CameraApp activity = start("ASUS_T00F");
        View shutter = activity.findViewById(R.id.btn_shutter);
        int taken = phone().getPictureCount();
        finger(activity, shutter, MotionEvent.ACTION_DOWN);
        assertTrue("holding the shutter takes the burst", ProgramStart.await(() -> phone().getPictureCount() >= taken + 3));
        finger(activity, shutter, MotionEvent.ACTION_UP);
        int released = phone().getPictureCount();
        long until = System.currentTimeMillis() + 1500;
        ProgramStart.await(() -> System.currentTimeMillis() > until);
        // the frame under way when the finger lifted ends the burst (of 100 at 30 a second)
        assertTrue("frames after the release: " + (phone().getPictureCount() - released),
                phone().getPictureCount() <= released + 2);
    }
}
