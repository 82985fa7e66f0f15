/*
 * Background wearable listener that acts on messages sent on the "action_for_wear&fone" path. It
 * reads a key id from the payload and starts CameraApp in a new task for key 15, while key 19 is
 * only logged. Peer connect and disconnect update RemoteManager's static connection state, so they
 * take effect even when no RemoteManager instance exists. Data changes are ignored.
 */
package com.teltario.camera.wear;

import android.content.Intent;
import android.util.Log;

import com.teltario.camera.CameraApp;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

public class RCameraWearableListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d("Phone-PhoneWearableListenerService", "onMessageReceived: " + messageEvent.getPath());
        if ("action_for_wear&fone".equals(messageEvent.getPath())) {
            Log.d("Phone-PhoneWearableListenerService", "PhoneWearableListenerService: ACTION_FOR_WEAR_AND_DEVICE ");
            // A key that carries data comes as a DataMap, a plain key as its decimal id (as RemoteListener reads them).
            byte[] data = messageEvent.getData();
            // An empty payload also goes to RemoteListener.parseKeyId. The byte is widened to an
            // int code point, so only ASCII digits '0' to '9' count as a plain id.
            int keyId = data.length > 0 && !Character.isDigit(data[0]) ? DataMap.fromByteArray(data).getInt("key_id") : RemoteListener.parseKeyId(data);
            if (keyId == 15) {
                Log.d("Phone-PhoneWearableListenerService", "PhoneWearableListenerService: KEY_ID_WEAR_START_APP ");
                Intent intent = new Intent(this, CameraApp.class);
                // NEW_TASK is needed because the activity is started from a service context rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (keyId == 19) {
                Log.d("Phone-PhoneWearableListenerService", "PhoneWearableListenerService: KEY_ID_WEAR_FINISH_APP!! ");
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.d("Phone-PhoneWearableListenerService", "Peer : onPeerConnected: " + peer);
        // Static call: it only sets connState and appState and cancels no reconnect timer, unlike
        // RemoteManager.onPeerConnected.
        RemoteManager.setConnected();
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d("Phone-PhoneWearableListenerService", "Peer : onPeerDisconnected: " + peer);
        RemoteManager.setDisconnected();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
