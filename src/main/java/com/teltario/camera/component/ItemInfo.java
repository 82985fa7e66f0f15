/*
 * Holds one menu item's text and icon resource ids, item id and enabled flag as plain public
 * fields.
 */
package com.teltario.camera.component;

public final class ItemInfo {
    public int textResId;
    public int iconResId;
    public long itemId;
    public boolean enabled;
}
