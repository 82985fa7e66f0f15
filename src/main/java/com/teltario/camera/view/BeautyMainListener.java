package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

/**
 * Routes events from the beauty main list to its view. Only long actions (item clicks) and touches
 * are forwarded; float, int and slider actions are ignored.
 */
final class BeautyMainListener implements MenuActionListener {
    BeautyMainListener(SettingBeautyView settingbeautyview) {
        super();
        beautyView = settingbeautyview;
    }

    @Override
    public final void onFloatAction(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onIntAction(View view, Object obj, View view1, int i, int j) {
    }

    @Override
    public final void onLongAction(View view, Object obj, View view1, int i, long l) {
        beautyView.onMainItemClicked(view, obj, view1, i, l);
    }

    @Override
    public final void onSliderChange(View view, Object obj, View view1, int i, float f) {
    }

    @Override
    public final void onTouch(MotionEvent motionevent) {
        // Touches are dropped while no setting listener is set.
        if (beautyView.mSettingListener != null)
            beautyView.mSettingListener.onTouchSetting(motionevent);
    }

    final SettingBeautyView beautyView;
}
