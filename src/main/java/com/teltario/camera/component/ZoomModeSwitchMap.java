/*
 * Two lookup tables indexed by OpticalZoomControl enum ordinals. ZoomMode NONE, OPTICAL and
 * DIGITAL get case numbers 1 to 3, and OpticalZoomMethod TRACKING gets 1. Slots for other
 * constants stay zero.
 */
package com.teltario.camera.component;

// Ordinal lookup tables for switches over the OpticalZoomControl enums
final class ZoomModeSwitchMap {
    static final int[] $SwitchMap$com$asus$camera$component$OpticalZoomControl$ZoomMode = new int[OpticalZoomControl.ZoomMode.values().length];
    /**
     * Assigned in the static block, after the ZoomMode entries are filled.
     */
    static final int[] $SwitchMap$com$asus$camera$component$OpticalZoomControl$OpticalZoomMethod;

    static {
        // A NoSuchFieldError from a constant absent at run time is swallowed so the remaining
        // entries still get filled.
        try {
            $SwitchMap$com$asus$camera$component$OpticalZoomControl$ZoomMode[OpticalZoomControl.ZoomMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$component$OpticalZoomControl$ZoomMode[OpticalZoomControl.ZoomMode.OPTICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$component$OpticalZoomControl$ZoomMode[OpticalZoomControl.ZoomMode.DIGITAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$asus$camera$component$OpticalZoomControl$OpticalZoomMethod = new int[OpticalZoomControl.OpticalZoomMethod.values().length];
        try {
            $SwitchMap$com$asus$camera$component$OpticalZoomControl$OpticalZoomMethod[OpticalZoomControl.OpticalZoomMethod.TRACKING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
