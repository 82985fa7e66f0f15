/*
 * Device settings that change how a recording-hint change is detected, make touch auto exposure a
 * no-op, and keep the requested width as the preferred preview width in GIF mode.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.Mode;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_A68KK extends CamBaseSetting_Qcomm {
//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for A68KK
    public CamBaseSetting_A68KK(CamBase cambase, CameraAppController controller,
            CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for A68KK");
    }
//***********************************************************
// Override
//***********************************************************
    
    @Override
    public boolean setRecordingHintForVideoMode(Camera.Parameters param, boolean enabled) {
        boolean changed = false;
        
        if (param != null) {
            Log.v("CameraApp", "CamBaseSetting for A68KK setRecordingHintForVideoMode = " + enabled);
            // A change is reported only when a previous hint exists and parses to the other
            // boolean. Boolean.parseBoolean reads anything except a case-insensitive "true" as
            // false. An absent hint reports no change, even though the hint is still written
            // below.
            String curHintValue = param.get("recording-hint");
            if (curHintValue != null && enabled != Boolean.parseBoolean(curHintValue)) {
                changed = true;
            } 
            
            param.setRecordingHint(enabled);
        }
        
        return changed;
    }
    
    @Override
    public boolean setTouchAE(android.hardware.Camera.Parameters param, boolean enabled) {
        // Touch auto exposure is never applied here: the parameters are left untouched and no
        // change is reported.
        return false;
    }
    
    // Get prefered preview width
    @Override
    public int getPreferedPreviewWidth(int width, int height, boolean is_video) {
        
        // In GIF mode the incoming width is returned as is, so 640 stays 640. Every other mode
        // gets -1.
        if (mModel.getMode() == Mode.GIF) {
            return width;
        }

        return -1;
    }
}
