// Stand-in for Google Play services' com.google.android.gms.wearable.MessageEvent (not served by any
// registry): one message of the wearable data layer.
package com.google.android.gms.wearable;

public interface MessageEvent {
    int getRequestId();

    String getPath();

    byte[] getData();
}
