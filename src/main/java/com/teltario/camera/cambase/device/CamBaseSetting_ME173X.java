/*
 * Adapts the generic camera setting hooks for one device by writing string keys and values into an
 * android.hardware.Camera.Parameters object. Methods that change a value first read what is stored
 * and write only on a mismatch, returning true when they wrote. Several hooks do nothing or pass
 * their input straight back, such as slow motion, pad landscape, thunder burst, orientation and
 * the high-speed bitrate. State comes from mModel, the static CameraModel camera mode and the
 * runtime type of mCambase. Every method here only edits the Parameters it is given and never
 * pushes them to the camera itself.
 */
package com.teltario.camera.cambase.device;

import android.hardware.Camera.Parameters;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBaseSetting;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Size;
import com.teltario.camera.CameraAppController;

public class CamBaseSetting_ME173X  extends CamBaseSetting{

    //==============Intel Camera Setting ===================
    //intel: for recording hint
    public static final String KEY_RECORDING_HINT = "recording-hint";
    //intel: for burst num
    public static final String KEY_BURST_SHOT_NUM = "burst-num";
    //intel: for camera mode
    public static final String KEY_CAMERA_MODE = "cam-mode";

    //intel: for iso speed
    public static final String KEY_ISOSPEED_MODE="iso-speed";
    /**
     * These keys and values are the raw strings written into Parameters, so their spelling, not
     * their Java name, is what reaches the camera.
     */
    public static final String ASUS_ZSL_KEY="camera-mode";
    public static final String ZSD_Disabled="off";
    public static final String ZSD_Enabled="on";
    // Intel: asus pp key
    public static final String ASUS_PP_HDR_KEY="hdr";
    public static final String ASUS_PP_WDR_KEY="wdr";
    public static final String ASUS_PP_METERING_KEY="metering-mode";
    public static final String ASUS_PP_BEAUTY_KEY="asus_pp_beauty";
    public static final String ASUS_PP_AURA_KEY="aura-value";
    public static final String ASUS_PP_TAE="asus_tae";
    public static final String ASUS_PP_3DNR="3d-nr";

    public static final String ASUS_SLOW_MOTION_KEY = "video-hfr";

    // Intel: asus pp key
    public static final String ASUS_PP_NR_CB="asus_pp_nr";

    // Intel: preview mode
    public static final String STILL_PREVIEW_MODE="1";
    /**
     * setCameraParameters writes these under cam-mode: "2" in video mode and "1" in every other
     * mode.
     */
    public static final String VIDEO_PREVIEW_MODE="2";

    // Intel: padmode flag
    public static final String ASUS_V_PAD_LANDSCAPE = "pad_landscape";

    // Intel: gyro move
    public static final String ASUS_V_GRYO_MOVE="moving";
    /**
     * setBurstModeParameters writes the shot count and interval under these keys. The interval is
     * 1 for fast burst and 6 otherwise.
     */
    public static final String ASUS_BURST_NUM="num-snaps-per-shutter";
    public static final String ASUS_BURST_SPEED="capture-burst-interval";
    public static final String ASUS_FALSE="false";
    public static final String ASUS_TRUE="true";
    public static final String ASUS_ON="on";
    public static final String ASUS_OFF="off";
    public static final String ASUS_AUTO="auto";
    public static final String ASUS_ENABLE="enable";
    public static final String ASUS_DISABLE="disable";

    // Intel: frame rate
    public static final String ASUS_V_FRAME_RATE="asus_frame_rate";
    // Intel: capture mode
    public static final String KEY_CAPTURE_MODE="cap-mode";
    public static final String CAPTURE_MODE_NORMAL="normal";
    public static final String CAPTURE_MODE_HDR="hdr";
    public static final String CAPTURE_MODE_FB="face_beauty";
    /**
     * Only multi-shot bursts write continuousshot. It is absent from the per-mode list below,
     * which setBurstModeParameters uses to restore a mode's capture mode for single shots.
     */
    public static final String CAPTURE_MODE_CONTINUOUS_SHOT="continuousshot";

    // capture mode for each Mode, indexed by ordinal
    public static final String MTK_KEY_CAPTURE_MODE_LIST[] = {
        CAPTURE_MODE_NORMAL,
        CAPTURE_MODE_NORMAL,
        CAPTURE_MODE_NORMAL,
        CAPTURE_MODE_FB,
        CAPTURE_MODE_HDR,
        CAPTURE_MODE_NORMAL,
        CAPTURE_MODE_NORMAL,
        CAPTURE_MODE_NORMAL,
    };

    // Intel: for face beauty
    //manual level for skin color
    public static final String KEY_FACEBEAUTY_SKIN_COLOR = "fb-skin-color";
    public static final String KEY_FACEBEAUTY_SKIN_COLOR_MAX = "fb-skin-color-max";
    public static final String KEY_FACEBEAUTY_SKIN_COLOR_MIN = "fb-skin-color-min";
    //manual level for sharp
    public static final String KEY_FACEBEAUTY_SHARP = "fb-sharp";
    public static final String KEY_FACEBEAUTY_SHARP_MAX = "fb-sharp-max";
    public static final String KEY_FACEBEAUTY_SHARP_MIN = "fb-sharp-min";
    //manual level for smooth level
    public static final String KEY_FACEBEAUTY_SMOOTH = "fb-smooth-level";
    public static final String KEY_FACEBEAUTY_SMOOTH_MAX = "fb-smooth-level-max";
    public static final String KEY_FACEBEAUTY_SMOOTH_MIN = "fb-smooth-level-min";
    //smooth level
    public static final int FACEBEAUTY_SMOOTH = 0;
    //skin color level
    public static final int FACEBEAUTY_SKIN_COLOR = 1;
    //sharp level
    public static final int FACEBEAUTY_SHARP = 2;

    //=================Intel end===========================

    @Override
    public void onInitCameraMode(Parameters params){
    }

    public CamBaseSetting_ME173X(CamBase base,CameraAppController cameraController,CameraModel model){
        super(base, cameraController, model);

        Log.v("CameraApp", "CamBaseSetting for ME173X");

    }
    //************************ For SlowMotion ++ ****************************//
    @Override
    public void setVideoSlowMotionValue(Parameters param, int currentMode, boolean isStart, Size Videosize) {
       // nothing to do for MTK Device
    }

    /**
     * This class never sends the pad-landscape state to the camera, so the pad key is not written
     * here.
     */
    @Override
    public void notifyBSPPadLandscapeMode() {
        //TODO: for MTK no need implement
        return;
    }

    @Override
    public void setPadmodeLandscape() {
        //TODO: for MTK no need implement
        return;
    }

    @Override
    public void prepareVideoParam(Parameters params){
    }

    @Override
    public boolean setTouchAE(Parameters param, boolean enable){
        // Starts false so that null params, or a stored value that already matches, report no
        // change.
        boolean needRestartPreview=false;
        if(param!=null){
            int isTae = enable ?  1 : 0;
            String getTae = param.get(ASUS_PP_TAE);
            // A missing key counts as a change. Example: stored "1" with enable true gives false,
            // while stored "0" or null gives true. A stored string that is not an integer makes
            // parseInt throw NumberFormatException.
            boolean isNeedSet = (getTae == null) || (Integer.parseInt(getTae) != isTae ) ;  //system may reset this value.
            if(isNeedSet){
                Log.v("CameraApp", "base, setTouchAE="+isTae);
                // The flag is stored as 1 or 0 before the base version runs, so the base receives
                // params that already carry it.
                param.set(ASUS_PP_TAE,isTae);
                super.setTouchAE(param, enable);
                needRestartPreview = true;

            }
        }
        // True only when a new value was written in this call.
        return needRestartPreview;
    }

    @Override
    public void setJpegThumbnailSize(Parameters param, int thumbWidth, int thumbHeight){
        // Null params are skipped silently. Otherwise the size passes through unchanged.
        if(param!=null)
        param.setJpegThumbnailSize(thumbWidth, thumbHeight);
    }

    @Override
    public boolean isValidPreviewWidth(int width){
        // Every preview width is accepted on this device.
        return true;
    }

    @Override
    public boolean setImageOptimizer(Parameters params){
        if(params == null){
            return false;
        }

        // Starts at off, so an optimizer value outside the three cases still writes off.
        String imageOptimizerMode = "off";
        switch (mModel.getImageOptimizer()){
        case Optimizer_OFF:
            imageOptimizerMode = "off";
            break;
        case Optimizer_AUTO:
            imageOptimizerMode = "auto";
            break;
        case Optimizer_ON:
            imageOptimizerMode = "on";
            break;
        }

        /**
         * A80 use this key to control image optimizer
         */
        params.set(ASUS_PP_3DNR, imageOptimizerMode);
        Log.v("CameraApp", "a80, set3d-nr for setImageOptimizer="+imageOptimizerMode);

        // Returns true whenever params is non-null, even when the value written equals the old
        // one.
        return true;
    }

    /**
     * Writes nothing and returns false, so callers see the feature as not applied.
     */
    @Override
    public boolean setThunderBurst(Parameters params){
        //nothing to do
        return false;
    }
    @Override
    public int getAdjustmentOrientation(int or){
        // The orientation passes through unchanged.
        return or;
    }

    @Override
    public boolean isGyroParamEnabled(Parameters params) {
        boolean value = false;
        if (params != null) {
            // Only a stored true, in any letter case, reads as enabled. Null params, a missing key
            // or any other text all give false.
            String gravity = params.get(ASUS_V_GRYO_MOVE);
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
            String gravity = params.get(ASUS_V_GRYO_MOVE);
            // Each flag is true when the stored value already equals the request, and both are
            // false when the key is missing, so a missing key always causes a write. Example:
            // stored TRUE with isMoving true skips the write, while stored 1 with isMoving true
            // writes true.
            boolean isNotCorrectOnlyTrue = (gravity != null) && (isMoving == true) && (gravity.equalsIgnoreCase("true") == true); //current value is correct, no need change.
            boolean isNotCorrectOnlyFalse = (gravity != null) && (isMoving == false) && (gravity.equalsIgnoreCase("false") == true); //current value is correct, no need change.

            if( ! isNotCorrectOnlyTrue && ! isNotCorrectOnlyFalse ) {
                Log.v("CameraApp", "base utility, updateGyroMovement="+isMoving);
                // Same key as ASUS_V_GRYO_MOVE. The value is written as lower-case true or false.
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
        // Read only when n > 1. It keeps 1 as the fast-burst interval.
        int burstSpeed = 1;
        // Burst keys are written only when the base is a CamStill. Any other base leaves params
        // untouched.
        if (mCambase instanceof CamStill) {
            params.set(ASUS_BURST_NUM, n);
            // An n above 1 means a multi-shot burst. An n of 1 or less restores the capture mode
            // of the current Mode.
            if (n > 1) {
                params.set(KEY_CAPTURE_MODE, CAPTURE_MODE_CONTINUOUS_SHOT); //for mtk
                if (mModel.isFastBurst()) {
                    burstSpeed = 1;
                } else {
                    // Example: n = 10 with fast burst off writes a count of 10, continuousshot and
                    // an interval of 6.
                    burstSpeed = 6;
                }
                params.set(ASUS_BURST_SPEED, burstSpeed);
            } else {
                // recover other mode;
                String key = MTK_KEY_CAPTURE_MODE_LIST[mModel.getMode().ordinal()];
                // Looks up the mode's ordinal in MTK_KEY_CAPTURE_MODE_LIST. Ordinal 3 restores
                // face_beauty, ordinal 4 restores hdr, and every other listed ordinal restores
                // normal.
                params.set(KEY_CAPTURE_MODE, key);//update key for mode.
            }
            // The noise-reduction key is set to disable on both paths, including the single-shot
            // restore.
            params.set(ASUS_PP_NR_CB, ASUS_DISABLE); //disable for burst mode
        }
        return;
    }

    //===================Intel camera setting ===============================

    //store setting which doesn't need restart preview.
    @Override
    public void setCameraParameters(Parameters params){
        if(params!=null){
            // The mode is read from the static CameraModel value, not from mModel.
            boolean isVideoMode = (CameraModel.getCameraMode() == CameraMode.CAM_VIDEO) ? true : false;
            // The hint follows the mode on every call, so switching to still clears it.
            params.setRecordingHint(isVideoMode);

            // Video mode zeroes the burst count and writes preview mode "2". Still mode writes "1"
            // and leaves the burst count as it was.
            if(isVideoMode){
                //burst num flow: swapt into video mode to disable burst mode.
                params.set(KEY_BURST_SHOT_NUM, 0);
                //add for camera mode
                params.set(KEY_CAMERA_MODE, VIDEO_PREVIEW_MODE);
            }else{
                //add for camera mode
                params.set(KEY_CAMERA_MODE, STILL_PREVIEW_MODE);
            }
        }
    }

    //MTK unsupport high speed.
    @Override
    public int setVideoHighSpeedValue(Parameters params, int currentMode, int defaultConfigValueBitrate, boolean useLowBitrate){
        // do nothing
         return defaultConfigValueBitrate;
    }
}
