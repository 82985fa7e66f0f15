/*
 * Device settings that inherit all behaviour from CamBaseSetting_RockChip and add only their own
 * log tag for the construction message.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_ME102A extends CamBaseSetting_RockChip {

    /**
     * Tag for this class's verbose log line. It differs from the plain "CameraApp" tag that the
     * other device classes here log under.
     */
    private static final String TAG = "CameraApp: CamBaseSetting_ME102A";

//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for ME102A
    public CamBaseSetting_ME102A(CamBase cambase, CameraAppController controller, CameraModel model) {
        super(cambase, controller, model);
        Log.v(TAG, "CamBaseSetting for ME102A");
    }
}
