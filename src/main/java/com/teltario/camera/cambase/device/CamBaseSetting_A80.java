/*
 * Device settings that write vendor keys straight into Camera.Parameters for pad landscape mode,
 * video frame rate, touch exposure, 3D noise reduction, gyro movement, burst capture, slow motion
 * and high-speed video values. Most setters compare the stored value first and return whether
 * anything changed, leaving the caller to push the parameters. The pad landscape methods and the
 * 3DNR check instead fetch parameters through CamBase and apply or claim them themselves.
 * Camera-mode initialization and thumbnail sizing are replaced by no-ops, and orientation passes
 * through unadjusted.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Size;
import com.teltario.camera.CameraParam;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_A80 extends CamBaseSetting {

    // Added additional ASUS keys/values into camera framework
    public final static String ASUS_ZSL_KEY = "camera-mode"; 
    public final static String ASUS_SLOW_MOTION_KEY = "video-hfr"; 
    public final static String ASUS_BURST_NUM = "num-snaps-per-shutter"; 
    public final static String ASUS_BURST_SPEED = "capture-burst-interval"; 

    public static final String ASUS_PP_TAE = "asus_tae";
    public final static String ASUS_PP_3DNR = "3d-nr";
    public final static String ASUS_PP_NR_CB = "asus_pp_nr";
    public final static String ASUS_PP_HDR_KEY = "hdr";
    public final static String ASUS_PP_ISO_KEY = "iso";
    public final static String ASUS_PP_AURA_KEY = "aura-value";
    public final static String ASUS_PP_WDR_KEY = "wdr";
    public final static String ASUS_PP_BEAUTY_KEY = "asus_pp_beauty";
    public final static String ASUS_PP_METERING_KEY = "metering-mode";
    public final static String ASUS_V_FRAME_RATE = "asus_frame_rate";
    public final static String ASUS_V_PAD_LANDSCAPE = "pad_landscape";
    public final static String ASUS_V_GRYO_MOVE = "moving";

    public final static String ASUS_TRUE  = "true";
    public final static String ASUS_FALSE = "false";
    public final static String ASUS_ON   = "on";
    public final static String ASUS_OFF  = "off";
    public final static String ASUS_ENABLE   = "enable"; 
    public final static String ASUS_DISABLE  = "disable"; 
    public final static String ASUS_AUTO = "auto";

//***********************************************************
// Init
//***********************************************************
    // Construct for camera base setting for A80
    public CamBaseSetting_A80(CamBase cambase, CameraAppController controller, CameraModel model) {
        super(cambase, controller, model);
        Log.v("CameraApp", "CamBaseSetting for A80");
    }
//***********************************************************
// Override
//***********************************************************
    @Override
    public void onInitCameraMode(Camera.Parameters param) {
    }
    
    @Override
    public void notifyBSPPadLandscapeMode() {
        // Returns at once unless the landscape view flag in CameraParam is set.
        if(CameraParam.sIsPadMode_LandscapeViewEanbled == false)
            return;
        
        Log.v("CameraApp", "notifyBSPPadLandscapeMode start="+mModel.isPadLandscape());
        
        // Uses the first-time parameters from CamBase rather than getParameters, unlike
        // setPadmodeLandscape.
        Camera.Parameters param = mCambase.getFirstTimeParameters(this);
        if (param == null) {
            Log.e("CameraApp", "notifyBSPPadLandscapeMode getParam failed");
        } else {
            String value = null;
            value = param.get(ASUS_V_PAD_LANDSCAPE);
            if (value != null){
                // A stored value already matches when it is "enable" in landscape, or anything
                // else when not in landscape. In that case the method returns without writing or
                // calling claimParameters.
                if ((value.equalsIgnoreCase(ASUS_ENABLE)) == mModel.isPadLandscape()){
                    Log.v("CameraApp", "notifyBSPPadLandscapeMode matched");
                    return;
                }
                Log.v("CameraApp", "notifyBSPPadLandscapeMode set param="+mModel.isPadLandscape());
                param.set(ASUS_V_PAD_LANDSCAPE, (mModel.isPadLandscape() ? ASUS_ENABLE : ASUS_DISABLE));
                mCambase.setCamParameters(this, param);
            }else{
                Log.v("CameraApp", "notifyBSPPadLandscapeMode set param="+mModel.isPadLandscape()); 
                param.set(ASUS_V_PAD_LANDSCAPE, (mModel.isPadLandscape() ? ASUS_ENABLE : ASUS_DISABLE));
                mCambase.setCamParameters(this, param);
            }
             
            // Reached after either write, so a changed or newly added key is always followed by
            // claimParameters.
            mCambase.claimParameters();
            Log.v("CameraApp", "notifyBSPPadLandscapeMode end");
        }
    }
    
    @Override
    public void setPadmodeLandscape(){
        // Unlike notifyBSPPadLandscapeMode, this writes the key on every call, ignores the
        // landscape view flag and does not claim parameters afterwards.
        Camera.Parameters param = mCambase.getParameters();
        if (param == null || mModel == null) {
            Log.e("CameraApp", "setPadmodeLandscape failed to getParam");
        } else {
            Log.v("CameraApp", "setPadmodeLandscape set param="+mModel.isPadLandscape());
            param.set(ASUS_V_PAD_LANDSCAPE, (mModel.isPadLandscape() ? ASUS_ENABLE : ASUS_DISABLE));
            mCambase.setCamParameters(this, param);
        }
    }
    
    @Override
    public void prepareVideoParam(Camera.Parameters params) {

        Size size = mModel.getCurrentSize();

        // The parent's video preparation is not called. The frame rate of the current size is
        // written only on devices that are not 1G low-end, and only when a current size exists.
        if (!CameraCustomizeFeature.is1GLowendDevice() && size != null) {
            params.set(ASUS_V_FRAME_RATE, size.framerate);
        }
    }
    
    @Override
    public boolean setTouchAE(android.hardware.Camera.Parameters param, boolean enabled) {
        boolean changed = false;
        
        if (param != null) {
            // Keep old values to avoid repeatedly update.
            int newValue = enabled ? 1 : 0;
            String curValue = param.get(ASUS_PP_TAE);
            
            // Writes only when the key is missing or its integer differs; for example, a stored
            // "1" with enabled true returns false. On a change, the parent's touch exposure
            // handling also runs on the same parameters.
            if (curValue == null || Integer.parseInt(curValue) != newValue) {
                Log.v("CameraApp", "base, setTouchAE=" + newValue);
                param.set(ASUS_PP_TAE, newValue);
                super.setTouchAE(param, enabled);
                changed = true;
            }
        }
        
        return changed;
    }
    
   
    @Override
    public void setJpegThumbnailSize(Camera.Parameters params, int width, int height) {
        // The thumbnail size is never set on this device, so the parameters keep whatever size
        // they had.
        return;
    }
    
    @Override
    public boolean setImageOptimizer(Camera.Parameters param) {
        boolean changed = false;

        if (param == null) {
            return changed;
        }
        
        String value = ASUS_OFF;
        
        // The optimizer setting maps to off, auto or on, and any value without a case keeps the
        // default off. The key is written on every call, so true is returned whenever param is
        // non-null.
        switch (mModel.getImageOptimizer()) {
            case Optimizer_OFF:
                value = ASUS_OFF;
                break;
            case Optimizer_AUTO:
                value = ASUS_AUTO;
                break;
            case Optimizer_ON:
                value = ASUS_ON;
                break;
        }
        
        param.set(ASUS_PP_3DNR, value);
        Log.v("CameraApp", "a80, set3d-nr for setImageOptimizer=" + value);
        
        changed = true;            
        return changed;
    }
    
    @Override
    public boolean setThunderBurst(Camera.Parameters param) {

        // A80 not support
        return false;
    }
    
    @Override
    public int getAdjustmentOrientation(int orientation) {
        return orientation;
    }
    
    @Override
    public boolean isGyroParamEnabled(Camera.Parameters param) {
        if (param != null) {
            String value = param.get(ASUS_V_GRYO_MOVE);
            return value != null && value.equalsIgnoreCase(ASUS_TRUE);
        }
        return false;
    }

    @Override
    public boolean updateGyroMovement(Camera.Parameters param, boolean moving) {
        boolean changed = false;
        
        if (param != null) {
            String curMoving = param.get(ASUS_V_GRYO_MOVE);
            // Writes only when the stored value differs from the request, ignoring case. A null or
            // unrelated value is overwritten. A stored "true" with moving true, or a stored
            // "false" with moving false, is left alone.
            if ((curMoving == null || !moving || !curMoving.equalsIgnoreCase(ASUS_TRUE))
                && !(curMoving != null && !moving && curMoving.equalsIgnoreCase(ASUS_FALSE))) {
                Log.v("CameraApp", "base utility, updateGyroMovement=" + moving);
                param.set(ASUS_V_GRYO_MOVE, moving ? ASUS_TRUE : ASUS_FALSE);
                changed = true;
            }
        }
        
        return changed;
   }
    
    @Override
    public void setBurstModeParameters(Camera.Parameters param, int count) {

        // Burst keys are written only when the base is a CamStill; for any other base the
        // parameters are untouched.
        if (mCambase instanceof CamStill) {
            param.set(ASUS_BURST_NUM, count);
    
            // A burst of, say, 5 takes its interval from the still base and turns postview off. A
            // count of 1 or less sets the interval to 0 and turns postview on.
            if (count > 1 ) {
                param.set(ASUS_BURST_SPEED, ((CamStill)mCambase).getBurstShutterPerSecond(this));
                param.set("postview", ASUS_DISABLE);
            } else {
                param.set(ASUS_BURST_SPEED, 0);
                param.set("postview", ASUS_ENABLE);
            }
    
            // Disable NR
            param.set(ASUS_PP_NR_CB, ASUS_DISABLE);
        }
    }
    
    @Override
    public void checkCaptured3DNRValues() {
        Log.v("CameraApp", "checkCaptured3DNRValues");
        
        // Only AUTO needs the captured noise-reduction state; OFF and ON skip the re-fetch
        // entirely.
        if (mModel.getImageOptimizer() == ImageOptimizer.Optimizer_AUTO) {
            long clockTime = System.currentTimeMillis();
            Camera.Parameters params = mCambase.claimParameters();
            Log.v("CameraApp", "checkCaptured3DNRValues, re-fetch parameters time consumed=" + (System.currentTimeMillis() - clockTime));
            if (params == null) {
                Log.e("CameraApp", "checkCaptured3DNRValues, re-fetch parameters for 3DNR failed");
                // A failed re-fetch sends message 2 to the controller and leaves the optimizer
                // state as it was.
                ControllerMessages.sendEmptyMessage(mController, 2);
            } else {
                String curValue = params.get(ASUS_PP_NR_CB);
                // The static optimizer flag becomes true only when the noise-reduction key reads
                // "enable", ignoring case. A missing key sets it false.
                CameraModel.setOptimizerOn((curValue != null && curValue.compareToIgnoreCase(ASUS_ENABLE) == 0));
                Log.v("CameraApp", "checkCaptured3DNRValues, re-fetch parameters for 3DNR applied=" + mModel.isOptimizerActive()
                        + " time consumed=" + (System.currentTimeMillis() - clockTime));
            }
        }
    }
    
    @Override
    public boolean isValidPreviewWidth(int preview_width) {
        // Only a special front camera limits width, rejecting 1280 and anything wider.
        if (mModel.isFrontCameraSpecial() && preview_width >= 1280) {
            return false;
        }
    
        return true;
    }

    @Override
    public void setCameraParameters(Camera.Parameters params) {
        if (params == null) {
            return;
        }

        // For A80 burst mode setting
        if (CameraModel.getCameraMode() == CameraMode.CAM_VIDEO) {
            params.set("burst-num", 0);
        }
    }
    
    @Override
    public int setVideoHighSpeedValue(Camera.Parameters param, int size, int targetValue, boolean isCEAMode) {

        // Null parameters, or sizes at or below the normal frame rate, return targetValue
        // unchanged. Above that, only 60 and 90 are remapped: for example, 60 outside CEA mode
        // gives 20000000 and 90 in CEA mode gives 3000000, while 120 keeps targetValue.
        if (param == null 
            || size <= CameraCustomizeFeature.getNormalFPS()) {
            return targetValue;
        }
        
        if (!isCEAMode) {
            if (size == 60) {
                targetValue = 20000000;
            }
            if (size == 90) {
                targetValue = 8000000;
            }
        } else {
            if (size == 60) {
                targetValue = 4500000;
            } else if (size == 90) {
                targetValue = 3000000;
            }
        }
        
        return targetValue;
    }
    
    @Override
    public void setVideoSlowMotionValue(Camera.Parameters param, int selectedSlowMotion, boolean applied,  Size size) {

        if (param == null) {
            return;
        }
        // When applied, the selected slow motion value is written as a number; otherwise the key
        // is set to "off".
        if (applied) {
            param.set(ASUS_SLOW_MOTION_KEY, selectedSlowMotion);
        } else {
            param.set(ASUS_SLOW_MOTION_KEY, "off");
        }
    }
}
