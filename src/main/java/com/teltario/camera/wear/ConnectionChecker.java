package com.teltario.camera.wear;

import android.os.Bundle;
import android.util.Log;

/**
 * Asks the peer to confirm the connection; after four attempts the state becomes disconnected.
 */
final class ConnectionChecker implements Runnable {
    final RemoteManager manager;

    private ConnectionChecker(RemoteManager manager) {
        this.manager = manager;
    }

    // Package-level entry point to the private constructor.
    ConnectionChecker(RemoteManager manager, byte ignored) {
        this(manager);
    }

    @Override
    public final void run() {
        // Exactly 4 stops the attempts. The counter is not reset here, so later runs keep setting
        // the state to disconnected.
        if (this.manager.checkAttempts == 4) {
            this.manager.setAppState(RemoteManager.APPSTATE.State_Disconnected);
        } else if (!(RemoteManager.isConnected())) {
            this.manager.checkAttempts++;
            Log.d("Phone-RemoteManager", "ConnectionChecker: count = " + this.manager.checkAttempts);
            Bundle bundle = new Bundle();
            // Each attempt sends a check-connect action carrying key id 10.
            bundle.putInt("key_id", 10);
            this.manager.remoteController.action("action_check_connect", bundle);
        }
    }

}
