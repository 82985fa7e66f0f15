/*
 * Handles Wearable Data Layer callbacks. A message on the "action_for_wear&fone" path carries an
 * int key that may wake the device and open WearConnectActivity. Peer connect and disconnect
 * events are passed to RemoteManager, which holds the connection state. Data changes are received
 * and ignored.
 */
package com.teltario.camera;

import android.content.Intent;
import android.util.Log;

import com.teltario.camera.wear.RemoteListener;
import com.teltario.camera.wear.RemoteManager;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

public class RCameraWearableListenerService extends WearableListenerService {
    private static final String TAG = "AsusWear-" + RCameraWearableListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "onMessageReceived: " + messageEvent.getPath());

        if ("action_for_wear&fone".equals(messageEvent.getPath())) {
            // RemoteListener.bytesToInt decodes the payload, so the sender must encode the key in
            // the byte form that method reads.
            int key = RemoteListener.bytesToInt(messageEvent.getData());
            // Any nonzero key other than 6 wakes the device and opens WearConnectActivity; key 2 only adds a
            // log line before that.
            if (key != 0 && key != 6) {
                if (key == 2) {
                    Log.d(TAG, "RCameraWearableListenerService: KEY_ID_DEVICE_START_APP ");
                }
                PowerControl.start(this);
                Intent startIntent = new Intent(this, WearConnectActivity.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);

            } else if (key == 6) {
                Log.d(TAG, "RCameraWearableListenerService: KEY_ID_DEVICE_FINISH_APP ");
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.d(TAG, "Peer : onPeerConnected: " + peer);

        // Reports the peer to RemoteManager. WearConnectActivity checks
        // RemoteManager.isConnected() before it probes the connection itself.
        RemoteManager.onConnStateConnection();
    }
    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d(TAG, "Peer : onPeerDisconnected: " + peer);

        RemoteManager.onConnStateNoConnection();
    }
}
