/*
 * Sets up nothing of its own: every hook comes from CamBaseSetting_RockChip, and the constructor
 * only forwards its arguments and logs the device name.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.CameraAppController;

/** Basic operations setting for ME180A **/
public class CamBaseSetting_ME180A extends CamBaseSetting_RockChip {
    private static final String TAG = "CameraApp: CamBaseSetting_ME180A";

    public CamBaseSetting_ME180A(CamBase base, CameraAppController cameraController,
            CameraModel model) {
        super(base, cameraController, model);
        Log.v(TAG, "CamBaseSetting for ME180A");
    }

}
