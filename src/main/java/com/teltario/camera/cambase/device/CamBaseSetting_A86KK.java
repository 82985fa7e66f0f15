/*
 * Device settings that differ from their parent only in returning the orientation they are given,
 * without adjustment.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_A86KK extends CamBaseSetting_Qcomm {
//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for A86KK
    public CamBaseSetting_A86KK(CamBase cambase, CameraAppController controller,
            CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for A86KK");
    }
//***********************************************************
// Override
//***********************************************************
    
    @Override
    public int getAdjustmentOrientation(int orientation) {
        // Any orientation comes back as it was given, so 90 stays 90 and the parent's adjustment
        // never runs here.
        return orientation;
    }
    
}
