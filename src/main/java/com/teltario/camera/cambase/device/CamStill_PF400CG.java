/*
 * Still-capture variant built on the Intel variant that decides whether the preview restarts from
 * the shutter callback: never while optimization progress is shown, always in HDR mode, and
 * otherwise as the Intel base decides.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;

public class CamStill_PF400CG extends CamStill_Intel
{
    public CamStill_PF400CG(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
        Log.v("CameraApp", "CamStill for Intel");
    }

    @Override
    protected boolean isShutterCBStartPreviewEnabled()
    {
        if(mCamBaseSetting.isShowProgressWhenOptimizationApplied())
            return false;
        if(mModel.getMode() == Mode.HDR)
            return true;
        else
            return super.isShutterCBStartPreviewEnabled();
    }
}
