/*
 * Pairs a menu item with its row index for a press highlight posted to MenuHandler.
 */
package com.teltario.camera.component;

public final class PendingItem {
    final SettingListMenuLayout layout;
    public MenuItem2 item;
    public int index;

    public PendingItem(SettingListMenuLayout settingListMenuLayout, MenuItem2 item2, int i) {
        layout = settingListMenuLayout;
        item = item2;
        index = i;
    }
}
