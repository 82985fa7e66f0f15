/*
 * Lookup table indexed by DisplayType ordinal that gives DISPLAY_NONE case number 1 and
 * DISPLAY_GRID case number 2.
 */
package com.teltario.camera.component;

import com.teltario.camera.config.DisplayType;

// Ordinal lookup table for switches over DisplayType
final class DisplayTypeSwitchMap {
    static final int[] $SwitchMap$com$asus$camera$config$DisplayType = new int[DisplayType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time leaves its slot zero
        // and the other entry is still filled.
        try {
            $SwitchMap$com$asus$camera$config$DisplayType[DisplayType.DISPLAY_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$DisplayType[DisplayType.DISPLAY_GRID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
