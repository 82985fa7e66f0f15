/*
 * Tells CameraSelfShotsView its shutter is ready when the component it watches is dismissed.
 */
package com.teltario.camera.view;

import com.teltario.camera.component.DismissListener;

final class SelfShotsDismissListener implements DismissListener {
    final CameraSelfShotsView owner;

    SelfShotsDismissListener(CameraSelfShotsView ownerView) {
        owner = ownerView;
    }

    @Override
    public final void onDismiss() {
        owner.onShutterReady();
    }
}
