/*
 * Builds two lookup tables, indexed by enum ordinal, that map Device.DEVICE constants and Ratio
 * constants to small case numbers starting at 1. A switch can select on table[value.ordinal()] and
 * keep the same numbering even if the enums gain, lose or reorder constants. Both arrays are
 * filled once, in the static initializer.
 */
package com.teltario.camera.util;

import com.teltario.camera.Device;
import com.teltario.camera.config.Ratio;

/**
 * Ordinal lookup tables for switches over Device.DEVICE and Ratio.
 */
final class DeviceRatioSwitchMap {
    /**
     * Sized to the current count of device constants; any constant not assigned below keeps the
     * default 0, a number that no listed constant uses.
     */
    static final int[] $SwitchMap$com$asus$camera$Device$DEVICE = new int[Device.DEVICE.values().length];
    static final int[] $SwitchMap$com$asus$camera$config$Ratio;

    static {
        // Each assignment has its own try block, so if one constant does not exist at run time the
        // NoSuchFieldError skips only that entry and the rest of the table still fills. For
        // example, if D_FE170CG has ordinal 4, slot 4 holds 2.
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_PF400CG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_FE170CG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_FE171MG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_FE380CG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A500CG.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A600CG.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_ZC451CG.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_ZT581KL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_TX201LA.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_TX201LAF.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300CL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300C.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z580C.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z500M.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z581KL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z500KL.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // The ratio table is sized here, after the device entries are set, rather than at its
        // declaration; it follows the same rules, with RATIO_4_3, RATIO_16_9 and RATIO_FULL_SCREEN
        // numbered 1 to 3.
        $SwitchMap$com$asus$camera$config$Ratio = new int[Ratio.values().length];
        try {
            $SwitchMap$com$asus$camera$config$Ratio[Ratio.RATIO_4_3.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Ratio[Ratio.RATIO_16_9.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$config$Ratio[Ratio.RATIO_FULL_SCREEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
