/*
 * Connects a SettingManualView main list to the generic menu callbacks. Clicks go to the view's
 * onMainItemClicked with every argument unchanged, and touches go to its setting listener. The
 * float, int and slider callbacks do nothing.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class SettingManualMainListener implements MenuActionListener {
    SettingManualMainListener(SettingManualView settingManualView) {
        manualView = settingManualView;
    }

    @Override
    public final void onFloatAction(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onIntAction(View view, Object adapter, View target, int position, int value) {
    }

    @Override
    public final void onLongAction(View view, Object adapter, View target, int position, long id) {
        // The long id from the list is passed through unchanged as the click's item id.
        manualView.onMainItemClicked(view, adapter, target, position, id);
    }

    @Override
    public final void onSliderChange(View view, Object adapter, View target, int position, float value) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // With no setting listener attached, the touch is silently dropped.
        if (manualView.mSettingListener != null)
            manualView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingManualView manualView;
}
