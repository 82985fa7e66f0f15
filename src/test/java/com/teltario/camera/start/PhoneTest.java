package com.teltario.camera.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.cambase.CamHolder;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that rest on the start's phone, from the start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {
    /** The camera that cameraLeftPreviewing1ByItsTest leaves previewing, and its frame thread. */
    private static PhoneCamera left;
    private static Thread leftFrames;

    /** The program as the start brings it up (for the intent, or the launcher's), once the preview has delivered frames. */
    static Activity start(Intent caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        Intent intent = caller != null ? caller.setClassName(app, "com.teltario.camera.CameraApp") : ProgramStart.startIntent(app);
        // an earlier test's activity was never destroyed, as a phone's would be: its shared dialog goes with it
        com.teltario.camera.control.DialogControl.release();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        assertTrue("the preview runs", ProgramStart.await(() -> camera() != null && shadowOf(camera()).isPreviewing()));
        PhoneCamera phone = (PhoneCamera) shadowOf(camera());
        int made = phone.getPreviewFrameCount();
        assertTrue("preview frames", ProgramStart.await(() -> phone.getPreviewFrameCount() >= made + 3));
        ProgramStart.passFirstRun(activity);
        return activity;
    }

    private static Camera camera() {
        return CamHolder.instance().get() == null ? null : CamHolder.instance().get().getCamera();
    }

    static void cameraKey(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
    }

    private static int rows(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, null, null, null)) {
            int count = 0;
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                count += file.getParentFile().getName().equals("Camera") && file.length() > 0 ? 1 : 0;
            }
            return count;
        }
    }

    @Test
    public void twoShutterTapsGiveTwoJpegsInTheCameraFolderWithTheirRows() throws Exception {
        Activity activity = start(null);
        Application app = RuntimeEnvironment.getApplication();
        PhoneCamera phone = (PhoneCamera) shadowOf(camera());
        for (int shot = 1; shot <= 2; shot++) {
            int taken = phone.getPictureCount();
            // the camera key, as the app's key path takes it: the bar's shutter is covered by the full-screen
            // focus view (focus_display) drawn after it, so a touch on the window does not reach it yet
            cameraKey(activity);
            assertTrue("shot " + shot + " taken", ProgramStart.await(() -> phone.getPictureCount() > taken));
            int expected = shot;
            assertTrue("shot " + shot + " saved with its row", ProgramStart.await(() -> rows(app) == expected));
        }
        File[] jpegs = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera")
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(2, jpegs.length);
    }

    /** The program as the start brings it up, its test ending while the preview runs (not left, as many tests end). */
    @Test
    public void cameraLeftPreviewing1ByItsTest() throws Exception {
        start(null);
        left = (PhoneCamera) shadowOf(camera());
        leftFrames = ReflectionHelpers.getField(left, "frames");
    }

    /** The camera of an ended test sends no frame into the next one (as in the next test's setup), and its frame thread stops. */
    @Test
    public void cameraLeftPreviewing2SendsNoFrameIntoTheNextTest() throws Exception {
        assertNotNull("runs after cameraLeftPreviewing1ByItsTest", left);
        int made = left.getPreviewFrameCount();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("frames of the ended test's camera", made, left.getPreviewFrameCount());
        leftFrames.join(5000);
        assertFalse("its frame thread has stopped", leftFrames.isAlive());
    }
}
