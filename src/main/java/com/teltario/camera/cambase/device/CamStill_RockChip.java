/*
 * Still-capture variant that adds nothing to CamStill except a log line on construction, so all
 * capture behaviour is inherited unchanged.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamStill;

/**
 * implemented class for RockChip
 * 
 */
public class CamStill_RockChip extends CamStill
{
    private static final String TAG = "CameraApp: CamStill_RockChip";

    public CamStill_RockChip(CameraAppController controller, CameraModel model)
    {
        super(controller, model);
        Log.v("CameraApp", "still for RockChip");
    }
}
