package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

/**
 * Routes sub-list clicks and touches to the setting view; float, int and slider actions are
 * ignored.
 */
final class SettingViewSubListener implements MenuActionListener {
    SettingViewSubListener(SettingView settingview) {
        super();
        settingView = settingview;
    }

    @Override
    public final void onFloatAction(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onIntAction(View view, Object obj, View view1, int i, int j) {
    }

    @Override
    public final void onLongAction(View view, Object obj, View view1, int i, long l) {
        // For a null item with a live sub-list control, the control is dismissed before the field
        // is cleared and the main list reloaded.
        if (obj == null && settingView.mSubListControl != null) {
            settingView.onDismissSubControl();
            settingView.mSubListControl = null;
            settingView.reloadMainList();
            return;
        } else {
            settingView.onSubItemClicked(view, obj, view1, i, l);
            return;
        }
    }

    @Override
    public final void onSliderChange(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        if (settingView.mSettingListener != null) {
            settingView.mSettingListener.onTouchSetting(motionevent);
        }
    }

    final SettingView settingView;
}
