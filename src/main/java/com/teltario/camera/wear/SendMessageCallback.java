/*
 * Handles the result of each wearable message RemoteController sends and updates the shared
 * RemoteManager's app state. Success clears inUse and marks the app connected. A failure while the
 * client is still connected enters State_CheckConnection, which starts periodic checks, and any
 * other failure is only logged. Results that arrive once the controller has no activity are
 * ignored.
 */
package com.teltario.camera.wear;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

final class SendMessageCallback implements ResultCallback {
    final RemoteController controller;

    SendMessageCallback(RemoteController remoteController) {
        this.controller = remoteController;
    }

    @Override
    public final void onResult(Result result) {
        MessageApi.SendMessageResult sendMessageResult = (MessageApi.SendMessageResult) result;
        if (this.controller.mActivity != null) {
            // getInstance(Activity) sets inUse to true, and builds a new manager if the old one
            // was released; after a failed send inUse is left true, while a success clears it
            // below.
            RemoteManager manager = RemoteManager.getInstance(this.controller.mActivity);
            if (sendMessageResult.getStatus().isSuccess()) {
                if (RemoteManager.inUse) {
                    RemoteManager.inUse = false;
                }
                manager.setAppState(RemoteManager.APPSTATE.State_Connected);
            } else if (this.controller.apiClient.isConnected()) {
                manager.setAppState(RemoteManager.APPSTATE.State_CheckConnection);
                Log.e("Phone-RemoteController", "Peer : Send message failed. Check connection. --> " + sendMessageResult.getStatus());
            } else {
                Log.e("Phone-RemoteController", "GoogleApiClient : Send message failed. --> " + sendMessageResult.getStatus());
            }
        }
    }
}
