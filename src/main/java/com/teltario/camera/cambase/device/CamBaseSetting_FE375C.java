/*
 * Device settings that keep every behaviour of CamBaseSetting_ME581C except the burst panorama
 * preview width, which is fixed at 1280 whatever the mode or size.
 */
package com.teltario.camera.cambase.device;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_FE375C extends CamBaseSetting_ME581C {
//***********************************************************
// Init
//***********************************************************
    public CamBaseSetting_FE375C(CamBase cambase, CameraAppController controller,
            CameraModel model) {
        super(cambase, controller, model);
    }
    
    @Override
    public int getBurstPanoramaPreviewWidth() {
        return 1280;
    }
}
