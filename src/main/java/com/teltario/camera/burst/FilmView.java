/*
 * Declares the slot-selection and scroll callbacks that the film views report through.
 */
package com.teltario.camera.burst;

public class FilmView {

    public static interface Listener {
        public boolean onSlotSelected(int slotIndex, int saveButtonValue);
    }

    public static interface onScrollListener {
        public void onScrolled();
    }
}
