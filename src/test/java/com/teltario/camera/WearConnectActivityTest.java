package com.teltario.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.Wearable;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearConnectActivityTest {

    @After
    public void forgetWatch() {
        Wearable.disconnectNode(RuntimeEnvironment.getApplication(), "watch");
    }

    @Test
    public void pairedWatchOpensTheRemoteCamera() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Wearable.connectNode(app, "watch", "Watch");

        // the receiver's broadcast path: RCameraReceiver -> WearConnectActivity -> RCameraActivity
        new RCameraReceiver().onReceive(app, new Intent());
        Intent connect = shadowOf(app).getNextStartedActivity();
        assertEquals(WearConnectActivity.class.getName(), connect.getComponent().getClassName());

        WearConnectActivity activity = Robolectric.buildActivity(WearConnectActivity.class, connect).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remote = shadowOf(activity).getNextStartedActivity();
        assertEquals(RCameraActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("action_for_wear&fone", remote.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPairedDeviceNothingStarts() {
        WearConnectActivity activity = Robolectric.buildActivity(WearConnectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(false, activity.isFinishing());
    }
}
