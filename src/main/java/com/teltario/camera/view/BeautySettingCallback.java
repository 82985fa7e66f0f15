package com.teltario.camera.view;

import android.view.MotionEvent;
import android.view.View;

import com.teltario.camera.view.SettingBeautyView.BeautyViewType;

/**
 * What the beauty setting view tells its listener (the beauty bar, which passes it on to the
 * camera view): a beauty item was changed, the setting was touched, a button was clicked.
 */
public interface BeautySettingCallback {
    void onBeautyViewAction(BeautyViewType type);

    void onTouchSetting(MotionEvent event);

    void onButtonClick(View view);
}
