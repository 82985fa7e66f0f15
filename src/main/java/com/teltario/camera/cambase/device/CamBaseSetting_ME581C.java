/*
 * Extends CamBaseSetting_Intel with four changes: fixed high-frame-rate video bitrates, a fixed
 * slow-motion value, a forced preview size for TIME_SHIFT mode, and a 1280 width for the
 * time-rewind and turbo previews. Apart from the two width getters, each method only edits the
 * Parameters passed in and returns a result derived from its inputs.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.CameraParam;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_ME581C extends CamBaseSetting_Intel {
    public CamBaseSetting_ME581C(CamBase base, CameraAppController cameraController,
            CameraModel model) {
        super(base, cameraController, model);

        Log.v("CameraApp", "CamBaseSetting for Intel ME581C");
    }

    @Override
    public int setVideoHighSpeedValue(Parameters params, int currentMode,
            int defaultConfigValueBitrate, boolean useLowBitrate) {
        if (params != null) {
            // Only rates above the normal frame rate change the bitrate, and only 60 and 90 have
            // values. These are 20000000 and 8000000 normally, and 4500000 and 3000000 with low
            // bitrate. Any other case returns the default.
            if (currentMode > CameraCustomizeFeature.getNormalFPS()) {
                if (useLowBitrate == false) {
                    if (60 == currentMode) {
                        defaultConfigValueBitrate = 20000000;
                    }
                    if (90 == currentMode) {
                        defaultConfigValueBitrate = 8000000;
                    }
                } else {
                    if (60 == currentMode) {
                        defaultConfigValueBitrate = 4500000;
                    }
                    if (90 == currentMode) {
                        defaultConfigValueBitrate = 3000000;
                    }
                }
            }
        }
        return defaultConfigValueBitrate;
    }

    // ************************ For SlowMotion ++ ****************************//
    @Override
    public void setVideoSlowMotionValue(Parameters param, int currentMode, boolean isStart,
            Size Videosize) {
        Log.d("CameraApp", "dana setVideoSlowMotionValue");

        if (param != null) {
            if (isStart) {
                // Starting always writes 4, whatever currentMode holds. Stopping writes off.
                param.set("video-hfr", 4);
            } else {
                param.set("video-hfr", "off");
            }
        }

    }

    @Override
    public boolean setMode(Parameters params, Mode mode) {
        boolean isSuccess = true;
        // The base setMode runs first, even with null arguments, so the TIME_SHIFT preview size
        // below replaces whatever it set. isSuccess depends only on the null checks.
        super.setMode(params, mode);

        if ((params != null) && (mode != null)) {
            switch (mode) {
                case TIME_SHIFT:
                    int timeshiftWidthIndex = CameraCustomizeFeature
                            .getForcePreviewSizeForTimeShiftIndex();
                    // The size table row is chosen by the feature index: column 0 is the width and
                    // column 1 the height.
                    params.setPreviewSize(CameraParam.sCameraSize[timeshiftWidthIndex][0],
                            CameraParam.sCameraSize[timeshiftWidthIndex][1]);
                    break;
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * The time-rewind and turbo previews both use a fixed width of 1280.
     */
    @Override
    public int getTimeRewindpreviewWidth(){
         return 1280;
    }

    @Override
    public int getTurboPreviewWidth(){
        return 1280;
    }
}
