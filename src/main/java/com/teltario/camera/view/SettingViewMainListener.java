/*
 * Connects a SettingView main list to the generic menu callbacks. Int actions become
 * onMainItemTouched with the int as its value, and clicks become onMainItemClicked. Touches go to
 * the setting listener when one is set. The float and slider callbacks do nothing.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class SettingViewMainListener implements MenuActionListener {
    SettingViewMainListener(SettingView settingview) {
        super();
        settingView = settingview;
    }

    @Override
    public final void onFloatAction(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onIntAction(View view, Object adapter, View target, int position, int value) {
        // Passes null for the second view, while the click path passes target through.
        settingView.onMainItemTouched(view, adapter, null, position, value);
    }

    @Override
    public final void onLongAction(View view, Object adapter, View target, int position, long id) {
        // Unlike the int path, the click passes the target view and the long id through unchanged.
        settingView.onMainItemClicked(view, adapter, target, position, id);
    }

    @Override
    public final void onSliderChange(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // Without a setting listener attached, touches are dropped.
        if (settingView.mSettingListener != null)
            settingView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingView settingView;
}
