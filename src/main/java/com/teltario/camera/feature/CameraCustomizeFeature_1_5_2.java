/*
 * Adds beauty yellow support on top of the 1.5.1 level. The parent probe runs first, so skin tone
 * and the earlier flags are already set when this switch runs. Listed devices then turn on the
 * static beauty yellow flag that isSupportBeautyYellow returns.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.os.Build;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_5_2 extends CameraCustomizeFeature_1_5_1
{
    /**
     * The flag is static and shared across instances. CameraCustomizeFeature_1_5_4 also writes it,
     * for one more device.
     */
    static boolean sSupportBeautyYellow = false;

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////// Public ////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    public CameraCustomizeFeature_1_5_2(Context context, String version)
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
                // Repeats the parent's SDK check for this device, so skin tone is recomputed after
                // the parent probe. This device is not in the beauty yellow list and keeps that
                // flag's default.
                sSupportSkinTone = (Integer.valueOf(Build.VERSION.SDK) >= 23);
                break;
            case D_ZD550KL:
            case D_ZE500KL:
            case D_ZE500KG:
            case D_ZE550KL:
            case D_ZE550KG:
            case D_ZE551KL:
            case D_ZE600KL:
            case D_ZE601KL:
            case D_ZE550ML:
            case D_ZE551ML:
                sSupportBeautyYellow = true;
                break;
            default:
                break;
        }
    }

    @Override
    boolean isSupportBeautyYellow()
    {
        return sSupportBeautyYellow;
    }
}
