/*
 * Checks CameraNotifyReceiver's camera-closed flag: false at first, true once the release
 * broadcast reaches the app, and false again after resetCameraClosed.
 */
package com.teltario.camera.burst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraNotifyReceiverTest {

    @Test
    public void releaseBroadcastMarksTheCameraClosedUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(CameraNotifyReceiver.isCameraClosed(app));

        // setPackage keeps the broadcast within the app's own package, and idling the main looper
        // delivers it before the check.
        app.sendBroadcast(new Intent(CameraNotifyReceiver.ACTION_RELEASE_FINISH).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CameraNotifyReceiver.isCameraClosed(app));

        CameraNotifyReceiver.resetCameraClosed(app);
        assertFalse(CameraNotifyReceiver.isCameraClosed(app));
    }
}
