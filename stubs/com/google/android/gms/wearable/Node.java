// Stand-in for Google Play services' com.google.android.gms.wearable.Node (not served by any
// registry): a device of the wearable network, such as a paired watch.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
