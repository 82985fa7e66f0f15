// Stand-in for Google Play services' com.google.android.gms.wearable.Asset (not served by any
// registry): a binary blob (a preview JPEG) attached to a data item.
package com.google.android.gms.wearable;

public final class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
