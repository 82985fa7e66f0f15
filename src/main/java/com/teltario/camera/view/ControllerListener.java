/*
 * Closes the owning photo view's feature controller when the completion callback fires; a view is
 * required at construction.
 */
package com.teltario.camera.view;

import com.teltario.camera.util.CompletionListener;

public final class ControllerListener implements CompletionListener {
    CameraPhotoView controller;

    /**
     * A null view throws IllegalArgumentException, so no listener is built without a controller.
     */
    ControllerListener(CameraPhotoView cameraPhotoView) {
        this.controller = null;
        this.controller = cameraPhotoView;
        if (cameraPhotoView == null) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final void onComplete() {
        if (this.controller != null) {
            this.controller.closeFeatureController();
        }
    }
}
