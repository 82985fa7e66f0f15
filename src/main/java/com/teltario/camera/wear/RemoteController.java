/*
 * Phone side of the wearable link: it keeps the GoogleApiClient, a list of connection listeners,
 * and helpers created in initialize (a one-thread scheduled executor, two DataPusher objects and a
 * started preview thread). action turns a nonzero key id from a Bundle into its decimal text and
 * sends it to every connected node. Each send result goes to SendMessageCallback, which moves
 * RemoteManager's app state. onConnectionFailed launches one Play services resolution at a time,
 * and resetResolution clears that flag on connect and notifies the listeners.
 */
package com.teltario.camera.wear;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.wear.yuv.YuvRgbConverter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class RemoteController {
    Object lock = new Object();
    Activity mActivity = null;
    GoogleApiClient apiClient;
    int frameCounter;
    YuvRgbConverter transferHandler = null;
    ScheduledExecutorService executor = null;
    ScheduledFuture<?> scheduledTask = null;
    boolean previewActive = false;
    DataPusher messageHandler = null;
    int mPreviewHeight = 0;
    private DataPusher dataHandler = null;
    private List<ConnectionListener> pendingActions;
    private PreviewHandleThread previewThread;
    /**
     * While true, further connection failures are ignored until resetResolution clears it.
     */
    private boolean resolutionPending = false;
    int mPreviewWidth = 0;
    byte[] pendingData = null;

    public RemoteController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must run before resetResolution and action, because pendingActions and the handlers
     * are null until then.
     */
    public final void initialize(GoogleApiClient client) {
        this.apiClient = client;
        this.pendingActions = new ArrayList<ConnectionListener>();
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.messageHandler = new DataPusher(this, (byte) 0);
        this.dataHandler = new DataPusher(this, (byte) 0);
        this.previewThread = new PreviewHandleThread(this, "CameraPreviewHandleThread");
        // Each initialize call starts another preview thread; RemoteManager calls it once per
        // instance.
        this.previewThread.start();
    }

    public final void onConnectionFailed(ConnectionResult result) {
        if (!this.resolutionPending) {
            if (result.hasResolution()) {
                try {
                    this.resolutionPending = true;
                    // Request code 1000 is what the activity's result for the resolution will
                    // carry.
                    result.startResolutionForResult(this.mActivity, 1000);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the flag stays true and a plain
                    // reconnect is tried.
                    this.apiClient.connect();
                    return;
                }
            }
            // Without a resolution the failure is dropped, and the flag stays false.
            this.resolutionPending = false;
        }
    }

    /**
     * Runs from RemoteManager.onConnected: clears the resolution flag and tells each connection
     * listener that the client is connected.
     */
    public final void resetResolution() {
        this.resolutionPending = false;
        // Listeners are called on the iterating thread, and one that adds or removes a listener
        // from onConnected changes the list mid-loop, which ArrayList's iterator rejects.
        for (ConnectionListener listener : this.pendingActions) {
            listener.onConnected();
        }
    }

    public final void addConnectionListener(ConnectionListener listener) {
        this.pendingActions.add(listener);
    }

    public final void removeConnectionListener(ConnectionListener listener) {
        this.pendingActions.remove(listener);
    }

    public final void action(String action, Bundle data) {
        Log.d("Phone-RemoteController", "handleAction " + action + ", " + data);
        if ("action_for_wear&fone".equals(action)) {
            // getInt returns 0 when the key is absent, so 0 means "no key" and can never be sent;
            // key_id 2 goes out as the bytes of "2".
            int keyId = data.getInt("key_id", 0);
            if (keyId != 0) {
                sendMessage(action, String.valueOf(keyId).getBytes());
            } else {
                Log.e("Phone-RemoteController", "Not handle action: " + action + "!!!");
            }
        }
    }

    final void sendMessage(final String path, final byte[] data) {
        // The message is dropped without notice while the client is disconnected. It goes to each
        // connected node; the send result is handled in SendMessageCallback.
        if (this.apiClient != null && this.apiClient.isConnected()) {
            Wearable.NodeApi.getConnectedNodes(this.apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult result) {
                    // With no connected nodes, nothing is sent and SendMessageCallback never runs,
                    // so app state is not updated.
                    for (Node node : result.getNodes()) {
                        Wearable.MessageApi.sendMessage(apiClient, node.getId(), path, data).setResultCallback(new SendMessageCallback(RemoteController.this));
                    }
                }
            });
        }
    }

    /** Told when the client has connected (RCameraActivity then asks the peer for a sync). */
    public interface ConnectionListener {
        void onConnected();
    }

    public enum PreviewTransferType {
        DATAAPI,
        MESSAGEAPI
    }
}
