/*
 * Reuses all ME581C behaviour and changes only the preferred preview width: 1280 for sizes
 * matching 16:9, and -1 for everything else.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

/** Basic operations setting for ME572C **/
public class CamBaseSetting_ME572C extends CamBaseSetting_ME581C {

    public CamBaseSetting_ME572C(CamBase base, CameraAppController cameraAppController,
                                 CameraModel model) {
        super(base, cameraAppController, model);

        Log.v("CameraApp", "CamBaseSetting for CamBaseSeting_ME572C");

    }

    // Intel ME572C: in 16_9 ratio, uses preview width 1280.
    @Override
    public int getPreferedPreviewWidth(int width, int height, boolean isVideo) {
        // Stays -1 unless Utility.isRatioMatch accepts the width and height as 16:9. In that case
        // 1280 is returned whatever the incoming width was.
        int preferWidth = -1;
        if (Utility.isRatioMatch(Ratio.RATIO_16_9, width, height) == true) {
            preferWidth = 1280;
        }

        return preferWidth;
    }
}
