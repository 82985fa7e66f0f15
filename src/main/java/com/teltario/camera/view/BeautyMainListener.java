/*
 * Connects a SettingBeautyView main list to the generic menu callback interface, and only item
 * clicks and raw touches do anything. A click goes to the view's onMainItemClicked with every
 * argument unchanged. A touch is forwarded to the view's setting listener. Float, int and slider
 * actions are ignored.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class BeautyMainListener implements MenuActionListener {
    BeautyMainListener(SettingBeautyView settingbeautyview) {
        super();
        beautyView = settingbeautyview;
    }

    @Override
    public final void onFloatAction(View parent, Object item, View view, int pos, float value) {
    }

    @Override
    public final void onIntAction(View parent, Object item, View view, int pos, int value) {
    }

    @Override
    public final void onLongAction(View parent, Object item, View view, int pos, long id) {
        beautyView.onMainItemClicked(parent, item, view, pos, id);
    }

    @Override
    public final void onSliderChange(View parent, Object item, View view, int pos, float value) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // The listener field is read on each touch, so attaching or clearing it later takes effect
        // at once; with none set the touch is dropped.
        if (beautyView.mSettingListener != null)
            beautyView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingBeautyView beautyView;
}
