// Stand-in for Google Play services' com.google.android.gms.wearable.DataMap (not served by any
// registry): the key/value payload of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public final class DataMap {
    private final Map<String, Object> map = new HashMap<String, Object>();

    public void putAll(DataMap dataMap) {
        map.putAll(dataMap.map);
    }

    public void putByteArray(String key, byte[] value) {
        map.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    @Override
    public String toString() {
        return map.keySet().toString();
    }
}
