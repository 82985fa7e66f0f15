/*
 * A callback pair: one reports a changed setting view type with a long value, the other forwards
 * touches.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;

import com.teltario.camera.config.SettingViewType;

public interface SettingViewListener2 {
    public abstract void onSettingViewChanged(SettingViewType t, long param);

    public abstract void onTouchSetting(MotionEvent ev);

}
