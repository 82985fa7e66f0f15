/*
 * Adapts callbacks from the main beauty menu list to SettingBeautyView. Only a long action is
 * forwarded, as a main item click carrying its parent, item, view, position and id. Float, int and
 * slider callbacks have empty bodies.
 */
package com.teltario.camera.burst;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class BeautyMainListListener implements MenuActionListener {

    /**
     * The beauty view that receives forwarded clicks; set once at construction.
     */
    final SettingBeautyView view;

    BeautyMainListListener(SettingBeautyView view){
        this.view = view;
    }

    @Override
    public final void onFloatAction(View parent, Object item, View view, int pos,float value) {
    }
    @Override
    public final void onIntAction(View parent, Object item, View view, int pos, int value) {
    }

    @Override
    public final void onLongAction(View parent, Object item, View view, int pos, long id) {
        this.view.onMainItemClicked(parent, item, view, pos, id);
    }

    @Override
    public final void onSliderChange(View parent, Object item, View view, int pos,float value) {
    }

    @Override
    public final void onTouch(MotionEvent event) {
        if (this.view.mSettingListener != null) {
        }
    }
}
