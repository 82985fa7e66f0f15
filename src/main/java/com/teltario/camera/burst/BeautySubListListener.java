/*
 * Routes sub-list callbacks from the beauty menu to SettingBeautyView. Float and slider changes
 * become onSubItemSlide with the value cast to int, and long actions become onSubItemClicked. In
 * each of these, a null item while a sub-list control exists is treated as no adapter being shown,
 * and the view reloads its main list from the default sub type list instead.
 */
package com.teltario.camera.burst;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.control.MenuActionListener;

final class BeautySubListListener implements MenuActionListener{

    final SettingBeautyView view;

    BeautySubListListener(SettingBeautyView view){
        this.view = view;
    }

    @Override
    public final void onFloatAction(View parent, Object item, View view, int pos,
            float id) {
        if (item == null && this.view.mSubListControl != null) {
            this.view.reloadMainList(this.view.mDefaultSubTypeList);
        } else {
            // The cast truncates, so 4.9 becomes 4. No child view is passed on for slides.
            this.view.onSubItemSlide(parent, item, null, pos, (int) id);
        }
    }

    @Override
    public final void onIntAction(View parent, Object item, View view, int pos,int value) {
    }

    @Override
    public final void onLongAction(View parent, Object item, View view, int pos, long id) {

        if (item == null && this.view.mSubListControl != null) {
            this.view.reloadMainList(this.view.mDefaultSubTypeList);
        } else {
            this.view.onSubItemClicked(parent, item, view, pos, id);
        }

    }

    @Override
    public final void onSliderChange(View parent, Object item, View view,
            int pos, float id) {
        if (item == null && this.view.mSubListControl != null) {
            Log.e("CameraApp", "beauty, onListItemSlide no adapter shown, load default sub type list");
            this.view.reloadMainList(this.view.mDefaultSubTypeList);
        } else {
            this.view.onSubItemSlide(parent, item, null, pos, (int) id);
        }
    }

    @Override
    public final void onTouch(MotionEvent event) {
        if (this.view.mSettingListener != null) {
        }
    }
}
