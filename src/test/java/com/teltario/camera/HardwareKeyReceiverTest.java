package com.teltario.camera;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: on a phone with a physical shutter key the running camera answers the system's
 * BLOCK_RECENT_KEY broadcast (recent key released) with its notice, at most once in five seconds.
 * The device and feature tables are static, so this class runs in a sandbox of its own
 * (instrumentedPackages) and leaves the other tests their phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltario.camera.hardwarekeytest")
public class HardwareKeyReceiverTest {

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

    private static TextView shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent recentKey(String state) {
        return new Intent("com.teltario.camera.action.BLOCK_RECENT_KEY").putExtra("hardware:recentkey", state);
    }

    @Test
    public void recentKeyReleaseShowsTheNoticeOnceInFiveSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone with the physical shutter key; its vendor jar names the 1.5 feature set
        ProgramStart.prepareDevice(app, "ASUS_Z00XS");
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, CameraApp.class));
        CameraApp activity = Robolectric.buildActivity(CameraApp.class, intent).setup().get();
        assertNotNull("the camera previews", previewingCamera());
        View root = activity.getWindow().getDecorView();
        // the first start shows the key's tutorial page; its OK uncovers the camera
        String page = app.getString(R.string.cling_physical_shutter_text);
        assertTrue("the shutter key's page", ProgramStart.await(() -> ProgramStart.shownText(root, page) != null));
        ProgramStart.passFirstRun(activity);
        String notice = app.getString(CameraAppController.sResourceIdE);

        app.sendBroadcast(recentKey("down"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("a key press alone does nothing", shownText(root, notice) == null);

        app.sendBroadcast(recentKey("up"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView shown = shownText(root, notice);
        assertNotNull("the release shows the notice", shown);

        // blank it, so that a second showing would write it again
        shown.setText("");
        app.sendBroadcast(recentKey("up"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("a second release within five seconds is ignored", shownText(root, notice) == null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(activity.mController.shutterKeyPressed);
        app.sendBroadcast(recentKey("up"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull("after five seconds a release shows it again", shownText(root, notice));
    }
}
