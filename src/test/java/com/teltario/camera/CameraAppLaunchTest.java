/*
 * Launches CameraApp through Robolectric the way the launcher, the secure-camera action or a start
 * without permissions would, after ProgramStart.prepareDevice has set up the device, and checks
 * what the user then reaches. The checks cover the preview of the default mode, the rate prompt on
 * Back, the first-run page and the location question, the hand-over to PeremissionCheckActivity,
 * and showing over the lock screen. Because the camera opens and starts its preview on its own
 * thread, the tests alternate idling the main looper with real sleeps until the preview runs or a
 * view appears. SettingsMenuTest.leaveCamera runs after every test.
 */
package com.teltario.camera;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.start.PhoneControls;
import com.teltario.camera.start.ProgramStart;
import com.teltario.camera.view.CameraStillView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CameraApp started the way the launcher starts it, on the device that ProgramStart plays. */
@RunWith(RobolectricTestRunner.class)
public class CameraAppLaunchTest {

    /**
     * JUnit runs this after each test even when an assertion failed, so a failing test still goes
     * through the leave step.
     */
    @After
    public void leave() throws InterruptedException {
        SettingsMenuTest.leaveCamera();
    }

    /**
     * Builds the MAIN/LAUNCHER intent for the app's own package and pins it to the activity the
     * package manager resolves, so the tests start whatever the manifest declares as launcher; the
     * assertion fails when it declares none.
     */
    private static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        assertFalse("the manifest names a launcher activity", infos.isEmpty());
        // Only the first match is used; with several launcher activities the choice follows the
        // resolver's order.
        return intent.setComponent(new ComponentName(infos.get(0).activityInfo.packageName,
                infos.get(0).activityInfo.name));
    }

    /** The camera that the program opened, once its preview runs (the camera thread starts it). */
    private static Camera previewingCamera() throws InterruptedException {
        // Up to 250 rounds, each with a 20 ms sleep, so it waits at least 5 s of real time before
        // returning null.
        for (int i = 0; i < 250; i++) {
            // Robolectric holds posted main-looper tasks until idled; the sleep gives the camera
            // thread real time to run.
            shadowOf(Looper.getMainLooper()).idle();
            CameraManager.CameraProxy proxy = CamHolder.instance().get();
            Camera camera = proxy == null ? null : proxy.getCamera();
            // An empty holder or a camera not yet previewing both count as not ready, and the loop
            // tries again.
            if (camera != null && shadowOf(camera).isPreviewing()) {
                return camera;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void launcherIntentReachesThePreviewOfTheDefaultMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        Intent intent = launcherIntent(app);
        // The launcher entry must be CameraApp itself, not another activity in front of it.
        assertEquals(CameraApp.class.getName(), intent.getComponent().getClassName());

        // setup() takes the activity through create, start and resume and makes it visible.
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();

        assertNotNull("the camera opened through the camera shadow previews", previewingCamera());
        // The intent names no mode, so the view must be the still-photo view of NORMAL.
        assertTrue("the view of the default mode (NORMAL)", activity.mController.mCameraView instanceof CameraStillView);
        assertFalse(activity.isFinishing());
    }

    /** At two starts, Back on the preview asks for a rating in the rate prompt's own words; its Later leaves. */
    @Test
    public void backOnThePreviewAsksForARatingThenLeaves() throws Exception {
        // Two rounds, because the prompt is expected at each of the first two starts.
        for (int start = 0; start < 2; start++) {
            CameraApp activity = PhotoCaptureTest.startCamera();
            assertTrue(ProgramStart.await(() -> activity.mController.mCameraView.canHandleEvents()));
            PhoneControls.pressKey(activity, KeyEvent.KEYCODE_BACK);
            View window = activity.getWindow().getDecorView();
            // The prompt is found by the Later button's string resource, the other lines by
            // literal English text, so those checks assume the default locale.
            assertTrue("the rate prompt", ProgramStart.await(() -> ProgramStart.shownText(window, activity.getString(R.string.dialog_btn_later)) != null));
            for (String words : new String[] {"Enjoying the camera?", "Please rate it in the store. It only takes a moment.", "Do not show again"}) {
                assertNotNull(words, ProgramStart.shownText(window, words));
            }
            // Showing the prompt must not by itself finish the activity; only the Later tap does.
            assertFalse(activity.isFinishing());
            ProgramStart.tapOnWindow(activity, ProgramStart.shownText(window, activity.getString(R.string.dialog_btn_later)));
            assertTrue("its Later leaves the camera", activity.isFinishing());
            // Leaving here, and not only in the @After hook, lets the second round begin with a
            // new start.
            SettingsMenuTest.leaveCamera();
        }
    }

    /** The first-run page shows at the first start; once its OK is tapped, the next start shows the camera at once. */
    @Test
    public void theFirstRunPageShowsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app, "Nexus 6");
        for (int start = 0; start < 2; start++) {
            CameraApp activity = Robolectric.buildActivity(CameraApp.class, launcherIntent(app)).setup().get();
            SettingsMenuTest.started = activity;
            PhotoCaptureTest.awaitPreview();
            // Expected true at start 0 and false at start 1: the page counts as shown exactly when
            // a cling button is found in the window.
            assertEquals("the page at the first start only", start == 0, ProgramStart.shownClingButton(activity.getWindow().getDecorView()) != null);
            // Passing the page at start 0 is what should keep it away at start 1.
            ProgramStart.passFirstRun(activity);
            SettingsMenuTest.leaveCamera();
        }
    }

    /** After the first-run page, the first start's Location question reads as a question with its answers; its No closes it. */
    @Test
    public void theFirstStartAsksForTheLocationInWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app, "Nexus 6");
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, launcherIntent(app)).setup().get();
        SettingsMenuTest.started = activity;
        PhotoCaptureTest.awaitPreview();
        View window = activity.getWindow().getDecorView();
        // Tapping the first-run page's button is what brings up the location question.
        ProgramStart.tapOnWindow(activity, ProgramStart.shownClingButton(window));
        // The No button's text is the sign that the question is up; the other texts are then
        // checked without waiting.
        assertTrue("the question", ProgramStart.await(() -> ProgramStart.shownText(window, "No, thanks") != null));
        for (String words : new String[] {"Location", "Add location information to your photos?", "Yes"}) {
            assertNotNull(words, ProgramStart.shownText(window, words));
        }
        ProgramStart.tapOnWindow(activity, ProgramStart.shownText(window, "No, thanks"));
        // The question counts as closed once its text is no longer found in the window.
        assertTrue("its No closes it", ProgramStart.await(() -> ProgramStart.shownText(window, "Add location information to your photos?") == null));
    }

    @Test
    public void withoutPermissionsThePermissionCheckStartsAndNoCameraOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // Denies every permission the manifest requests, so the launch starts with none granted.
        shadowOf(app).denyPermissions(info.requestedPermissions);

        CameraApp activity = Robolectric.buildActivity(CameraApp.class, launcherIntent(app)).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PeremissionCheckActivity.class.getName(), started.getComponent().getClassName());
        // A null controller is taken as proof that no camera was opened.
        assertNull("no controller, so no camera opened", activity.mController);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secureCameraShowsOverTheLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // The keyguard is locked first, so the launch below happens over the lock screen.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The secure action is resolved through the package manager, so the test checks that the
        // manifest maps it to SecureCameraApp.
        Intent intent = new Intent("com.teltario.camera.action.STILL_IMAGE_BACK_CAMERA_SECURE").setPackage(app.getPackageName());
        ResolveInfo secure = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SecureCameraApp.class.getName(), secure.activityInfo.name);

        // The resolved class is set on the same intent, so the activity still receives the secure
        // action.
        CameraApp activity = Robolectric.buildActivity(SecureCameraApp.class,
                intent.setClassName(app, secure.activityInfo.name)).setup().get();

        assertTrue(activity.mController.isSecureCamera());
        // the system shows a window over the keyguard by its activity's flag, its window's flag or setShowWhenLocked
        boolean overLock = (secure.activityInfo.flags & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0
                || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0
                || shadowOf(activity).getShowWhenLocked();
        assertTrue("its window shows over the lock screen", overLock);
        // The secure start must also reach a running preview, not only a window over the lock
        // screen.
        assertNotNull("and previews", previewingCamera());
        assertFalse(activity.isFinishing());
    }
}
