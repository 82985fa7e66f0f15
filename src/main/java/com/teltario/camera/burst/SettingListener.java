/*
 * Callbacks that BeautyBurstViewer implements and registers with its SettingBeautyView: one to
 * redraw beauty state and one to set the beautified flag on all images.
 */
package com.teltario.camera.burst;

public interface SettingListener {
    void refreshBeautyUi();
    void setAllSelected(boolean selected);
}
