package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

/**
 * Routes main-list events to the setting view. Int actions become item touches and long actions
 * become item clicks; float and slider actions are ignored.
 */
final class SettingViewMainListener implements MenuActionListener {
    SettingViewMainListener(SettingView settingview) {
        super();
        settingView = settingview;
    }

    @Override
    public final void onFloatAction(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onIntAction(View view, Object obj, View view1, int i, int j) {
        // Passes null for the second view, while the click path passes view1 through.
        settingView.onMainItemTouched(view, obj, null, i, j);
    }

    @Override
    public final void onLongAction(View view, Object obj, View view1, int i, long l) {
        settingView.onMainItemClicked(view, obj, view1, i, l);
    }

    @Override
    public final void onSliderChange(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        if (settingView.mSettingListener != null)
            settingView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingView settingView;
}
