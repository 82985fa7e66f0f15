/*
 * Holds the default logic that copies capture, video and manual settings from the camera model
 * into the Camera.Parameters objects a CamBase passes in, and reads a few values back. Most
 * methods return false or do nothing for a null param and leave applying it to the camera to the
 * caller. setMode is the central path: it first resets every mode-specific key to a neutral value,
 * then turns on only the keys of the chosen mode, so switching modes never leaves an earlier
 * mode's key on. Many methods are empty or return fixed values here so that subclasses can
 * override them.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.config.Size;
import com.teltario.camera.feature.CameraCustomizeFeature;

//For specialized features which are needed to set/get from Camera API's Parameters
public class CamBaseSetting {
	/**
	 * Owning camera object, used to claim parameters, get preview sizes and read the beauty and
	 * burst values; onDispatch nulls all three references.
	 */
	protected CamBase mCambase;
	protected CameraModel mModel;
	protected CameraAppController mController;
	
	public CamBaseSetting(CamBase cambase, CameraAppController controller, CameraModel model) {
		mCambase = cambase;
		mModel = model;
		mController = controller;
	}

    /**
     * Breaks the links to the camera, model and controller; setMode and several other methods read
     * mModel without a null check, so this belongs after the last use of the object.
     */
    public void onDispatch() {
        mCambase = null;
        mModel = null;
        mController = null;
    }
	
	public void onInitCameraMode(Camera.Parameters param) {
		
	}
	
    public void notifyBSPPadLandscapeMode() {
        
    }
    
    public void setPadmodeLandscape() {
        
    }
	
	/**
	 * Before a shot with auto low-light flash on, only the mode key is overridden with the
	 * auto-low-light value; resumeTakePicture undoes this afterwards.
	 */
	public void prepareTakePicture(Camera.Parameters param) {
	    if (param != null && mModel != null
	            && mModel.isAutoLowLightFlash() && mCambase != null) {
	        Log.v("CameraApp", "BaseSetting, prepareTakePicture for auto-low-light");
            param.set("mode",
                    CameraParam.sModeValueSuffixList[Mode.AUTO_LOW_LIGHT.ordinal()]);
        }
	}
	
	/**
	 * Restores the model's current mode through setMode, which rewrites every mode key, and
	 * reapplies the model's picture size; true only when the same auto-low-light condition as
	 * prepareTakePicture held.
	 */
	public boolean resumeTakePicture(Camera.Parameters param) {
	    boolean resumed = false;
	    if (param != null && mModel != null
	            && mModel.isAutoLowLightFlash() && mCambase != null) {
	        Log.v("CameraApp", "BaseSetting, resumeTakePicture for auto-low-light");
	        setMode(param, mModel.getMode());
	        param.setPictureSize(mModel.getCurrentSize().width, 
	                mModel.getCurrentSize().height);
	        resumed = true;
	    }
	    return resumed;
	}
	
	public void prepareVideoParam(Camera.Parameters param) {
		
	}
	
	/**
	 * EFFECT_VIDEO is skipped entirely; the effect and white-balance ordinals index parallel
	 * string lists, so enum order must match those lists.
	 */
	protected void setEffect(Camera.Parameters param, Effect effect) {
	    if (param != null && effect != Effect.EFFECT_VIDEO) {
	        // Live effects are drawn by the app, so the camera gets the normal colour effect.
	        if (CameraParam.isLiveEffect(effect)) {
	            param.setColorEffect(CameraModel.getParam().sEffectStringList[Effect.EFFECT_NORMAL.ordinal()]);
	        } else {
	            param.setColorEffect(CameraModel.getParam().sEffectStringList[effect.ordinal()]);
	        }
	        
	        param.setWhiteBalance(CameraModel.getParam().sWBStringList[mModel.getWhiteBalance().ordinal()]);
	    }
	}
	
	/**
	 * Returns false only for a null param or mode; otherwise true, including for modes with no
	 * case below.
	 */
	public boolean setMode(Camera.Parameters param, Mode mode) {
	    boolean status = true;
	    
	    if (param == null || mode == null) {
	        Log.v("CameraApp", "BaseSetting,setMode, param or mode is null ... return false directly");
	        status = false;
	    } else {
	        // The ISO key is written only when the model has an ISO; otherwise the value already
	        // in param stays.
	        ISO iso = mModel.getIso();
	        if (iso != null) {
	            param.set("iso", CameraParam.sISOStringList[iso.ordinal()]);
	        }
	        // The mode ordinal indexes the suffix table, so the Mode enum and the table must stay
	        // in the same order.
	        param.set("mode", CameraParam.sModeValueSuffixList[mode.ordinal()]);
	        // Set default value for item manually when special feature were chosen.
	        param.set("asus_beauty", "0,0");
	        param.set("hdr", "disable");
	        param.set("asus_time_shift", "off");
	        param.set("asus_super_resolution", "disable");
	        // Scene mode, colour effect and white balance are reset as well, so only the NIGHT and
	        // effect cases below change them.
	        param.setSceneMode("auto");
	        param.setColorEffect("none");
	        param.setWhiteBalance(CameraModel.getParam().sWBStringList[mModel.getWhiteBalance().ordinal()]);
	        // Both calls run before the switch: the three manual keys are zeroed here and
	        // rewritten only in the two pro cases, and setThunderBurst writes nothing in this
	        // class.
	        setThunderBurst(param);
	        this.resetProModeParam(param);
	        
	        switch (mode) {
	            case BEAUTIFICATION:
	                // The beauty value string comes from the owning camera object, which is handed
	                // this setting object.
	                String beautyParam = mCambase.getBeautifcationParam(this);
	                Log.v("CameraApp", "setMode beauty param=" + beautyParam);
	                
	                param.set("asus_beauty", beautyParam);
	                break;
	                
	            case HDR:
	                param.set("hdr", "enable");
	                break;
	                
	            case TIME_SHIFT:
	                param.set("asus_time_shift", "on");
	                int targetNum = CameraCustomizeFeature.getTimeShiftImageCount();
	                // Integer division of image count by duration, then the count; for example 20
	                // images over 2 gives "10,20", a count below the duration gives a rate of 0,
	                // and a duration of 0 throws ArithmeticException.
	                param.set("asus_time_shift_fps", (targetNum/CameraCustomizeFeature.getTimeShiftDuration())+","+targetNum);
	                break;
	                
	            case EFFECT:
	            case VIDEO_EFFECT:
	                // Applies the model's effect after the reset above, replacing the "none"
	                // colour effect.
	                setEffect(param, mModel.getEffect());
	                break;

	            case SUPER_RESOLUTION:
	                param.set("asus_super_resolution", "enable");
	                break;

	            case NIGHT:
	                param.setSceneMode("night");
	                break;	            
	                
	            case PRO_NORMAL:
	                // Photo and video pro modes both write focus, shutter speed and colour
	                // temperature; setShutterSpeed adds its own pro-mode check.
	                initProModeParam(param);
	                break;
	                
	            case VIDEO_PRO_NORMAL:
	                initProModeParam(param);
	                break;
	                
	            default:
	                break;
	        }
	    }
	    
        return status;
    }

    /**
     * Copies the manual focus, shutter speed and colour temperature from the shared pro config;
     * reached from setMode's pro cases.
     */
    void initProModeParam(Camera.Parameters param) {
        // Set Focus Length
        setFocusLength(param);
            
        // Set Shutter Speed
        setShutterSpeed(param);
        
        // Set Color Temperature
        setColorTemperature(param);
    }

    /**
     * Writes zero to the same three keys initProModeParam sets; setMode calls it on each mode
     * change so manual values do not carry into other modes.
     */
    void resetProModeParam(Camera.Parameters param) {
        // Reset Color Temperature
        param.set("asus_color_temp", 0);
        
        // Reset Focus Length
        param.set("set_manual_focus", 0);
     
        // Reset Shutter Speed
        param.set("set_shutter_speed", "0");
    }
    public boolean isGyroParamEnabled(Camera.Parameters param) {
        return false;
    }

    public boolean updateGyroMovement(Camera.Parameters param, boolean hasMoved) {
        return false;
    }
    
    /**
     * Copies the six tuning values from the shared pro config; resetManualOptimizerValue below
     * writes zero to the same six keys, and both return false only for a null param.
     */
    public boolean setManualOptimizerValue(Camera.Parameters param) {
        // Set Saturation, Contrast, Sharpness, DenoiseLevel
        if (param == null) {
            return false;
        } else {
            setSaturation(param);
            setContrast(param);
            setSharpness(param);
            setDenoiseLevel(param);
            setWDRLevel(param);
            setDetailEnhanceLevel(param);
            
            return true;
        }
    }
    
    public boolean resetManualOptimizerValue(Camera.Parameters param) {
        // Reset Saturation, Contrast, Sharpness, DenoiseLevel
        if (param != null) {
            param.set("asus_saturation", 0);
            param.set("asus_contrast", 0);
            param.set("asus_sharpness", 0);
            param.set("set_noise_reduction", 0);
            param.set("wdr2", 0);
            param.set("asus_detail_enhance", 0);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Only the disable path acts: it clears the metering areas and returns true; enable, or a null
     * param, returns false and changes nothing.
     */
    public boolean setTouchAE(Camera.Parameters param, boolean enable) {
        if (enable == false && param != null) {
            param.setMeteringAreas(null);
            return true;
        }

        return false;
    }

    public boolean setMetering(Camera.Parameters param) {
        // Metering comes from the static pro config, not from mModel; any mode outside the three
        // cases returns false without writing.
        ProConfig.MeteringMode meteringMode = CameraModel.getProConfig().meteringMode;
        
        switch (meteringMode) {
            case CENTER:
                param.set("metering_mode", "center");
                break;
                
            case AVERAGE:
                param.set("metering_mode", "average");
                break;
                
            case SPOT:
                param.set("metering_mode", "spot");
                break;
                
            default:
                return false;
        }
        
        return true;
    }
    
    public boolean setThunderBurst(Camera.Parameters param) {
        return false;
    }
	
    public void setJpegThumbnailSize(Camera.Parameters param, int pictureWidth, int pictureHeight) {

    }
	
    /**
     * When detail tuning is supported, only ON copies the manual tuning values; OFF and AUTO zero
     * them, so manual values apply only while the optimizer is on.
     */
    public boolean setImageOptimizer(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            String optimizerValue = "off";
            
            switch (mModel.getImageOptimizer()) {
                case Optimizer_OFF:
                    optimizerValue = "off";
                    
                    if (CameraCustomizeFeature.isSupportOptimizerDetail() == true) {
                        this.resetManualOptimizerValue(param);
                    }
                    break;
                    
                case Optimizer_ON:
                    optimizerValue = "on";
                    
                    if (CameraCustomizeFeature.isSupportOptimizerDetail() == true) {
                        this.setManualOptimizerValue(param);
                    }
                    break;
                    
                case Optimizer_AUTO:
                    optimizerValue = "auto";
                    
                    if (CameraCustomizeFeature.isSupportOptimizerDetail() == true) {
                        this.resetManualOptimizerValue(param);
                    }
                    break;
                    
            }
            
            param.set("image_optimize", optimizerValue);
            
            Log.v("CameraApp", "setImageOptimizer=" + optimizerValue + ",mode=" + mModel.getMode());
            
            return true;
        }
    }
    
	public int getAdjustmentOrientation(int original) {
	    // Adds 90 only for burst shots in still mode on an extra-large layout held in pad
	    // landscape, without burst rotation support; for example 270 becomes 360, with no wrap to
	    // 0.
	    if (mModel.getBurst() != Burst.BURST_OFF &&
	            !CameraCustomizeFeature.isSupportBurstPhotoRotation() &&
	            CameraAppController.isXLargeLayout() &&
	            mModel.isPadLandscape() &&
	            CameraModel.getCameraMode() == CameraMode.CAM_STILL) {
	        return original + 90;
	    }

		return original;
	}
	
	public void setBurstModeParameters(Camera.Parameters param, int burstNum) {
		// Burst keys are written only when the owning camera is a CamStill, whose per-second rate
		// is read; for other camera objects param is left untouched.
		if (mCambase instanceof CamStill) {
		    param.set("burst-num", burstNum);
	        param.set("burst-num-per-sec", ((CamStill) mCambase).getBurstShutterPerSecond(this));
	    }
	}
	
	public void checkCaptured3DNRValues() {
	    Log.v("CameraApp", "checkCaptured3DNRValues");
	    // Only in optimizer AUTO mode, re-claims the camera's current parameters to learn whether
	    // 3D noise reduction was applied, storing the answer in the model's static optimizer flag.
	    if (mModel.getImageOptimizer() == ImageOptimizer.Optimizer_AUTO) {
            long startTime = System.currentTimeMillis();
            Camera.Parameters param = mCambase.claimParameters();
            
            Log.v("CameraApp", "checkCaptured3DNRValues, re-fetch parameters time consumed=" + (System.currentTimeMillis() - startTime));
            // On a failed claim, message 2 goes to the controller and the optimizer flag keeps its
            // earlier value.
            if (param == null) {
                Log.e("CameraApp", "checkCaptured3DNRValues, re-fetch parameters for 3DNR failed");
                ControllerMessages.sendEmptyMessage(mController, 2);
                return;
            }
            
	        String captured3DNR = param.get("3d_nr_is_applied");
	        
	        // Matches "enable" ignoring case; an absent key counts as not applied.
	        CameraModel.setOptimizerOn((captured3DNR != null) && (captured3DNR.compareToIgnoreCase("enable") == 0));
	        
            Log.v("CameraApp", "checkCaptured3DNRValues, re-fetch parameters for 3DNR applied=" + mModel.isOptimizerActive() + " time consumed=" + (System.currentTimeMillis() - startTime));
	    }
	}

	public boolean isValidPreviewWidth(int width) {
	    //To check if current preview width is a valid preview size
		return true;
	}

	public void setCameraParameters(Camera.Parameters param) {
		//For some additional parameter set to camera API level
	}

	public int getTimeRewindpreviewWidth() {
        //To retrieve the preview width of time rewind mode
        return -1;
    }

    public int getHiLightPreviewWidth() {
        //To retrieve the preview width of HiLight mode
        return -1;
    }

    public int getTurboPreviewWidth() {
        //To retrieve the preview width of turbo mode
        return -1;
    }

    public boolean isShowProgressWhenOptimizationApplied() {
	    //To check if showProgress() should be invoked when image optimization is applied
	    return false;
	}

    public void setVideoAGCValue(int agc, boolean isAGCOn) {
        // Acts only when agc is zero or less and AGC is off; the created object is discarded, and
        // a failure to create it is only logged.
        if (agc <= 0 && isAGCOn == false) {
            try {
                @SuppressWarnings("unused")
                AutomaticGainControl volume = 
                        AutomaticGainControl.create(-1);
            } catch (Exception e) {
                Log.w("CameraApp", "create AGC fail");
            }
        }
    }

    /**
     * The hint is always written when param exists, but a change is reported only when an old
     * value was present and differs; for example an old "false" with enableHint true returns true,
     * while a missing old value returns false.
     */
    public boolean setRecordingHintForVideoMode(Camera.Parameters param, boolean enableHint) {
        boolean recordingHintChanged = false;
        
        if (param != null) {
            String oldRecordingHint = param.get("recording-hint");
            
            if (oldRecordingHint != null && enableHint != Boolean.parseBoolean(oldRecordingHint)) {
                recordingHintChanged = true;
            }
            
            param.setRecordingHint(enableHint);
        }
        
        return recordingHintChanged;
    }

    public boolean prepareRecordingHint(Camera.Parameters param) {
        return false;
    }

    public boolean resumeRecordingHint(Camera.Parameters param) {
        return false;
    }

    public boolean isForcePreviewSizeTo1080() {
        // True in every case except photo or video miniature mode.
        if (mModel.isMiniatureMode() || mModel.isVideoMiniatureMode()) {
            return false;
        }

        return true;
    }
    
    public void setRotationWhenDeviceRotation() {
        
    }
    
    public void handleRiskySavingQueueDone() {
	    
    }
    
    public int setVideoHighSpeedValue(Camera.Parameters param, int size, int frameRate, boolean highSpeedEnable) {
        return frameRate;
    }
    
    public void setVideoSlowMotionValue(Camera.Parameters param, int size, boolean isSlowMotionOn, Size sz) {
        
    }
    
    @SuppressWarnings("deprecation")
    public int prepareSlowMotionFrameRate(MediaRecorder recorder, int frameRate, int videoFrameRateIn, boolean enableSlowMotion, Size videoSize) {
        if (enableSlowMotion) {
            if (CameraModel.is480SlowSize(videoSize)) {
                frameRate = mModel.getSlowMotion480PFrameRate();
            } else if (CameraModel.is720SlowSize(videoSize)) {
                frameRate = mModel.getSlowMotion720PFrameRate();
            }
            
            if (frameRate <= 0) {
                Log.e("CameraApp", "video, slow motion frame rate incorrect, so set to normal frame rate");
                recorder.setVideoFrameRate(CameraCustomizeFeature.getNormalFPS());
                frameRate = CameraCustomizeFeature.getNormalFPS();
            } else {
                recorder.setVideoFrameRate(frameRate);
            }
        } else {
            recorder.setVideoFrameRate(videoFrameRateIn);
        }
        
        return frameRate;
    }

    public boolean setVideoLowLight(Camera.Parameters param, boolean isVideoLowLightOn) {
        if (param != null) {
            param.set("low_light_video", isVideoLowLightOn ? "on" : "off");
            
            return true;
        }
        
        return false;        
    }
    
    public boolean setVideoStabilization(Camera.Parameters param, boolean isVideoStabilizationOn) {
        if (param != null) {
            param.set("asus_video_stabilization", isVideoStabilizationOn ? "on" : "off");
            
            return true;
        }
        
        return false;        
    }
    
    public boolean setVideoOptimization(Camera.Parameters param, boolean isVideoOptimizationOn) {
        // Writes nothing and returns false unless the device supports video optimization.
        if (CameraCustomizeFeature.isSupportVideoOptimization() == true && param != null) {
            param.set("video_optimize", isVideoOptimizationOn ? "on" : "off");

            Log.v("CameraApp", "setVideoOptimization=" + isVideoOptimizationOn);
            return true;
        }
        
        return false;        
    }
    
    public boolean setEIS(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            String eisValue = mModel.isEisOn() ? "on" : "off";
            
            param.set("EIS", eisValue);
            
            Log.v("CameraApp", "setEIS=" + eisValue);
            
            return true;
        }
    }
    
    public boolean setJpegQuality(Camera.Parameters param) {
        // Quality is written only when the JPEG quality option is supported; otherwise param is
        // left as is.
        if (param != null && CameraCustomizeFeature.isSupportJPEGQualityOption() == true) {
            int jpegQualityValue = mModel.getJpegQualityValue();
            
            param.set("jpeg-quality", jpegQualityValue);
            
            Log.v("CameraApp", "setJpegQuality=" + jpegQualityValue);
            
            return true;
        }
        
        return false;
    }
    
    public boolean setPixelMasterOff(Camera.Parameters param) {
        return false;
    }
    
    /**
     * This setter and the ones after it each copy one field of the shared pro config into its key,
     * returning false only for a null param.
     */
    public boolean setSaturation(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("asus_saturation", CameraModel.getProConfig().saturation);
            
            return true;
        }
    }
    
    public boolean setContrast(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("asus_contrast", CameraModel.getProConfig().contrast);
            
            return true;
        }
    }
    
    public boolean setSharpness(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("asus_sharpness", CameraModel.getProConfig().sharpness);
            
            return true;
        }
    }
    
    public boolean setDenoiseLevel(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("set_noise_reduction", CameraModel.getProConfig().denoise);
            
            return true;
        }
    }
    
    public boolean setWDRLevel(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("wdr2", CameraModel.getProConfig().wdrLevel);
            
            return true;
        }
    }
    
    public boolean setDetailEnhanceLevel(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("asus_detail_enhance", CameraModel.getProConfig().detailEnhance);
            
            return true;
        }
    }
    
    public boolean setColorTemperature(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            param.set("asus_color_temp", CameraModel.getProConfig().colorTemperature);
            
            return true;
        }
    }
    
    public boolean setShutterSpeed(Camera.Parameters param) {
        // Writes shutter speed only in pro mode, or when mModel is already released.
        if (param != null && (mModel == null || CameraModel.isProMode(mModel.getMode()))) {
            param.set("set_shutter_speed", CameraModel.getProConfig().shutterSpeed);
            
            return true;
        }
        
        return false;
    }
    
    public boolean setFocusLength(Camera.Parameters param) {
        if (param == null) {
            return false;
        } else {
            // the pro view keeps the manual focus in burstCount (SettingManualView.setFocusLengthValue)
            param.set("set_manual_focus", CameraModel.getProConfig().burstCount);
            
            return true;
        }
    }
    
    public void syncThubnailFromCamera(Camera.Parameters param) {
        
    }
    
    /**
     * Returns -1 for a null param and also when the key is absent or not numeric, since
     * Integer.parseInt throws on null and the exception is only logged.
     */
    public int getActiveColorTemperature(Camera.Parameters param) {
        int colorTemperature_K = -1;
        
        if (param != null) {
            String values = param.get("color_temp_values");
            
            try {
                colorTemperature_K = Integer.parseInt(values);
            } catch (Exception e) {
                Log.e("CameraApp", "getActiveColorTemperature failed", e);
            }
        }
        
        return colorTemperature_K;
    }
    
    public int getPreferedPreviewWidth(int preview_width, int preview_height, boolean changeForSuperFine) {
        return -1;
    }
    
    public int getBurstPanoramaPreviewWidth() {
        int previewWidth = 0;
        
        // Passing true asks the owning camera for its legal preview size; the width is 0 when none
        // is returned.
        Camera.Size previewSize = mCambase.getLegalPreviewSizeSetting(true);
        
        if (previewSize != null) {
            previewWidth = previewSize.width;
        } 
        
        return previewWidth;
    }
    
    public void setSuperFineQuality(MediaRecorder recorder) {
        // Default super fine video quality setting
    }
    
    public void resetParametersAfterBurst(boolean captureSucceed) {
    }
    
    public boolean needClaimAfterSetParameter(CameraMode cameraModeBeforeChanged) {
        return false;
    }
}
