/*
 * Handles the asynchronous result of a DataPusher put. A failure with the API client still
 * connected moves RemoteManager to connection checking, and a failure with it disconnected is only
 * logged. A success clears inUse and sets the state to connected.
 */
package com.teltario.camera.wear;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi.DataItemResult;

final class PutDataResultCallback implements ResultCallback {
    final DataPusher pusher;

    PutDataResultCallback(DataPusher dataPusher) {
        this.pusher = dataPusher;
    }

    @Override
    public final void onResult(Result result) {
        DataItemResult dataItemResult = (DataItemResult) result;
        // Looked up through the pusher's controller activity, the same lookup DataPusher uses for
        // its blocking put.
        RemoteManager remoteManager = RemoteManager.getInstance(this.pusher.controller.mActivity);
        if (!dataItemResult.getStatus().isSuccess()) {
            if (this.pusher.controller.apiClient.isConnected()) {
                remoteManager.setAppState(RemoteManager.APPSTATE.State_CheckConnection);
                Log.e("Phone-DataPusher", "Peer : Put data item failed. Check connection. --> "
                        + dataItemResult.getStatus());
            } else {
                Log.e("Phone-DataPusher", "GoogleApiClient : Put data item failed. --> "
                        + dataItemResult.getStatus());
            }
            return;
        }
        // Success clears the in-use flag that RemoteListener.attach sets.
        if (RemoteManager.inUse) {
            RemoteManager.inUse = false;
        }
        remoteManager.setAppState(RemoteManager.APPSTATE.State_Connected);
    }
}
