/*
 * Builds a lookup array indexed by enum ordinal once, when the class is initialized. Four device
 * constants get the values 1 to 4 and every other ordinal stays 0. Each assignment catches
 * NoSuchFieldError, so a constant the loaded enum lacks leaves its slot at 0 instead of failing
 * initialization.
 */
package com.teltario.camera.burst;

import com.teltario.camera.Device;

// Maps Device.DEVICE ordinals to the case labels of a switch over the device type.
final class DeviceSwitchMap {
    /**
     * Sized to the number of enum constants, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$com$asus$camera$Device$DEVICE = new int[Device.DEVICE.values().length];

    static {
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300CL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300C.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z580C.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_ZT581KL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
