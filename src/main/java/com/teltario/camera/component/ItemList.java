/*
 * Wraps a list of ItemData and records its size; a null list makes the constructor throw
 * NullPointerException.
 */
package com.teltario.camera.component;

import java.util.ArrayList;

public final class ItemList {
    private int mInputCount = -1;
    private ArrayList<ItemData> items = null;

    public ItemList(ArrayList<ItemData> items) {
        this.items = items;
        this.mInputCount = this.items.size();
    }

    public final ArrayList<?> getItems() {
        return items;
    }
}
