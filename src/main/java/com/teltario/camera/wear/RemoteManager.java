/*
 * Process-wide singleton that builds a GoogleApiClient with the Wearable API, links it to a
 * RemoteController and a RemoteListener, and takes the client's connection, message and peer
 * callbacks. Connection state is static: connState follows the peer link and appState follows the
 * wear app's answers, and isConnected needs both. On connect, when inUse is set, it sends key id 2
 * and posts message 3 to the activity handler; send results then move appState through
 * SendMessageCallback. Entering State_CheckConnection runs a ConnectionChecker every 2.5 seconds
 * until the state changes, and a peer disconnect posts reconnectRunnable after 10 seconds on a
 * private handler thread. releaseInstance stops that thread and the checker.
 */
package com.teltario.camera.wear;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RemoteManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener, MessageApi.MessageListener, NodeApi.NodeListener {
    /**
     * May be null: onConnected checks it, but setAppState to State_Disconnected uses it directly,
     * so it has to be set before that state is reached.
     */
    ActivityHolder appHandler;
    private ScheduledExecutorService checkExecutor = null;
    private ConnectionChecker checkTask = null;
    protected GoogleApiClient apiClient;
    private LocalBroadcastManager broadcastManager;
    private Handler disconnectHandler;
    private HandlerThread handlerThread;
    private RemoteListener messageListener;
    private boolean resolutionPending = false;
    /**
     * Posted 10 seconds after a peer disconnect and removed again if the peer reconnects first.
     */
    private Runnable reconnectRunnable = new HandlerMessenger(this);
    /**
     * Reset to 0 whenever a connection check starts or stops.
     */
    int checkAttempts = 0;
    /**
     * Set on every getInstance call and cleared after the first successful send.
     */
    public static boolean inUse = false;
    /**
     * Static state outlives releaseInstance, so a new instance starts from the last known state.
     */
    private static CONNSTATE connState = CONNSTATE.State_NoConnection;
    private static APPSTATE appState = APPSTATE.State_Initial;
    private static RemoteManager instance = null;
    RemoteController remoteController;

    private RemoteManager(Activity activity) {
        this.apiClient = new GoogleApiClient.Builder(activity).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);
        this.remoteController = new RemoteController(activity);
        this.messageListener = new RemoteListener(activity);
        // The controller is initialized before connect can be called, because onConnected reaches
        // resetResolution, which iterates the listener list that initialize creates.
        this.remoteController.initialize(this.apiClient);
        this.messageListener.attach(this.apiClient, this.broadcastManager);
        this.handlerThread = new HandlerThread("DisconnectedHandlerThread");
        this.handlerThread.start();
        // A check that releaseInstance stopped goes on with this instance.
        if (appState == APPSTATE.State_CheckConnection) {
            this.checkExecutor = new ScheduledThreadPoolExecutor(1);
            this.checkTask = new ConnectionChecker(this, (byte) 0);
            // First check after 2500 ms, then every 2500 ms.
            this.checkExecutor.scheduleAtFixedRate(this.checkTask, 2500, 2500, TimeUnit.MILLISECONDS);
        }
    }

    public static RemoteManager getInstance(Activity activity) {
        return getInstance(activity, true);
    }

    /**
     * As getInstance(Activity), setting inUse to the given value.
     */
    public static RemoteManager getInstance(Activity activity, boolean use) {
        // Not synchronized; the first caller's activity is the one kept, and later activities are
        // ignored until releaseInstance clears the instance.
        if (instance == null) {
            instance = new RemoteManager(activity);
        }
        // inUse is overwritten even when the instance already exists, so the last caller decides
        // it.
        inUse = use;
        return instance;
    }

    /**
     * Drops the instance, so the next getInstance builds a new one for its activity.
     */
    public final void releaseInstance() {
        // Quitting the looper discards a pending reconnectRunnable.
        this.handlerThread.quit();
        if (this.checkExecutor != null) {
            // shutdownNow interrupts a running check, while setAppState's plain shutdown lets it
            // finish.
            this.checkExecutor.shutdownNow();
        }
        this.checkTask = null;
        this.checkExecutor = null;
        // A stale instance that has already been replaced does not clear the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public final RemoteController getRemoteController() {
        return this.remoteController;
    }

    public final void connect() {
        this.apiClient.connect();
    }

    public final void disconnect() {
        this.apiClient.disconnect();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        Log.d("Phone-RemoteManager", "GoogleApiClient : onConnectionFailed");
        this.remoteController.onConnectionFailed(result);
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        Log.d("Phone-RemoteManager", "GoogleApiClient : onConnected");
        // The peer's messages come to onMessageReceived while the client stays connected.
        Wearable.MessageApi.addListener(this.apiClient, this);
        Bundle bundle = new Bundle();
        if (inUse) {
            // Key id 2 is sent first, and message 3 is queued for 3000 ms later on the activity
            // handler, if one exists.
            bundle.putInt("key_id", 2);
            this.remoteController.action("action_for_wear&fone", bundle);
            if (!(this.appHandler == null || this.appHandler.getHandler() == null)) {
                this.appHandler.getHandler().sendEmptyMessageDelayed(3, 3000);
            }
        }
        // Connected nodes are only queried when no peer connection is recorded;
        // ConnectedNodesCallback handles the result.
        boolean isAppConnected = connState == CONNSTATE.State_Connection;
        if (!isAppConnected) {
            Wearable.NodeApi.getConnectedNodes(this.apiClient).setResultCallback(new ConnectedNodesCallback(this));
        }
        // Listeners are notified only after the message listener is added and the key id is sent.
        this.remoteController.resetResolution();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        Log.d("Phone-RemoteManager", "GoogleApiClient : onConnectionSuspended");
    }

    @Override
    public final void onDataChanged(DataEventBuffer dataEvents) {
        Log.d("Phone-RemoteManager", "onDataChanged");
        Log.d("Phone-RemoteListener", "onDataChanged: " + dataEvents);
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        Log.d("Phone-RemoteManager", "onMessageReceived");
        this.messageListener.onMessageReceived(messageEvent);
    }

    @Override
    public final void onPeerConnected(Node peer) {
        Log.d("Phone-RemoteManager", "Peer : onPeerConnected: " + peer);
        setConnected();
        // A returning peer cancels the delayed reconnect and drops the handler.
        if (this.disconnectHandler != null) {
            this.disconnectHandler.removeCallbacks(this.reconnectRunnable);
            this.disconnectHandler = null;
        }
    }

    @Override
    public final void onPeerDisconnected(Node peer) {
        Log.d("Phone-RemoteManager", "Peer : onPeerDisconnected: " + peer);
        setDisconnected();
        // Any earlier pending reconnect is removed first, so only one is ever queued; each
        // disconnect builds a new Handler on the shared thread's looper.
        if (this.disconnectHandler != null) {
            this.disconnectHandler.removeCallbacks(this.reconnectRunnable);
            this.disconnectHandler = null;
        }
        this.disconnectHandler = new Handler(this.handlerThread.getLooper());
        this.disconnectHandler.postDelayed(this.reconnectRunnable, 10000);
    }

    /**
     * Static, so the background wearable service can update state without an instance.
     */
    public static void setConnected() {
        Log.d("Phone-RemoteManager", "ConnState: " + connState + " --> " + CONNSTATE.State_Connection);
        Log.d("Phone-RemoteManager", "AppState: " + appState + " --> " + APPSTATE.State_Connected);
        connState = CONNSTATE.State_Connection;
        appState = APPSTATE.State_Connected;
    }

    public static void setDisconnected() {
        Log.d("Phone-RemoteManager", "ConnState: " + connState + " --> " + CONNSTATE.State_NoConnection);
        Log.d("Phone-RemoteManager", "AppState: " + appState + " --> " + APPSTATE.State_Disconnected);
        connState = CONNSTATE.State_NoConnection;
        appState = APPSTATE.State_Disconnected;
    }

    public final void setAppState(APPSTATE state) {
        // Setting the current state again does nothing, so a repeated State_CheckConnection does
        // not schedule a second checker. Leaving State_CheckConnection stops the checker and
        // resets attempts before the new state is stored. For example, going from
        // State_CheckConnection to State_Disconnected stops checking and then sends message 2 to
        // the activity handler.
        if (state != appState) {
            if (appState == APPSTATE.State_CheckConnection) {
                Log.d("Phone-RemoteManager", "stopCheckConnection()");
                if (this.checkExecutor != null) {
                    this.checkExecutor.shutdown();
                }
                this.checkTask = null;
                this.checkExecutor = null;
                this.checkAttempts = 0;
            }
            Log.d("Phone-RemoteManager", "Change App State: " + appState + " --> " + state);
            appState = state;
            if (state == APPSTATE.State_CheckConnection) {
                Log.d("Phone-RemoteManager", "startCheckConnection()");
                this.checkAttempts = 0;
                if (appState == APPSTATE.State_CheckConnection) {
                    // An executor or task left over from the constructor's resumed check is
                    // reused, not replaced.
                    if (this.checkExecutor == null) {
                        this.checkExecutor = new ScheduledThreadPoolExecutor(1);
                    }
                    if (this.checkTask == null) {
                        this.checkTask = new ConnectionChecker(this, (byte) 0);
                    }
                    this.checkExecutor.scheduleAtFixedRate(this.checkTask, 2500, 2500, TimeUnit.MILLISECONDS);
                }
            } else if (appState == APPSTATE.State_Disconnected) {
                this.appHandler.getHandler().sendEmptyMessage(2);
            }
        }
    }

    public static boolean isConnected() {
        // Both the peer link and the app answer are needed; for example, a peer connect without a
        // successful send still reports connected, because setConnected sets both.
        return connState == CONNSTATE.State_Connection && appState == APPSTATE.State_Connected;
    }

    public enum APPSTATE {
        State_Initial,
        State_Connected,
        State_Disconnected,
        State_CheckConnection
    }

    public enum CONNSTATE {
        State_Connection,
        State_NoConnection
    }

    public enum DATATYPE {
        TYPE_UNKNOWN,
        TYPE_ASSET,
        TYPE_BYTEARRAY,
        TYPE_BUNDLE,
        TYPE_DATAMAP
    }
}
