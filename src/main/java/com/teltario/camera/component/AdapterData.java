/*
 * Holds an adapter id and its list of ItemEntry rows; both getters return the stored values.
 */
package com.teltario.camera.component;

import java.util.ArrayList;

public final class AdapterData {
    private int adapterId;
    private ArrayList<ItemEntry> items;

    public final ArrayList<?> getItems() {
        return items;
    }

    public final int getAdapterId() {
        return adapterId;
    }
}
