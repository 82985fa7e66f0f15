/*
 * Checks that InstallNotifyReceiver, given an empty intent, disables MirrorApp and SecureMirrorApp
 * only when the package com.teltario.mirror is installed, and disables itself either way. Each
 * test sets up the installed packages through Robolectric's shadow package manager, calls
 * onReceive directly, then reads each component's enabled setting through state.
 */
package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G2: a standalone mirror app hides both mirror activities; the receiver runs once. */
@RunWith(RobolectricTestRunner.class)
public class InstallNotifyReceiverTest {

    /**
     * Reads the setting stored for the component in this application's package; DEFAULT means
     * nothing has changed it.
     */
    private static int state(Application app, String cls) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, cls));
    }

    @Test
    public void mirrorPackageInstalledDisablesBothMirrorsAndTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo mirror = new PackageInfo();
        mirror.packageName = "com.teltario.mirror";
        // Only packageName is filled in, so the package's name alone has to be enough for the
        // receiver to find it.
        shadowOf(app.getPackageManager()).installPackage(mirror);

        // A new instance and an empty intent, so the outcome cannot depend on the intent's action
        // or extras.
        new InstallNotifyReceiver().onReceive(app, new Intent());

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "com.teltario.camera.MirrorApp"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "com.teltario.camera.SecureMirrorApp"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "com.teltario.camera.InstallNotifyReceiver"));
    }

    @Test
    public void withoutMirrorPackageOnlyTheReceiverIsDisabled() {
        Application app = RuntimeEnvironment.getApplication();

        new InstallNotifyReceiver().onReceive(app, new Intent());

        // Without the mirror package the receiver leaves both mirror activities at their default
        // setting.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(app, "com.teltario.camera.MirrorApp"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(app, "com.teltario.camera.SecureMirrorApp"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(app, "com.teltario.camera.InstallNotifyReceiver"));
    }
}
