// Stand-in for Google Play services' com.google.android.gms.wearable.WearableListenerService (not
// served by any registry): the service the manifest declares to hear the wearable data layer while
// the app is in the background. The stand-in Wearable starts it with one message or peer event
// per start; the overridable methods are told of it on the main thread.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (Wearable.ACTION_MESSAGE.equals(action)) {
            onMessageReceived(Wearable.messageEvent(intent.getIntExtra(Wearable.EXTRA_REQUEST_ID, 0),
                    intent.getStringExtra(Wearable.EXTRA_PATH), intent.getByteArrayExtra(Wearable.EXTRA_DATA)));
        } else if (Wearable.ACTION_PEER_CONNECTED.equals(action)) {
            onPeerConnected(Wearable.node(intent.getStringExtra(Wearable.EXTRA_NODE_ID),
                    intent.getStringExtra(Wearable.EXTRA_NODE_NAME)));
        } else if (Wearable.ACTION_PEER_DISCONNECTED.equals(action)) {
            onPeerDisconnected(Wearable.node(intent.getStringExtra(Wearable.EXTRA_NODE_ID),
                    intent.getStringExtra(Wearable.EXTRA_NODE_NAME)));
        }
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
