/*
 * Carries a bitmap with its show and animated flags onto the UI thread for showBitmap, then
 * applies them through the controller's applyBitmap.
 */
package com.teltario.camera.component;

import android.graphics.Bitmap;

class BitmapApplyFlaggedRunnable implements Runnable {

    final GalleryAnimController owner;
    final Bitmap bitmap;
    final boolean show;
    final boolean animated;

    BitmapApplyFlaggedRunnable(
            GalleryAnimController controller,
            Bitmap bitmap,
            boolean show, boolean animated) {
        owner = controller;
        this.bitmap = bitmap;
        this.show = show;
        this.animated = animated;
    }

    @Override
    public void run() {

        if (owner.optionButton != null) {
            // The secondary padding is set whatever the flags are; applyBitmap sets it again
            // itself when the flying icon starts.
            owner.optionButton.setInnerPadding(owner.rectSecondary);
        }
        owner.applyBitmap(bitmap, show, animated);
    }
}
