/*
 * Variant of the Qcomm still capture that restarts preview from the shutter callback only when
 * three things hold: no optimization progress is shown, the capture is not a still-capture intent,
 * and the mode is HDR or the optimizer is active.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;

/**
 * customized implementation of CamStill for ZC452KG use
 * 
 */
public class CamStill_ZC452KG extends CamStill_Qcomm
{
    public CamStill_ZC452KG(CameraAppController controller, CameraModel model)
            
    {
        super(controller, model);
        Log.v("CameraApp", "CamStill for ZC452KG");
    }

    @Override
    protected boolean isShutterCBStartPreviewEnabled()
    {
        return !mCamBaseSetting.isShowProgressWhenOptimizationApplied()
                && !mModel.isStillCaptureIntent()
                && (mModel.getMode() == Mode.HDR || mModel.isOptimizerActive());
    }
}
