// Stand-in for Google Play services' com.google.android.gms.wearable.DataApi (not served by any
// registry): data items shared over the wearable network. The stand-in accepts them and keeps
// them nowhere.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DataApi {
    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    interface DataItemResult extends Result {
    }

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
