/*
 * Builds one Wearable data item from the payload stored on the pusher and puts it into the Data
 * Layer on whatever thread runs it. setAsset loads an asset payload and sets the pending flag,
 * which makes run block on the put and set RemoteManager's app state itself. Without the flag, run
 * returns at once and PutDataResultCallback updates that state when the put completes. Nothing is
 * sent unless both the API client and RemoteManager report a connection.
 */
package com.teltario.camera.wear;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi.DataItemResult;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

final class DataPusher implements Runnable {
    /**
     * Chooses between a blocking put and a callback-driven one in run; once setAsset sets it,
     * every later run blocks, since run never clears it.
     */
    boolean assetPending;
    private String dataPath;
    private String dataKey;
    /**
     * Selects which payload field run writes into the map; TYPE_UNKNOWN, the starting value, makes
     * run return before any request is built.
     */
    RemoteManager.DATATYPE dataType;
    private Asset asset;
    private byte[] data;
    private Bundle bundle;
    private DataMap dataMap;
    final RemoteController controller;

    private DataPusher(RemoteController controller) {
        this.controller = controller;
        this.assetPending = false;
        this.dataPath = null;
        this.dataKey = null;
        this.dataType = RemoteManager.DATATYPE.TYPE_UNKNOWN;
        this.asset = null;
        this.data = null;
        this.bundle = null;
        this.dataMap = null;
    }

    // Package-level entry point to the private constructor.
    DataPusher(RemoteController controller, byte ignored) {
        this(controller);
    }

    /**
     * Path, key and asset are replaced together, so a run after this call sends only the latest
     * asset.
     */
    public final void setAsset(String path, String key, Asset asset) {
        this.assetPending = true;
        this.dataPath = path;
        this.dataKey = key;
        this.asset = asset;
        this.dataType = RemoteManager.DATATYPE.TYPE_ASSET;
    }

    @Override
    public final void run() {
        // Create data point
        final PutDataMapRequest putDataMapReq = PutDataMapRequest.create(this.dataPath);
        final DataMap map = putDataMapReq.getDataMap();
        // The data type decides which stored field fills the map; any type not listed returns with
        // nothing sent.
        switch (this.dataType) {
            case TYPE_BUNDLE:
                map.putAll(this.dataMap);
                break;
            case TYPE_BYTEARRAY:
                map.putByteArray(this.dataKey, this.data);
                break;
            case TYPE_ASSET:
                map.putAsset(this.dataKey, this.asset);
                break;
            case TYPE_DATAMAP:
                map.putAll(this.dataMap);
                break;
            default:
                return;
        }

        final PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();

        // Push only while the client and the peer are connected.
        if (controller.apiClient.isConnected() && RemoteManager.isConnected()) {
            // The activity is needed to look up the RemoteManager instance that receives the state
            // change; when it is null the item is not put at all.
            if (controller.mActivity != null) {
                if (this.assetPending) {
                    // await blocks the calling thread until the Data Layer answers, so a caller
                    // waiting on this runnable, as PreviewHandleThread does, is held until the put
                    // finishes.
                    DataItemResult result = (DataItemResult) Wearable.DataApi.putDataItem(
                            controller.apiClient, putDataReq).await();
                    if (!result.getStatus().isSuccess()) {
                        // A failure while the API client is still connected points at the peer, so
                        // the state moves to connection checking; with the client gone the failure
                        // is only logged.
                        if (controller.apiClient.isConnected()) {
                            RemoteManager.getInstance(controller.mActivity).setAppState(
                                    RemoteManager.APPSTATE.State_CheckConnection);
                            Log.e("Phone-DataPusher",
                                    "Peer : Put data item failed. Check connection. --> "
                                            + result.getStatus());
                        } else {
                            Log.e("Phone-DataPusher",
                                    "GoogleApiClient : Put data item failed. --> "
                                            + result.getStatus());
                        }
                    } else {
                        // A successful put shows the peer is reachable, so the state returns to
                        // connected.
                        RemoteManager.getInstance(controller.mActivity).setAppState(
                                RemoteManager.APPSTATE.State_Connected);
                    }
                } else {
                    PendingResult<DataItemResult> pendingResult = Wearable.DataApi.putDataItem(
                            controller.apiClient, putDataReq);
                    // The callback keeps this pusher to reach its controller; the result is
                    // handled later, and run returns without waiting.
                    pendingResult.setResultCallback(new PutDataResultCallback(this));
                }
            }

        }
    }

}
