/*
 * Carries a bitmap and one show flag onto the UI thread for postBitmap, and applies it through
 * applyBitmap always without the flying-icon animation.
 */
package com.teltario.camera.component;

import android.graphics.Bitmap;

class BitmapApplyRunnable implements Runnable {

    final GalleryAnimController owner;
    final boolean show;
    final Bitmap bitmap;

    BitmapApplyRunnable(
            GalleryAnimController controller,
            boolean show,
            Bitmap bitmap
    ) {
        owner = controller;
        this.show = show;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        if (owner.optionButton != null) {
            // A shown thumbnail gets the primary inner padding and a hidden one the secondary.
            owner.optionButton
                    .setInnerPadding(show ? owner.rectPrimary : owner.rectSecondary);
        }
        owner.applyBitmap(bitmap, show, false);
    }
}
