/*
 * Adds lock task and laser focus decisions. After the parent chain has probed, one device turns on
 * lock task and a list of other devices turn on the inherited laser focus flag. isSupportLockTask
 * also requires Lollipop or newer at call time, while isSupportLaserFocus returns the stored flag
 * as is.
 */
package com.teltario.camera.feature;

import android.content.Context;
import android.os.Build;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_5_3 extends CameraCustomizeFeature_1_5_2
{
    static boolean sSupportLockTask = false;

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////// Public ////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    public CameraCustomizeFeature_1_5_3(Context context, String version)
    {
        super(context, version);
    }

    @Override
    public void getCameraExtraCapability(Context context)
    {
        super.getCameraExtraCapability(context);

        final DEVICE device = Utility.getDeviceType();

        switch (device) {
            case D_ZX550ML:
                // Only this device enables lock task. It is not in the laser focus list, so its
                // laser focus value stays whatever the parent chain left.
                sSupportLockTask = true;
                break;
            case D_ZE500KL:
            case D_ZE500KG:
            case D_ZE550KL:
            case D_ZE550KG:
            case D_ZE551KL:
            case D_ZC550KL:
            case D_ZD550KL:
            case D_ZE600KL:
            case D_ZE601KL:
            case D_ZB551KL:
            case D_ZE520KL:
            case D_ZE552KL:
            case D_ZD552KL:
            case D_ZC500KL:
            case D_ZC551KL:
                // The field is declared in a superclass, and this switch only ever sets it to
                // true.
                sIsSupportLaserFocus = true;
                break;
            default:
                break;
        }
    }

    @Override
    boolean isSupportLockTask()
    {
        // The SDK level is checked on every call rather than stored, so a device whose flag is
        // true still reports false below API 21.
        boolean isLollipopSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        return (sSupportLockTask && isLollipopSdk);
    }

    @Override
    public boolean isSupportLaserFocus() {
        return sIsSupportLaserFocus;
    }
}
