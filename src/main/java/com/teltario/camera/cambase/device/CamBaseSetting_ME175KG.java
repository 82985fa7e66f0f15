/*
 * Adapts the generic camera setting hooks for a group of devices that Utility.getDeviceType()
 * picks at runtime, writing string keys into android.hardware.Camera.Parameters. Most hooks only
 * edit the Parameters they are given and return whether anything was applied. The two
 * pad-landscape hooks instead fetch parameters from mCambase, edit them and push them back through
 * setCamParameters. Many branches act only for D_A68M, D_A11 or D_A500KL and do nothing for other
 * device types. Values come from mModel (mode, current size, pad orientation) and from static
 * CameraParam and CameraModel state.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.CameraParam;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

public class CamBaseSetting_ME175KG extends CamBaseSetting {
    public CamBaseSetting_ME175KG(CamBase base, CameraAppController cameraController, CameraModel model){
        super(base, cameraController, model);
        Log.v("CameraApp", "CamBaseSetting for MSM8226");
    }

    @Override
    public void onInitCameraMode(Parameters params){
    }

    @Override
    public void notifyBSPPadLandscapeMode() {
        // Runs only when the static pad-landscape flag is on. Otherwise nothing is read or
        // written.
        if (CameraParam.sIsPadMode_LandscapeViewEanbled){
            Log.v("CameraApp", "notifyBSPPadLandscapeMode start="+mModel.isPadLandscape());
            // Parameters come from the base's first-time fetch. A null result logs and returns
            // without writing.
            Parameters params = mCambase.getFirstTimeParameters(this);
            if (params == null) {
                Log.e("CameraApp", "notifyBSPPadLandscapeMode getParam failed");
                return;
            }

            String currentValue = params.get("pad_landscape");
            // A missing key is treated like a mismatch: the value is written and pushed.
            if (currentValue != null) {
                // Only enable, in any case, counts as landscape. When it matches the model, the
                // method returns before any write.
                boolean bIsEnable = currentValue.equalsIgnoreCase("enable")==true;
                if(bIsEnable == mModel.isPadLandscape()){
                    Log.v("CameraApp", "notifyBSPPadLandscapeMode matched");
                    return;
                }else{
                    Log.v("CameraApp", "notifyBSPPadLandscapeMode set param="+mModel.isPadLandscape());
                    // Written as enable or disable and pushed back through the base at once.
                    params.set("pad_landscape", mModel.isPadLandscape()==true? "enable" :"disable");
                    mCambase.setCamParameters(this, params);
                }
            }else{
                Log.v("CameraApp", "notifyBSPPadLandscapeMode set param="+mModel.isPadLandscape());
                params.set("pad_landscape", mModel.isPadLandscape()==true? "enable" :"disable");
                mCambase.setCamParameters(this, params);
            }
            // Reached only after a write, because both the matched path and the failed-fetch path
            // return earlier.
            mCambase.claimParameters();
            Log.v("CameraApp", "notifyBSPPadLandscapeMode end");
        }
    }

    @Override
    public void setPadmodeLandscape() {
        // Only D_A68M writes the pad flag. Every other device type leaves the parameters alone.
        switch (Utility.getDeviceType()) {
            case D_A68M:
                Parameters params = mCambase.getParameters();
                if (params == null || mModel == null) {
                    Log.e("CameraApp", "setPadmodeLandscape failed to getParam");
                    return;
                }
                Log.v("CameraApp","setPadmodeLandscape set param="+mModel.isPadLandscape());
                params.set("pad_landscape", mModel.isPadLandscape()==true? "enable" :"disable");

                mCambase.setCamParameters(this, params);
                break;
            default:
                break;
        }
    }

    @Override
    public void prepareVideoParam(Parameters params){
        // The three listed types write the current size's frame rate as a fixed rate. Special
        // devices, a null size and other device types skip the write.
        switch (Utility.getDeviceType()) {
            case D_A68M:
            case D_A11:
            case D_A500KL:
                Size size = mModel.getCurrentSize();
                if(Utility.isSpecialDevice()||size==null){
                    break;
                }

                params.set("asus_frame_rate", size.framerate);  //change fixed frame rate.
                break;
        }
    }

    @Override
    public boolean setTouchAE(Parameters param, boolean enable){
        boolean needRestartPreview=false;
        if(param!=null){
            int isTae = enable ?  1 : 0;
            String getTae = param.get("asus_tae");
            // A missing key or a different stored integer triggers a write. For example, stored
            // "0" with enable true writes 1 and returns true. A non-integer string makes parseInt
            // throw.
            boolean isNeedSet = (getTae == null) || (Integer.parseInt(getTae) != isTae ) ;  //system may reset this value.
            if(isNeedSet){
                Log.v("CameraApp", "base, setTouchAE="+isTae);

                param.set("asus_tae",isTae);
                // The device flag is set before delegating, so the base version sees it already in
                // params.
                super.setTouchAE(param, enable);
                needRestartPreview = true;

            }
        }
        return needRestartPreview;
    }

    @Override
    public boolean setThunderBurst(Parameters params){
        // Stays false for null params and for device types outside the three listed, telling
        // callers nothing was applied.
        boolean isSupport = false;
        if (params != null) {
            String value = "off";
            switch (Utility.getDeviceType()) {
                case D_A500KL:
                case D_A11:
                case D_A68M:
                    // The ultra-pixels mode is on only in HI_LIGHT. Every other mode writes off,
                    // so leaving HI_LIGHT clears it.
                    if(mModel.getMode() == Mode.HI_LIGHT){
                        value = "on";
                    }

                    params.set("ultra_pixels_mode", value);
                    Log.v("CameraApp", "setThunderBurstEnabled="+"on".equals(value));
                    isSupport = true;
                    break;
            }
        }
        return isSupport;
    }

    @Override
    public boolean isGyroParamEnabled(Parameters params) {
        boolean value = false;
        if (params != null) {
            // Only a stored true, in any case, reads as enabled. A missing key or null params give
            // false.
            String gravity = params.get("moving");
            if (gravity != null) {
                value = gravity.equalsIgnoreCase("true") ? true : false;
            }
        }
        return value;
    }

    @Override
    public boolean updateGyroMovement(Parameters params, boolean isMoving){
        boolean isNeedRestartPreview = false;
        if (params != null) {
            String gravity = params.get("moving");
            // Both flags are false when the key is missing, so a missing key always causes a
            // write. Stored FALSE with isMoving false skips the write and returns false.
            boolean isNotCorrectOnlyTrue = (gravity != null) && (isMoving == true) && (gravity.equalsIgnoreCase("true") == true); //current value is correct, no need change.
            boolean isNotCorrectOnlyFalse = (gravity != null) && (isMoving == false) && (gravity.equalsIgnoreCase("false") == true); //current value is correct, no need change.

            if( ! isNotCorrectOnlyTrue && ! isNotCorrectOnlyFalse ) {
                Log.v("CameraApp", "base utility, updateGyroMovement="+isMoving);
                params.set("moving", isMoving==true? "true" : "false");
                isNeedRestartPreview = true;
            }

        } else {
            isNeedRestartPreview = false;
        }
        return isNeedRestartPreview;
    }

    @Override
    public void setBurstModeParameters(Parameters params, int n){
        // Burst keys are written only for a CamStill base.
        if (mCambase instanceof CamStill) {
            params.set("burst-num", n);
            // Example: n = 5 writes burst-num 5, the still base's shots-per-second value and
            // postview disable. An n of 1 or less writes a rate of 0 and re-enables postview.
            if (n > 1) {
                // in burst mode
                params.set("burst-num-per-sec", ((CamStill) mCambase).getBurstShutterPerSecond(this));
                //disable post view in burst mode
                params.set("postview", "disable");
            } else {
                params.set("burst-num-per-sec", 0);
                params.set("postview", "enable");
            }
            // set 3dnr flag for burst mode
            params.set("3d_nr_is_applied", "disable"); //disable for burst mode
        }

        return;
    }
    @Override
    public boolean setRecordingHintForVideoMode(Parameters params, boolean isVideoMode){
        // Writes nothing and returns false. This class sets the recording hint only in
        // prepareRecordingHint and resumeRecordingHint.
        return false;
    }

    //video mode: preview and recording use same setting;
    @Override
    public boolean prepareRecordingHint(Parameters params){
        // Success means only that params was non-null and the hint was set to true. Video preview
        // and recording then share that setting.
        boolean isSuccess = false;

        if(params!=null){
            params.setRecordingHint(true);
            isSuccess=true;
        }
        return isSuccess;
    }

    @Override
    public boolean resumeRecordingHint(Parameters params){
        // The mirror of prepareRecordingHint: it clears the hint and reports false only for null
        // params.
        boolean isSuccess=false;

        if(params!=null){
            params.setRecordingHint(false);
            isSuccess=true;
        }

        return isSuccess;
    }

    @Override
    public boolean isValidPreviewWidth(int width){
        // Defaults to valid, so device types other than the three listed accept any width.
        boolean bIsValicWidth=true;
        switch (Utility.getDeviceType()) {
            case D_A500KL:
            case D_A11:
                // Known modes accept any width. Otherwise widths of 1920 and up fail on ordinary
                // devices and 1280 and up fail on special ones. For example, 1280 is valid on an
                // ordinary device but invalid on a special one.
                if(CameraModel.isKnownMode(mModel.getMode())){
                    bIsValicWidth=true;
                    break;
                }else if(! Utility.isSpecialDevice() && (width>=1920)){
                    bIsValicWidth=false;
                    break;
                }else if( Utility.isSpecialDevice() && (width>=1280) ){
                    bIsValicWidth=false;
                    break;
                }
                break;
            case D_A68M:
                // On D_A68M only the special front camera limits width, rejecting 1280 and up.
                // Every other width passes.
                if(mModel.isFrontCameraSpecial() && (width>=1280)){
                    bIsValicWidth=false;
                    break;
                }
                break;
        }

        return bIsValicWidth;
    }

    @Override
    public void setCameraParameters(Parameters params){
        if(params != null){

            boolean isVideoMode = (CameraModel.getCameraMode() == CameraMode.CAM_VIDEO) ? true : false;
            // Video mode zeroes burst-num. Still mode leaves it unchanged.
            if(isVideoMode){
                params.set("burst-num", 0);
            }
        }
    }

    @Override
    public int setVideoHighSpeedValue(Parameters params, int currentMode, int defaultConfigValueBitrate, boolean useLowBitrate){
        if(params != null){
           // The bitrate changes only above the normal frame rate and only for 60 or 90. Any other
           // rate, or null params, returns the default unchanged.
           if(currentMode > CameraCustomizeFeature.getNormalFPS()){
              if(useLowBitrate == false){
                if(60 == currentMode){
                    defaultConfigValueBitrate = 20000000;
                }
                if(90 == currentMode){
                    defaultConfigValueBitrate = 8000000;
                }
              }
              else
              {
                if(60 == currentMode){
                    // Low-bitrate values are fractions of the normal ones: 20000000 × 0.225 =
                    // 4500000 for 60 fps, and 8000000 × 0.375 = 3000000 for 90 fps.
                    defaultConfigValueBitrate = (int)(20000000*0.225);
                }
                if(90 == currentMode){
                    defaultConfigValueBitrate = (int)(8000000*0.375);
                }
              }
           }
        }
         return defaultConfigValueBitrate;
    }

    //************************ For SlowMotion ++ ****************************//
    @Override
    public void setVideoSlowMotionValue(Parameters param, int currentMode, boolean isStart, Size Videosize) {
        // On the three listed device types, starting writes the currentMode number itself to
        // video-hfr and stopping writes off. Other types and null params are skipped.
        switch (Utility.getDeviceType()) {
            case D_A68M:
            case D_A11:
            case D_A500KL:
                if(param != null) {
                    if (isStart) {
                        param.set("video-hfr", currentMode);
                    } else {
                        param.set("video-hfr", "off");
                    }
                }
                break;
        }
    }


}
