/*
 * Callback interface reporting that a bar's layout changed, with two integer values.
 */
package com.teltario.camera.component;

public interface BarLayoutListener {
    void onLayoutChanged(BarRelativeLayout barRelativeLayout, int i, int i2);
}
