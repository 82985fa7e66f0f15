/*
 * Clears the beauty view's mActiveToast reference when the toast is dismissed, so the view no
 * longer holds a toast that is gone.
 */
package com.teltario.camera.burst;

import com.teltario.camera.component.DismissListener;

final class BeautyToastDismissListener implements DismissListener {

    final SettingBeautyView view;

    BeautyToastDismissListener(SettingBeautyView view){
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        this.view.mActiveToast = null;
    }
}
