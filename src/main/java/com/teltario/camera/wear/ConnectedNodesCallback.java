/*
 * Handles the result of a connected-nodes query by marking the RemoteManager connected when at
 * least one node is reported; an empty node list leaves the connection state as it was.
 */
package com.teltario.camera.wear;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult;

final class ConnectedNodesCallback implements ResultCallback {
    final RemoteManager manager;

    ConnectedNodesCallback(RemoteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(Result result) {
        GetConnectedNodesResult _result = (GetConnectedNodesResult) result;
        if (_result.getNodes().size() > 0) {
            RemoteManager.setConnected();
        }
    }
}
