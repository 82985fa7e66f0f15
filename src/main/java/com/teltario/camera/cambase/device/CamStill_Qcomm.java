/*
 * Still-capture variant that decides which camera callbacks a capture requests and whether the
 * preview is restarted once the shutter callback arrives. isShutterCBStartPreviewEnabled is the
 * pivot: it feeds isShutterCallbackNeeded and isShutterCBStartPreviewed, and the latter gates
 * stopPreviewForReviewMode. A subclass that overrides only that one method therefore changes all
 * three.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.Device;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.Utility;

public class CamStill_Qcomm extends CamStill
{

    public CamStill_Qcomm(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
        Log.v("CameraApp", "CamStill for Qcomm");
    }

    @Override
    protected boolean isShutterCallbackNeeded()
    {
        return isShutterCBStartPreviewEnabled() || mModel.isEnforceShutterSound();
    }

    @Override
    protected boolean isPostviewCallbackNeeded()
    {
        Device.DEVICE device = Utility.getDeviceType();
        // On the two D_A86 device types the postview callback follows the front-camera special
        // flag; every other device uses the global feature switch.
        if(Device.DEVICE.D_A86 == device || Device.DEVICE.D_A86KK == device)
        {
            return mModel.isFrontCameraSpecial();
        }
        return FeatureEnabler.POST_VIEW_CALLBACK_ENABLED;
    }

    @Override
    protected boolean isShutterCBStartPreviewEnabled()
    {
        if (mModel.getMode()==Mode.SUPER_RESOLUTION) return true;
        if (mModel.isFrontCameraSpecial()) return false;
        return true;
    }

    @Override
    protected void stopPreviewForReviewMode()
    {
        Log.v("CameraApp", "stopPreviewForReviewMode needed");
        if (isShutterCBStartPreviewed())
        {
            stopPreview();
        }
    }

    @Override
    protected boolean isShutterCBStartPreviewed()
    {
        // True only when restart is enabled and the shutter callback has already been received;
        // otherwise stopPreviewForReviewMode leaves the preview running.
        if(isShutterCBStartPreviewEnabled())
        {
            return getMyShutterCallback().isShutterCBReceived();
        }
        return false;
    }
}
