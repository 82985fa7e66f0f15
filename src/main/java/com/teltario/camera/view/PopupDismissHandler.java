/*
 * Forwards a popup's dismiss event to handlePopupDismiss on the CameraBaseView given at
 * construction.
 */
package com.teltario.camera.view;

import com.teltario.camera.component.DismissListener;

final class PopupDismissHandler implements DismissListener {
    final CameraBaseView view;
    PopupDismissHandler(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        view.handlePopupDismiss();
    }
}
