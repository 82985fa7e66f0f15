/*
 * Lookup table indexed by PictureItem.SUB_GRAVITY ordinal, giving RIGHT case number 1 and BOTTOM
 * case number 2, with other slots left zero.
 */
package com.teltario.camera.component;

// Ordinal lookup table for switches over PictureItem.SUB_GRAVITY
final class SubGravitySwitchMap {
    static final int[] $SwitchMap$com$asus$camera$component$PictureItem$SUB_GRAVITY = new int[PictureItem.SUB_GRAVITY.values().length];

    static {
        // Separate try blocks keep one missing constant from skipping the other.
        try {
            $SwitchMap$com$asus$camera$component$PictureItem$SUB_GRAVITY[PictureItem.SUB_GRAVITY.RIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$component$PictureItem$SUB_GRAVITY[PictureItem.SUB_GRAVITY.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
