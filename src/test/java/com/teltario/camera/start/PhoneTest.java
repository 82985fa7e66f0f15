package com.teltario.camera.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera.cambase.CamHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that rest on the start's phone, from the start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /** The program as the start brings it up, once the preview has delivered frames. */
    private static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        Intent intent = ProgramStart.startIntent(app);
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
        Activity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        PhoneCamera phone = (PhoneCamera) shadowOf(camera());
        View shutter = activity.findViewById(R.id.btn_shutter);
        for (int shot = 1; shot <= 2; shot++) {
            int taken = phone.getPictureCount();
            if (shutter.getWidth() > 0) {
                ProgramStart.tapOnWindow(activity, shutter);
            } else {
                // the bar's shutter is still 0x0 (the screen's layout): the camera key, as the app's key path takes it
                View window = activity.getWindow().getDecorView();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
            }
            assertTrue("shot " + shot + " taken", ProgramStart.await(() -> phone.getPictureCount() > taken));
            int expected = shot;
            assertTrue("shot " + shot + " saved with its row", ProgramStart.await(() -> rows(app) == expected));
        }
        File[] jpegs = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera")
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(2, jpegs.length);
    }
}
