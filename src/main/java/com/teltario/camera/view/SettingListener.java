/*
 * Callbacks toward a settings view's owner: a button click, a raw touch event, and the
 * SettingBeautyView view type that was chosen.
 */
package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

public interface SettingListener {
    public void onButtonClick(View view);
    public void onTouchSetting(MotionEvent motionevent);
    public void onViewTypeSelected(SettingBeautyView.BeautyViewType beautyviewtype);
}
