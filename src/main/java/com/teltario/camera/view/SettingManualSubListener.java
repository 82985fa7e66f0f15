/*
 * Routes sub-list events of a SettingManualView back into that view. Slides and clicks go to
 * onSubItemSlide and onSubItemClicked. When a float action or click arrives with no adapter while
 * a sub list control still exists, the main list is reloaded from mDefaultSubTypeList instead.
 * Touches go to the setting listener.
 */
package com.teltario.camera.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class SettingManualSubListener implements MenuActionListener {

    SettingManualSubListener(SettingManualView settingManualView) {
        manualView = settingManualView;
    }

    @Override
    public final void onFloatAction(View view, Object adapter, View target, int position, float value) {
        // A null adapter with a live sub list control is treated as a stale sub list, so the main
        // list is rebuilt from the default sub type list and nothing is dispatched. If both are
        // null, the null adapter still reaches onSubItemSlide.
        if (adapter == null && manualView.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemSlide no adapter shown, load default sub type list");
            manualView.reloadMainList(manualView.mDefaultSubTypeList);
            return;
        } else {
            // The float is cast to int, which truncates toward zero (3.7 becomes 3, -2.5 becomes
            // -2), and the target view is replaced by null.
            manualView.onSubItemSlide(view, adapter, null, position, (int) value);
            return;
        }
    }

    @Override
    public final void onIntAction(View view, Object adapter, View target, int position, int value) {
    }

    @Override
    public final void onLongAction(View view, Object adapter, View target, int position, long id) {
        // This is the same stale-list check as the slide path. Only when mSubListControl is
        // non-null does a null adapter trigger the reload.
        if (adapter == null && manualView.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemClick no adapter shown, load default sub type list");
            manualView.reloadMainList(manualView.mDefaultSubTypeList);
            return;
        } else {
            manualView.onSubItemClicked(view, adapter, target, position, id);
            return;
        }
    }

    @Override
    public final void onSliderChange(View view, Object adapter, View target, int position, float value) {
        // A slider change is always dispatched, even with a null item, and value is truncated toward
        // zero.
        manualView.onSubItemSlide(view, adapter, null, position, (int) value);
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // Touches are forwarded only when a setting listener is attached.
        if (manualView.mSettingListener != null)
            manualView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingManualView manualView;
}
