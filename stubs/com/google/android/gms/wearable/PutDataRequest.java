// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataRequest (not served by
// any registry): a data item to write under a path.
package com.google.android.gms.wearable;

public final class PutDataRequest {
    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    @Override
    public String toString() {
        return "PutDataRequest{" + path + " " + dataMap + "}";
    }
}
