/*
 * Callbacks toward a manual settings view's owner: a boolean flag change, a string value change, a
 * touch event and the chosen SettingManualView view type.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;

public interface SettingManualListener {
    public void onFlagChanged(boolean flag);
    public void onManualViewTypeSelected(SettingManualView.ManualViewType manualviewtype);
    public void onStringChanged(String value);
    public void onTouchSetting(MotionEvent motionevent);
}
