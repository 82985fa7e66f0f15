/*
 * Connection callbacks for the grouping service that PartyModeControl binds; they keep its
 * partyService and serviceBound fields in step with the binding.
 */
package com.teltario.camera.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.teltario.camera.thumb.ImageStorage;
import com.teltario.networkgrouping.NetworkGroupingStub;

final class PartyServiceConnection implements ServiceConnection {

    final PartyModeControl partyControl;

    PartyServiceConnection(PartyModeControl control) {
        partyControl = control;
    }

    // .onServiceConnected
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.v("CameraApp", "party mode onServiceConnected");

        // Both fields are set before connectPartyMode, which reads the group name through
        // partyService.
        partyControl.partyService = NetworkGroupingStub.asInterface(service);
        partyControl.serviceBound = true;

        // flow after party mode enabled
        partyControl.connectPartyMode(partyControl.pendingSwitchMode);
        // Cleared after use, so a later reconnection without a new request runs as no switch; the
        // download path is then pushed only when the camera directory is non-empty.
        partyControl.pendingSwitchMode = false;

        // force set download path on service bound
        if (ImageStorage.cameraDirPath != null
                && ImageStorage.cameraDirPath
                        .equalsIgnoreCase("") == false)
            partyControl
                    .setDownloadLocation(ImageStorage.cameraDirPath);
    }

    // .onServiceDisconnected
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.v("CameraApp", "party mode onServiceDisconnected");

        // This is may occured when remote service crash, or removed.
        partyControl.partyService = null;
        // Android calls this when the service process dies; the binding itself is kept, so
        // onServiceConnected may run again when the service restarts.
        partyControl.serviceBound = false;
    }
}
