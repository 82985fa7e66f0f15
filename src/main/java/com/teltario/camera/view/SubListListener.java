/*
 * Routes sub-list events of a SettingBeautyView back into that view. Float actions and slider
 * changes both become onSubItemSlide, and clicks become onSubItemClicked. In each case, a null
 * adapter while a sub list control exists reloads the main list from mDefaultSubTypeList instead.
 * Touches go to the setting listener.
 */
package com.teltario.camera.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class SubListListener implements MenuActionListener {
    SubListListener(SettingBeautyView settingbeautyview) {
        super();
        beautyView = settingbeautyview;
    }

    @Override
    public final void onFloatAction(View view, Object adapter, View target, int position, float value) {
        // A missing adapter with a live sub list control means the sub list is stale, so the
        // default sub type list is reloaded as the main list and nothing is dispatched.
        if (adapter == null && beautyView.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemSlide no adapter shown, load default sub type list");
            beautyView.reloadMainList(beautyView.mDefaultSubTypeList);
            return;
        } else {
            // The value is truncated toward zero, so 4.9 becomes 4, and the target view is dropped
            // in favour of null.
            beautyView.onSubItemSlide(view, adapter, null, position, (int) value);
            return;
        }
    }

    @Override
    public final void onIntAction(View view, Object adapter, View target, int position, int value) {
    }

    @Override
    public final void onLongAction(View view, Object adapter, View target, int position, long id) {
        // This is the click form of the stale-list check. With mSubListControl null, a null
        // adapter still reaches onSubItemClicked.
        if (adapter == null && beautyView.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemClick no adapter shown, load default sub type list");
            beautyView.reloadMainList(beautyView.mDefaultSubTypeList);
            return;
        } else {
            beautyView.onSubItemClicked(view, adapter, target, position, id);
            return;
        }
    }

    @Override
    public final void onSliderChange(View view, Object adapter, View target, int position, float value) {
        // Slider changes get the same guard and the same int truncation as float actions, so
        // either event reaches onSubItemSlide identically.
        if (adapter == null && beautyView.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemSlide no adapter shown, load default sub type list");
            beautyView.reloadMainList(beautyView.mDefaultSubTypeList);
            return;
        } else {
            beautyView.onSubItemSlide(view, adapter, null, position, (int) value);
            return;
        }
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // Touches are forwarded only while a setting listener is attached.
        if (beautyView.mSettingListener != null)
            beautyView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingBeautyView beautyView;
}
