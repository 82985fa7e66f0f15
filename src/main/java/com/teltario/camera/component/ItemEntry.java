/*
 * One adapter row: fixed text and icon id plus changeable enabled, visible, index and labels.
 */
package com.teltario.camera.component;

public final class ItemEntry {
    public boolean enabled = false;
    public boolean visible = true;
    public int index = 0;
    public String[] labels = null;
    public final String text;
    public int iconResId;

    public ItemEntry(String t, int iconId) {
        text = t;
        iconResId = iconId;
    }
}
