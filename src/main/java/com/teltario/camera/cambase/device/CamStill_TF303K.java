/*
 * Variant of the Qcomm still capture that never restarts preview from the shutter callback, so
 * that callback is requested only when shutter sound is enforced.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

/**
 * implemented class for TF303K.
 */
public class CamStill_TF303K extends CamStill_Qcomm
{
    public CamStill_TF303K(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
        Log.v("CameraApp", "CamStill for TF303K");
    }

    @Override
    protected boolean isShutterCBStartPreviewEnabled()
    {
        return false;
    }
}
