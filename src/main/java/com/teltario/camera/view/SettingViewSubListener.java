/*
 * Routes SettingView sub-list clicks and touches. A click with no adapter while a sub list control
 * exists dismisses that control and rebuilds the main list. Any other click goes to
 * onSubItemClicked. The float, int and slider callbacks do nothing.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class SettingViewSubListener implements MenuActionListener {
    SettingViewSubListener(SettingView settingview) {
        super();
        settingView = settingview;
    }

    @Override
    public final void onFloatAction(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onIntAction(View view, Object adapter, View target, int position, int value) {
    }

    @Override
    public final void onLongAction(View view, Object adapter, View target, int position, long id) {
        // The order matters. onDismissSubControl runs while mSubListControl is still set, then the
        // field is cleared before the main list reloads. After that, a second null-adapter click
        // no longer matches and reaches onSubItemClicked with a null adapter.
        if (adapter == null && settingView.mSubListControl != null) {
            settingView.onDismissSubControl();
            settingView.mSubListControl = null;
            settingView.reloadMainList();
            return;
        } else {
            settingView.onSubItemClicked(view, adapter, target, position, id);
            return;
        }
    }

    @Override
    public final void onSliderChange(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        if (settingView.mSettingListener != null) {
            settingView.mSettingListener.onTouchSetting(motionevent);
        }
    }

    final SettingView settingView;
}
