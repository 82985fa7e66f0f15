/*
 * Adds three extension flags that are all turned on together for one device and left false for
 * every other device. The switch runs after the full parent probe. Each getter returns its static
 * value, so it reads false until getCameraExtraCapability has run on some instance.
 */
package com.teltario.camera.feature;

import android.content.Context;

import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.Utility;

/**
 * This is the only public class among these levels, so code outside the package can construct it
 * and reach the whole chain of probes through it.
 */
public class CameraCustomizeFeature_1_5_5 extends CameraCustomizeFeature_1_5_4
{
    static boolean sSupportAsusCameraExtension = false;
    static boolean sSupportExtensionCaptureFrameStatus = false;
    static boolean sSupportExtensionProfessionalData = false;

    public CameraCustomizeFeature_1_5_5(Context context, String version)
    {
        super(context, version);
    }

    @Override
    public void getCameraExtraCapability(Context context)
    {
        super.getCameraExtraCapability(context);

        final  DEVICE device = Utility.getDeviceType();

        switch (device) {
            case D_ZX550ML:
                sSupportAsusCameraExtension = true;
                sSupportExtensionCaptureFrameStatus = true;
                sSupportExtensionProfessionalData = true;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSupportAsusCameraExtension()
    {
        return sSupportAsusCameraExtension;
    }

    @Override
    public boolean isSupportExtensionCaptureFrameStatus()
    {
        return sSupportExtensionCaptureFrameStatus;
    }

    @Override
    public boolean isSupportExtensionProfessionalData()
    {
        return sSupportExtensionProfessionalData;
    }
}
