/*
 * Callback that receives a new tab index.
 */
package com.teltario.camera.component;

public interface TabIndexListener {
    void changeTabIndex(int idx);
}
