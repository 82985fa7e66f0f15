/*
 * Callback through which the controller tells its host that the manual setting state changed.
 */
package com.teltario.camera.view.bar;

public interface SettingStateListener {
    void onSettingStateChanged();
}
