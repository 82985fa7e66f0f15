// Stand-in for Google Play services' com.google.android.gms.wearable.DataEventBuffer (not served by
// any registry): the data items changed on the wearable network. The stand-in data layer keeps no
// data items, so no buffer is ever delivered.
package com.google.android.gms.wearable;

public final class DataEventBuffer {
    private DataEventBuffer() {
    }
}
