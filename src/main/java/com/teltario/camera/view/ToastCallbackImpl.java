/*
 * Clears the SettingBeautyView's mActiveToast when the toast reports that it was dismissed, so the
 * view no longer holds a reference to a toast that is gone.
 */
package com.teltario.camera.view;

import com.teltario.camera.component.DismissListener;

final class ToastCallbackImpl implements DismissListener {
    ToastCallbackImpl(SettingBeautyView settingbeautyview) {
        super();
        beautyView = settingbeautyview;
    }

    @Override
    public final void onDismiss() {
        beautyView.mActiveToast = null;
    }

    final SettingBeautyView beautyView;
}
