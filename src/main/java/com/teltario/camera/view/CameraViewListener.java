package com.teltario.camera.view;

import android.view.MotionEvent;

import com.teltario.camera.view.SettingManualView.ManualViewType;

/**
 * What the manual setting view tells its listener (the bar controller, which passes it on to the
 * pro camera views): the manual item shown, a touch on the setting, the value text to show and
 * whether the right zone is highlighted.
 */
public interface CameraViewListener {
    void onManualViewTypeChange(ManualViewType type);

    void onTouchSetting(MotionEvent event);

    default void onSettingSelected(String title) {
    }

    default void setRightZoneEnabled(boolean enabled) {
    }
}
