/*
 * Adds a video-optimization flag. The extended capability scan runs the parent's scan first and
 * then sets the flag for a fixed list of devices. The getter can then override the flag for
 * certain models or cameras.
 */
package com.teltario.camera.feature;

import android.content.Context;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.util.Utility;

class CameraCustomizeFeature_1_1_2 extends CameraCustomizeFeature_1_1_1 {

    static boolean sVideoOptimization = false;

    public CameraCustomizeFeature_1_1_2(Context context, String storagePath) {
        super(context, storagePath);
    }

    @Override
    public void getCameraExtraCapability(Context context) {
        super.getCameraExtraCapability(context);
        switch(Utility.getDeviceType())
        {
			case D_A400CG:
			case D_PF400CG:
			case D_A502CG:
			case D_A500CG:
			case D_A600CG:
			case D_ZE500CL:
			case D_ME103K:
                sVideoOptimization = true;
                break;
			default:
			    break;
        }
    }

    @Override
    boolean isSupportVideoOptimization() {
        switch(Utility.getDeviceType())
        {
            case D_ME103K:
                // On this device only the back camera keeps the flag. The current camera id is
                // read from the shared model on each call, so the result follows camera switches.
                if (CameraModel.getParam().mCameraId == CameraParam.sCAMERA_FRONT)
                    return false;
                break;
            case D_Z380M:
            case D_Z300M:
            case D_Z500M:
                return false;
            default:
                break;
        }

        return sVideoOptimization;
    }
}
