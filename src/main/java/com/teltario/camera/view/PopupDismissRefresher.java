/*
 * Forwards a popup's dismiss event to refreshAfterPopupDismiss on the CameraBaseView given at
 * construction.
 */
package com.teltario.camera.view;

import com.teltario.camera.component.DismissListener;

final class PopupDismissRefresher implements DismissListener {
    final CameraBaseView view;
    PopupDismissRefresher(CameraBaseView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        view.refreshAfterPopupDismiss();
    }
}
