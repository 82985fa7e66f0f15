/*
 * Fades out the controller's extra button when run, if there is one; resetBars removes it from the
 * handler.
 */
package com.teltario.camera.component;

class HideButtonRunnable implements Runnable {

    final GalleryAnimController owner;

    HideButtonRunnable(GalleryAnimController controller) {

        owner = controller;
    }

    @Override
    public void run() {

        if (owner.extraButton != null) {

            owner.fadeOutView(owner.extraButton);
        }
    }
}
