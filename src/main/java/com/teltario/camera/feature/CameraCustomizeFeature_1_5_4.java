/*
 * Keeps all 1.5.3 results and adds one device to the beauty yellow set. This switch runs after the
 * whole parent chain, so an earlier level cannot overwrite the true value it sets. No getter is
 * overridden, and the inherited isSupportBeautyYellow reads the same static flag declared in
 * CameraCustomizeFeature_1_5_2.
 */
package com.teltario.camera.feature;

import android.content.Context;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_5_4 extends CameraCustomizeFeature_1_5_3
{
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////// Public ////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    public CameraCustomizeFeature_1_5_4(Context context, String version)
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
                sSupportBeautyYellow = true;
                break;
            default:
                break;
        }
    }
}
