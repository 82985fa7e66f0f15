/*
 * Extends the 1.5 capability level with skin tone support. getCameraExtraCapability first runs the
 * parent probe, then looks up the device type and may set the static flag that isSupportSkinTone
 * reports. Because the flag is static, its value is shared by every instance. Calling
 * isSupportSkinTone before any probe returns the default false.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.os.Build;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_5_1 extends CameraCustomizeFeature_1_5
{
    /**
     * This level's code only ever sets the flag to true and never resets it, so repeating the
     * probe cannot clear it.
     */
    static boolean sSupportSkinTone = false;

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////// Public ////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    public CameraCustomizeFeature_1_5_1(Context context, String version)
    {
        super(context, version);
    }

    @Override
    public void getCameraExtraCapability(Context context)
    {
        super.getCameraExtraCapability(context);

        final DEVICE device = Utility.getDeviceType();

        switch (device) {
            case D_ZC550KL:
                // Build.VERSION.SDK is a string and is parsed here. This device gets skin tone
                // only on API level 23 or newer, so "22" gives false and "23" gives true.
                sSupportSkinTone = (Integer.valueOf(Build.VERSION.SDK) >= 23);
                break;
            case D_ZD550KL:
            case D_ZE500KL:
            case D_ZE500KG:
            case D_ZE550KL:
            case D_ZE550KG:
            case D_ZE551KL:
            case D_ZE601KL:
            case D_ZE600KL:
                sSupportSkinTone = true;
                break;
            default:
                break;
        }
    }

    @Override
    boolean isSupportSkinTone()
    {
        return sSupportSkinTone;
    }
}
