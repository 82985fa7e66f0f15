/*
 * Robolectric tests that start the camera activity with every requested permission denied, follow
 * the intent it starts to the permission gate, tap Allow, grant what the gate asks for and check
 * that the camera comes back previewing. One test follows the launcher path, where the gate itself
 * starts the camera again once granted. The other follows an image-capture request, where the gate
 * returns a result to the camera activity that waits for it. Both share grantFromGate, which needs
 * the intent the camera activity used to start the gate.
 */
package com.teltario.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.widget.TextView;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: without permissions the gate explains itself; Allow asks for them and, once granted, the camera opens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    /**
     * GET_PERMISSIONS is passed so that requestedPermissions holds the manifest's requested
     * permissions, which the tests then deny all at once.
     */
    private static String[] requested(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        return info.requestedPermissions;
    }

    /**
     * Any missing step (no proxy, no camera, preview not started) gives false, so await keeps
     * polling instead of failing on null.
     */
    private static boolean previewing() {
        CameraManager.CameraProxy proxy = CamHolder.instance().get();
        Camera camera = proxy == null ? null : proxy.getCamera();
        return camera != null && shadowOf(camera).isPreviewing();
    }

    /** Opens the gate that the camera started, checks its explanation, taps Allow and grants what it asks for. */
    private static PeremissionCheckActivity grantFromGate(Application app, Intent gateIntent) throws Exception {
        assertEquals(PeremissionCheckActivity.class.getName(), gateIntent.getComponent().getClassName());
        PeremissionCheckActivity gate = Robolectric.buildActivity(PeremissionCheckActivity.class, gateIntent).setup().get();
        TextView main = gate.findViewById(R.id.main_text);
        assertTrue("the gate explains why", main.isShown() && main.getText().length() > 0
                && ((TextView) gate.findViewById(R.id.help_text)).getText().length() > 0);

        ProgramStart.tapOnWindow(gate, gate.findViewById(R.id.permission_button));

        // The permissions the gate asked for are read back from its shadow; they are granted
        // exactly as asked rather than from a fixed list.
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertTrue("Allow asks for the missing permissions", asked.length > 0);
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted.
        int[] results = new int[asked.length];
        // Granting on the shadow application does not call the gate back, so the result is
        // delivered by hand with the request code the gate used.
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode, asked, results);
        assertTrue("granted, the gate closes", gate.isFinishing());
        return gate;
    }

    @Test
    public void launcherGrantedFromTheGateRestartsTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        // With every requested permission denied, the camera must send the user to the gate before
        // it can open.
        shadowOf(app).denyPermissions(requested(app));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, CameraApp.class));
        CameraApp first = Robolectric.buildActivity(CameraApp.class, launch).setup().get();

        // Started from the launcher, the camera starts the gate with a plain start, so its intent
        // is the next started activity.
        PeremissionCheckActivity gate = grantFromGate(app, shadowOf(first).getNextStartedActivity());

        Intent restart = shadowOf(gate).getNextStartedActivity();
        assertEquals(CameraApp.class.getName(), restart.getComponent().getClassName());
        // A new CameraApp is built from the gate's restart intent; the first instance is not
        // reused.
        CameraApp camera = Robolectric.buildActivity(CameraApp.class, restart).setup().get();
        assertTrue("the restarted camera previews", ProgramStart.await(PermissionGateTest::previewing));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void captureCallerGrantedFromTheGateGetsTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart.prepareDevice(app);
        shadowOf(app).denyPermissions(requested(app));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setComponent(new ComponentName(app, CameraApp.class));
        ActivityController<CameraApp> controller = Robolectric.buildActivity(CameraApp.class, capture).setup();
        CameraApp camera = controller.get();
        // For a capture request the gate is started for a result instead; pause and stop then put
        // the camera behind the gate, as on a device.
        Intent gateIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        controller.pause().stop();

        PeremissionCheckActivity gate = grantFromGate(app, gateIntent);

        // Android's order on the way back: restart, start, the result, resume
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        controller.restart().start();
        shadowOf(camera).receiveResult(gateIntent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        controller.resume().visible();

        assertFalse("the camera stays open for its caller", camera.isFinishing());
        assertTrue("and previews", ProgramStart.await(PermissionGateTest::previewing));
        // The still-capture request must survive the round trip, so the model still reads the
        // intent as an image capture.
        assertTrue(camera.mController.mModel.isStillCaptureIntent());
    }
}
