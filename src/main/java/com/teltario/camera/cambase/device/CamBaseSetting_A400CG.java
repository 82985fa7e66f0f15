/*
 * Device settings that adjust when a progress indicator is shown while image optimization is
 * applied, and which preview width is preferred. Everything else is inherited from the parent
 * settings class unchanged.
 */
package com.teltario.camera.cambase.device;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

public class CamBaseSetting_A400CG extends CamBaseSetting_Intel {
//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for A400CG
    public CamBaseSetting_A400CG(CamBase cambase, CameraAppController controller,
                                 CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for A400CG");
    }

//***********************************************************
// Override
//***********************************************************
    @Override
    public boolean isShowProgressWhenOptimizationApplied() {
        // Progress can show only outside HI_LIGHT mode and only when the optimizer is AUTO or ON.
        // Even then the answer is whatever isOptimizerActive reports, so OFF always gives false.
        if (mModel.getMode() != Mode.HI_LIGHT) {
            ImageOptimizer optimizer = mModel.getImageOptimizer();
            
            if (optimizer == ImageOptimizer.Optimizer_AUTO
                || optimizer == ImageOptimizer.Optimizer_ON) {
                return mModel.isOptimizerActive();
            }
        }
        return false;
    }
    
    @Override
    public int getPreferedPreviewWidth(int width, int height, boolean is_video) {

        // A 4:3 request such as 1440x1080 gets 960. Any other ratio, such as 1920x1080, returns
        // -1.
        if (Utility.isRatioMatch(Ratio.RATIO_4_3, width, height)) {
            return 960;
        }
        
        return -1;
    }
}
